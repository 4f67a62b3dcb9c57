/*
 * Handles keyboard input on the preview viewer. Holding Shift overlays every link on the current
 * page as a rounded highlight and releasing it removes them. Letter and digit keys are passed to
 * the find action.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.lib.preview.LinkContainer;
import ch.abacus.lib.preview.SoftLink;
import ch.abacus.lib.print.PdfPrimitive;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

public class ViewerKeyListener implements KeyListener
{
	private Viewer viewer;
	private PreviewFindAction findAction;

	public ViewerKeyListener(Viewer viewer, PreviewFindAction findAction)
	{
		this.viewer = viewer;
		this.findAction = findAction;
	}

	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_SHIFT)
		{
			drawHotspots(true);
		}
		// Escape is never passed on; other keys go to the find action only when their character is
		// a letter or digit.
		if (e.getKeyCode() != KeyEvent.VK_ESCAPE)
		{
			if (isSearchKey(e)) findAction.addKey(viewer, e);
		}
	}

	public void keyTyped(KeyEvent e)
	{
		if (isSearchKey(e))
		{
			findAction.addKey(viewer, e);
		}
	}

	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_SHIFT)
		{
			drawHotspots(false);
		}
		if (e.getKeyCode() != KeyEvent.VK_ESCAPE)
		{
			if (isSearchKey(e)) findAction.addKey(viewer, e);
		}
	}

	/**
	 * Each link gets a filled rounded box in the transparent colour plus a rounded outline in the
	 * opaque colour, both in the "links" overlay layer; hiding the layer sets that layer to null.
	 */
	private void drawHotspots(boolean draw)
	{
		if (draw)
		{
			ArrayList<SoftLink> list = new ArrayList<>();
			// Fills list with the links of the current page.
			LinkContainer.loadLinksForPage(viewer.getDecoder(), list, viewer.getPage(), 3);
			List<PdfPrimitive> drawOperations = new ArrayList<>();

			for (SoftLink link : list)
			{
				PdfPrimitive primitive;
				primitive = new PdfPrimitive(viewer.getPage(), PdfPrimitive.ShapeType.FilledRoundRectangle, new Rectangle(link.getPosition().x,
						link.getPosition().y, link.getPosition().width, link.getPosition().height),
						ViewerMouseMotionListener.getLinkTransparentColor());
				drawOperations.add(primitive);
				primitive = new PdfPrimitive(viewer.getPage(), PdfPrimitive.ShapeType.RoundRectangle, new Rectangle(link.getPosition().x,
						link.getPosition().y, link.getPosition().width, link.getPosition().height),
						ViewerMouseMotionListener.getLinkOpaqueColor());
				drawOperations.add(primitive);
			}

			JPedalPanel.addOverlays(viewer.layeredOverlays, "links", drawOperations);
			viewer.drawOverlays(viewer.getPage(), false);
		}
		else
		{
			JPedalPanel.addOverlays(viewer.layeredOverlays, "links", null);
			viewer.drawOverlays(viewer.getPage(), true);
		}
	}

	private boolean isSearchKey(KeyEvent e)
	{
		return Character.isLetterOrDigit(e.getKeyChar());
	}
}
