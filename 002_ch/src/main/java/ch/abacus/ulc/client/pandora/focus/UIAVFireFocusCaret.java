/*
 * Draws a 2-pixel-wide blinking caret inside a line panel of a report view and keeps the view's
 * caret position in step with where the caret ends up. place moves the box into the target line
 * panel, shifts x off any child it would overlap, starts the 600 ms Timer and sets the location
 * from the panel's baseline. Each timer tick goes through UIAVFireFocusCaretListener to toggle,
 * which flips bActive; paintComponent then fills the box with either the caret colour or the
 * parent's background, which makes the caret blink. remove stops the timer and detaches the caret;
 * shutDown also drops the timer, and place calls timer.start, so place needs a timer that shutDown
 * has not cleared.
 */
package ch.abacus.ulc.client.pandora.focus;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Timer;

public class UIAVFireFocusCaret extends Box
{
	/**
	 * True paints the caret colour and false paints the parent's background; toggle flips it on
	 * each tick and showSolid forces it back to true.
	 */
	private boolean				bActive = true;

	private Timer				timer;

	private UIAVFireReportView	reportView;

	public UIAVFireFocusCaret(UIAVFireReportView reportView)
	{
		super(BoxLayout.Y_AXIS);

		setName("sharedCaret");
		this.reportView = reportView;

		// While running, the listener calls toggle every 600 ms.
		timer = new Timer(600,new UIAVFireFocusCaretListener(this));
		setFocusable(false);
	}

	public boolean isValidationIndependent()
	{
		return true;
	}

	public void place(UIAVFireDisplayObject newPanel, int x, int y)
	{
		if (!isVisible())
		{
			setVisible(true);
		}

		// A caret sitting in another panel is taken out first; if newPanel is not a line panel it
		// stays detached, and toggle later re-attaches it to the last selected line while the
		// timer runs.
		Container panel = this.getParent();

		if (panel != null && !panel.equals(newPanel))
		{
			panel.remove(this);
			panel.repaint();
		}

		reportView.updateCaretPosition(x,y);

		UIAVFireLinePanel linePanel = null;

		if (newPanel != null)
		{
			if (newPanel instanceof UIAVFireLinePanel)
			{
				linePanel = (UIAVFireLinePanel) newPanel;

				Dimension dimPanel = linePanel.getSize();
				int height = linePanel.getDefaultFontHeight();
				// The height is the font height capped at 2 less than the panel height, e.g. font
				// height 14 in a 12-pixel panel gives 10.
				if (height > dimPanel.height - 2)
				{
					height = dimPanel.height - 2;
				}

				setSize(2,height);
				setName("sharedCaret");

				Component components[] = linePanel.getComponents();

				// Finds the child with the largest x that is still at or left of the click. With
				// children at x=10 (width 30) and x=50, a click at 25 picks the first child and,
				// being inside it, moves to 10+30+1=41; a click at exactly 50 moves to 49, just
				// left of that child.
				int nearestX = Integer.MIN_VALUE;
				Component nearestComponent = null;

				for (int i = 0; i < components.length; i++)
				{
					Component component = components[i];
					if (!(component instanceof UIAVFireFocusCaret) && component.getLocation().x > nearestX && component.getLocation().x <= x)
					{
						nearestX = component.getLocation().x;
						nearestComponent = component;
					}
				}

				if (nearestComponent != null)
				{
					if (x > nearestComponent.getLocation().x && x < (nearestComponent.getLocation().x + nearestComponent.getSize().width))
					{
						x = nearestComponent.getLocation().x + nearestComponent.getSize().width + 1;
						reportView.updateCaretPosition(x,y);
					}
					else if (nearestComponent.getLocation().x == x)
					{
						x = x - 1;
						reportView.updateCaretPosition(x,y);
					}
				}

				// The caret is added only when it is not already in this panel, one layer above
				// the panel's own layer.
				if (panel == null || !panel.equals(linePanel))
				{
					linePanel.add(this,linePanel.getLayer() + 1);
				}

				timer.start();

				// The incoming y is replaced by the panel's baseline and clamped to at least 1.
				y = linePanel.getBaseline(dimPanel.height);

				if (y < 1)
				{
					y = 1;
				}
				setLocation(x,y);

				linePanel.repaint();
				repaint();
			}
		}
	}

	public void remove()
	{
		timer.stop();

		Container panel = this.getParent();

			if (panel != null)
			{
				panel.remove(this);
				panel.repaint();
			}
		}

	Color getSystemColor(ULCFireColorConstants clr)
	{
		Color clrColor = Color.white;

		// Falls back to white when there is no parent or the parent is not a display object.
		Container panel = getParent();
		if (panel != null && panel instanceof UIAVFireDisplayObject)
		{
			UIAVFireDisplayObject displayObject = (UIAVFireDisplayObject) panel;
			clrColor = displayObject.getSystemColor(clr);
		}
		return clrColor;
	}

	@Override
	public void paintComponent(Graphics g)
	{

		int width = getSize().width;
		int height = getSize().height;
		Color clrOld = g.getColor();

		if (bActive)
		{
			g.setColor(getSystemColor(ULCFireColorConstants.CARET_COLOR));
		}
		else
		{
			Container panel = getParent();
			Color clr = panel.getBackground();
			g.setColor(clr);
		}

		g.fillRect(0,0,width,height);
		g.setColor(clrOld);
	}

	public void showSolid()
	{
		bActive = true;
		repaint();
	}

	public void toggle()
	{
		if (getParent() == null)
		{ // the caret has lost its parent, so re-attach it to the last selected line
			if (isVisible() && reportView != null)
			{
				UIAFireObject lastSelectedObject = reportView.getReportDisplayer().getLastSelectedObject();

				if (lastSelectedObject != null && lastSelectedObject.isLine())
				{ // the last selected object might not be a line
					UIAVFireLinePanel linePanel = (UIAVFireLinePanel) lastSelectedObject.getVisualObject(0);
					if (linePanel != null)
					{
						linePanel.add(this, linePanel.getLayer() + 1);
						linePanel.requestFocus();
					}
				}
			}
		}
		bActive = !bActive;
		repaint();
	}

	public void shutDown()
	{
		// Stops the timer and detaches through remove before the timer reference is cleared.
		remove();
		timer = null;
	}

	public boolean isActive()
	{
		return bActive;
	}

	public UIAVFireReportView getReportView()
	{
		return reportView;
	}
}
