package ch.abacus.ulc.client.pandora;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;

import java.awt.Component;
import java.util.ArrayList;

public class UIAVFireDisplayObjectList
{
	/**
	 * Sections are ordered by y, lines by y, and fields and containers by x location. Ties always
	 * go after the objects already in the list.
	 */
	ArrayList<UIAVFireDisplayObject> panelList = new ArrayList<>();

	public UIAVFireDisplayObjectList()
	{
		super();
	}

	public UIAVFireDisplayObjectList(Component [] components)
	{
		super();
		// Components of any other type are skipped.
		for(Component component : components)
		{
			if (component instanceof UIAVFireSectionPanel)
			{
				add((UIAVFireSectionPanel) component);
			}
			else if (component instanceof UIAVFireSectionProxyPanel)
			{
				add((UIAVFireSectionProxyPanel) component);
			}
			else if (component instanceof UIAVFireFieldPanel)
			{
				add((UIAVFireFieldPanel) component);
			}
			else if (component instanceof UIAVFireLinePanel)
			{
				add((UIAVFireLinePanel) component);
			}
			else if (component instanceof UIAVFireLineContainerPanel)
			{
				add((UIAVFireLineContainerPanel) component);
			}
			else if (component instanceof UIAVFireFieldContainerPanel)
			{
				add((UIAVFireFieldContainerPanel) component);
			}
		}
	}
	
	public void add(UIAVFireSectionPanel section)
	{
		// go in order...
		int yTest = section.getReportDisplayerRelativeY();
		
		// line is now equal or greater...find it and insert before...
		int i=0;

		for(UIAVFireDisplayObject sectionTest : panelList)
		{
			// if we have a section...test the y value...otherwise continue up the list...
			if(sectionTest instanceof UIAVFireSectionPanel)
			{
				if(sectionTest.getReportDisplayerRelativeY() > yTest)
				{
					// found one greater...insert it...
					panelList.add(i, section);
					return;
				}
			}
			i++;
		}

		// never found one greater...add to end...
		panelList.add(section);
	}
	
	public void add(UIAVFireSectionProxyPanel section)
	{
		// go in order, using the y value of the parent section...
		UIAVFireSectionPanel parent = (UIAVFireSectionPanel)section.getParent();
		int yTest = parent.getReportDisplayerRelativeY();
		
		// line is now equal or greater...find it and insert before...
		int i=0;

		for(UIAVFireDisplayObject sectionTest : panelList)
		{
			// if we have a section...test the y value...otherwise continue up the list...
			if(sectionTest instanceof UIAVFireSectionProxyPanel)
			{
				if(sectionTest.getReportDisplayerRelativeY() > yTest)
				{
					// found one greater...insert it...
					panelList.add(i, section);
					return;
				}
			}
			
			if(sectionTest instanceof UIAVFireSectionPanel)
			{
				if(sectionTest.getReportDisplayerRelativeY() > yTest)
				{
					// found one greater...insert it...
					panelList.add(i, section);
					return;
				}
			}			
			i++;
		}

		// never found one greater...add to end...
		panelList.add(section);
	}	

	public void add(UIAVFireLinePanel line)
	{
		int relativeY = line.getReportDisplayerRelativeY();
		
		// line is now equal or greater...find it and insert before...
		int i = 0;

		// A line goes in front of the first object of any kind whose y is greater.
		for(UIAVFireDisplayObject lineTest : panelList)
		{
			if(lineTest.getReportDisplayerRelativeY() > relativeY)
			{
				// found one greater...insert it...
				panelList.add(i, line);
				break;
			}
			i++;
		}

		// never found one greater...add to end...
		
		if(!panelList.contains(line))
			panelList.add(line);
	}

	public void add(UIAVFireFieldPanel field)
	{
		// Ordered by x location only; y is not considered.
		int xTest = field.getLocation().x;
		
		// is greater?  find it and insert before...
		int i=0;
		
		for(UIAVFireDisplayObject fieldTest : panelList)
		{
			if(fieldTest.getLocation().x > xTest)
			{
				// found one greater...insert it...
				panelList.add(i, field);
				return;
			}
			i++;
		}

		// never found one greater...add to end...
		panelList.add(field);
	}
	
	public void add(UIAVFireFieldContainerPanel field)
	{
		int xTest = field.getLocation().x;
		
		// is greater?  find it and insert before...
		int i=0;
		
		for(UIAVFireDisplayObject fieldTest : panelList)
		{
			if(fieldTest.getLocation().x > xTest)
			{
				// found one greater...insert it...
				panelList.add(i, field);
				return;
			}
			i++;
		}

		// never found one greater...add to end...
		panelList.add(field);
	}
	
	public void add(UIAVFireLineContainerPanel field)
	{
		int xTest = field.getLocation().x;
		
		// is greater?  find it and insert before...
		int i=0;
		
		for(UIAVFireDisplayObject fieldTest : panelList)
		{
			if(fieldTest.getLocation().x > xTest)
			{
				// found one greater...insert it...
				panelList.add(i, field);
				return;
			}
			i++;
		}

		// never found one greater...add to end...
		panelList.add(field);
	}
	
	/**
	 * Returns the list itself, not a copy, so changes through it affect this object.
	 */
	public ArrayList<UIAVFireDisplayObject> getList()
	{
		return panelList;
	}
	
	/**
	 * Matches with equals on the first occurrence. Returns null when the object is absent or last.
	 */
	public UIAVFireDisplayObject getNext(UIAVFireDisplayObject displayObject)
	{
		boolean bReturnNext = false;

		for(UIAVFireDisplayObject fieldTest : panelList)
		{
			if(bReturnNext)
				return fieldTest;
			
			if(fieldTest.equals(displayObject))
				bReturnNext = true;
		}

		// we aren't here or there isn't a next...
		return null;
	}
	
	/**
	 * Returns null when the object is absent or first.
	 */
	public UIAVFireDisplayObject getPrevious(UIAVFireDisplayObject displayObject)
	{
		UIAVFireDisplayObject retValue = null;

		// go in order, when we hit the object we are looking for;
		
		for(UIAVFireDisplayObject fieldTest : panelList) 
		{
			if(fieldTest.equals(displayObject))
				return retValue;
				
			retValue = fieldTest;
		}

		// we aren't here...
		return null;
	}

	public UIAFireObject[] getObjects()
	{
		// The array keeps list order and holds each object's pane.
		UIAFireObject[] returnValue = new UIAFireObject[panelList.size()];
		
		int i=0;
		for(UIAVFireDisplayObject panel : panelList)
		{
			returnValue[i++] = panel.getPane();
		}
		
		return returnValue;
	}

	public void remove(UIAVFireDisplayObject field)
	{
		// Removes the first equal occurrence; nothing happens if it is absent.
		panelList.remove(field);
	}
}
