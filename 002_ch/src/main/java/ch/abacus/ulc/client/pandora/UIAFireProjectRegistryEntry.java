/*
 * Holds the designer state for one project: its name, tag, scroll pane, panel, drag flag, origin
 * and the widest width seen so far. The constructor registers the entry with the panel's event
 * manager and releaseEverything unregisters it, so each entry should be released once it is done.
 * Width only grows through updateProjectWidth, which passes each increase on to the panel.
 * resetProjectWidth restarts that tracking, and updateWidthOnServer resends the current maximum.
 */
package ch.abacus.ulc.client.pandora;

import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;

import java.awt.Point;

public class UIAFireProjectRegistryEntry
{
	String name;
	UIAFireDesignerScrollPane scrollPane;
	UIAFireDesignerPanel projectPanel;
	private IFireClientEventManager manager;
	private String tag;
	private boolean bResolveDragOnServer;
	private Point ptProjectOrigin = new Point(0,0);
	private boolean bEnableUpdates = true;
	private int realWidth = 0;
	
	public UIAFireProjectRegistryEntry(String name, String tag, boolean bResolveDragOnServer, UIAFireDesignerScrollPane scrollPane, UIAFireDesignerPanel projectPanel)
	{
		super();
		this.name = name;
		this.tag = tag;
		this.scrollPane = scrollPane;
		this.projectPanel = projectPanel;
		// projectPanel must be non-null here. A null event manager only skips registration.
		this.manager = projectPanel.getEventManager();
		
		if(manager != null)
			manager.addEventManager(this);
		
		this.bResolveDragOnServer = bResolveDragOnServer;
	}
	
	public void releaseEverything()
	{
		// After this, the panel is null, so no later width update may be called on this entry.
		scrollPane = null;
		projectPanel = null;
		if(manager != null)
			manager.removeEventManager(this);
	}

	public void doDebugScrollPanes()
	{
	}

	public void setProjectName(String projName)
	{
		name = projName;
	}

	public String getProjectName()
	{
		return name;
	}

	public UIAFireDesignerPanel getProjectPanel()
	{
		return projectPanel;
	}

	public void setProjectPanel(UIAFireDesignerPanel panel)
	{
		projectPanel = panel;
	}

	public UIAFireDesignerScrollPane getScrollPane()
	{
		return scrollPane;
	}

	public void setProjectTag(String projTag)
	{
		tag = projTag;
	}

	public String getProjectTag()
	{
		return tag;
	}

	public void setResolveDragOnServer(boolean bValue)
	{
		bResolveDragOnServer = bValue;
	}
	
	public boolean isResolveDragOnServer()
	{
		return bResolveDragOnServer;
	}
	
	public Point getProjectOrigin()
	{
		// Returns the stored Point itself, so changing it changes this entry's origin.
		return ptProjectOrigin;
	}

	public void setProjectOrigin(Point pt)
	{
		// While updates are disabled through setEnableUpdates(false), new origins are dropped
		// without notice.
		if(bEnableUpdates)
			ptProjectOrigin = pt;
	}

	public void setEnableUpdates(boolean b)
	{
		bEnableUpdates = b;
	}

	public void updateProjectWidth(int newWidth)
	{
		// Only a larger width is stored and sent on. With realWidth 300, a newWidth of 250 does
		// nothing, while 400 stores 400 and notifies the panel.
		if(newWidth > realWidth)
		{
			realWidth = newWidth;
			projectPanel.updateProjectWidth(name, newWidth);
		}
	}

	public void resetProjectWidth()
	{
		realWidth = 0;
	}

	public int getProjectWidth()
	{
		return realWidth;
	}

	public void updateWidthOnServer()
	{
		projectPanel.updateProjectWidth(name, realWidth);
	}

	
}
