/*
 * Tracks the focused display object of a report and walks the display-object tree from it.
 * setCurrentFocus is where focus changes: it stores the node, selects its pane, scrolls it into
 * view and requests Swing focus. The move methods that take a node compute a neighbour and pass it
 * to setCurrentFocus when one exists; the no-argument forms apply them to currentFocus and return
 * null when nothing is focused. moveOut, moveHome and moveEnd only return a node and leave the
 * focus unchanged.
 */
package ch.abacus.ulc.client.pandora.focus;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;

/**
 * Control navigation between the objects in the report.
 */
public class UIAVFireFocusControl
{
	private UIAVFireDisplayObject	currentFocus;

	/**
	 * The report view argument is not kept.
	 */
	public UIAVFireFocusControl(UIAFireReportView reportView)
	{
	}

	public void setCurrentFocus(UIAVFireDisplayObject panel)
	{
		currentFocus = panel;
		// Both panel and its pane are dereferenced, so neither may be null.
		UIAFireObject fireObject = panel.getPane();

		fireObject.selectObject(false);
		fireObject.scrollIntoView();
		panel.requestFocus();
	}

	public UIAVFireDisplayObject getCurrentFocus()
	{
		return currentFocus;
	}

	/**
	 * Returns the parent without moving focus; moveUp returns the same parent but also focuses it.
	 */
	public UIAVFireDisplayObject moveOut()
	{
		if (currentFocus != null)
		{
			return (UIAVFireDisplayObject) currentFocus.getParent();
		}
		return null;
	}

	public UIAVFireDisplayObject moveIn()
	{
		if (currentFocus != null)
		{
			return moveDown(currentFocus);
		}
		return null;
	}

	public UIAVFireDisplayObject movePrevious()
	{
		if (currentFocus != null)
		{
			return movePrevious(currentFocus);
		}
		return null;
	}

	public UIAVFireDisplayObject moveNext()
	{
		if (currentFocus != null)
		{
			return moveNext(currentFocus);
		}
		return null;
	}

	public UIAVFireDisplayObject moveHome()
	{
		if (currentFocus != null)
		{
			return moveHome(currentFocus);
		}
		return null;
	}

	public UIAVFireDisplayObject moveEnd()
	{
		if (currentFocus != null)
		{
			return moveEnd(currentFocus);
		}
		return null;
	}

	// --- move between objects---
	public UIAVFireDisplayObject moveUp(UIAVFireDisplayObject currentNode)
	{
		if (currentNode != null)
		{
			// The cast assumes the parent is a display object.
			UIAVFireDisplayObject newNode = (UIAVFireDisplayObject) currentNode.getParent();
			if (newNode != null)
			{
				setCurrentFocus(newNode);
			}
			return newNode;
		}
		return null;
	}

	/**
	 * Moves the focus one level in, to the first child.
	 * 
	 * @return the moved to UIAVFireDisplayObject
	 */
	public UIAVFireDisplayObject moveDown(UIAVFireDisplayObject currentNode)
	{
		if (currentNode != null)
		{
			UIAVFireDisplayObject newNode = currentNode.getFirstChild(true,-1);

			if (newNode != null)
			{
				setCurrentFocus(newNode);
			}
			return newNode;
		}
		return null;
	}

	public UIAVFireDisplayObject movePrevious(UIAVFireDisplayObject currentNode)
	{
		if (currentNode != null)
		{
			// For a line panel the designer's caret x is passed as a position hint; if the pane,
			// designer or caret position is missing it stays 0.
			int x = 0;
			if (currentNode instanceof UIAVFireLinePanel)
			{
				UIAFireObject pane = currentNode.getPane();
				if (pane != null && pane.getDesigner() != null && pane.getDesigner().getCaretPosition() != null)
				{
					x = currentNode.getPane().getDesigner().getCaretPosition().x;
				}
			}

			// A last child that is found gets the focus; only when there is none is
			// getPreviousChild tried.
			UIAVFireDisplayObject lastChild = currentNode.getLastChild(false,x);

			if (lastChild != null)
			{
				setCurrentFocus(lastChild);
				return lastChild;
			}
			else
			{
				UIAVFireDisplayObject newNode = currentNode.getPreviousChild();
				if (newNode != null)
				{
					setCurrentFocus(newNode);
				}
				return newNode;
			}
		}
		return null;
	}

	public UIAVFireDisplayObject moveNext(UIAVFireDisplayObject currentNode)
	{
		if (currentNode != null)
		{
			int x = 0;
			if (currentNode instanceof UIAVFireLinePanel)
			{
				UIAFireObject pane = currentNode.getPane();
				if (pane != null && pane.getDesigner() != null && pane.getDesigner().getCaretPosition() != null)
				{
					x = currentNode.getPane().getDesigner().getCaretPosition().x;
				}
			}

			// A first child that is found gets the focus; only when there is none is getNextChild
			// tried.
			UIAVFireDisplayObject firstChild = currentNode.getFirstChild(false,x);
			if (firstChild != null)
			{
				setCurrentFocus(firstChild);
				return firstChild;
			}
			else
			{
				UIAVFireDisplayObject newNode = currentNode.getNextChild();
				if (newNode != null)
				{
					setCurrentFocus(newNode);
				}
				return newNode;
			}
		}
		return null;
	}

	public UIAVFireDisplayObject moveHome(UIAVFireDisplayObject currentNode)
	{
		if (currentNode != null)
		{
			// Only returns the first child, passing -1 where the caret x would go; the caller
			// decides whether to focus it.
			return currentNode.getFirstChild(false,-1);
		}
		return null;
	}

	public UIAVFireDisplayObject moveEnd(UIAVFireDisplayObject currentNode)
	{
		if (currentNode != null)
		{
			return currentNode.getLastChild(false,-1);
		}
		return null;
	}

	public void releaseEverything()
	{
		// Only the stored reference is cleared; nothing is deselected.
		currentFocus = null;
	}
}
