/*
 * Handles mouse clicks, presses and releases on the document preview viewer. A press sets the
 * top-left corner of the selection rectangle and inverts the first primitive under the pointer
 * whose id is nonzero. The release sends the rectangle to the server asynchronously and restores
 * that primitive's color. A click hides the rectangle and collects the page's attachments and
 * regions; on a single click it reports the smallest link under the pointer as an annotation
 * action. Otherwise it fires a primitive action for each primitive under the pointer.
 * highlightedPrimitive carries the highlight from press to release.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.java.New;
import ch.abacus.lib.preview.SoftLink;
import ch.abacus.lib.print.PdfDisplayMode;
import ch.abacus.lib.print.PdfPrimitive;
import ch.abacus.ulc.client.UIViewerIntAsync;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;

@SuppressWarnings("serial")
public class ViewerMouseListener extends ViewerBaseMouseListener implements MouseListener
{

	/**
	 * Used to send selection changes to the server without waiting for a reply.
	 */
	private UIViewerIntAsync caller;
	private OutlineRectangle currentRectangle;
	/**
	 * Holds the primitive inverted by the last press until the release restores its color.
	 */
	private PdfPrimitive highlightedPrimitive;

	public ViewerMouseListener(Viewer viewer, UIViewerIntAsync ulcCaller, OutlineRectangle currentRectangle, Viewport viewportData)
	{
		this.viewer = viewer;
		caller = ulcCaller;
		this.currentRectangle = currentRectangle;
		this.viewportData = viewportData;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		currentRectangle.removeRectangle();
		PdfPosition pos = updateCoords(e);

		ArrayList<SoftLink> links = new ArrayList<SoftLink>();

		// Without a link container the method returns before the primitive checks, so no action is
		// fired at all.
		if (viewer.getLinkContainer() == null)
		{
			return;
		}

		viewer.getLinkContainer().getAttachments(pos.getPage(), links);
		viewer.getLinkContainer().getRegions(pos.getPage(), links);

		// Sorting by internal link type in descending order fixes each link's index, which is the
		// index recorded in matches and reported in the annotation action.
		Collections.sort(links, new Comparator<SoftLink>()
		{
			@Override
			public int compare(SoftLink o1, SoftLink o2)
			{
				return o2.getInternalLinkType() - o1.getInternalLinkType();
			}
		});

		// Maps each link that contains the click point to its index in the sorted list.
		Map<SoftLink, Integer> matches = New.hashMap();
		for (int i = 0; i < links.size(); i++)
		{
			if (links.get(i).getPosition().contains(pos.getCalculatedX(), pos.getCalculatedY()))
			{
				matches.put(links.get(i), i);
			}
		}

		List<SoftLink> grrr = New.arrayList();
		grrr.addAll(matches.keySet());
		// Matches are ordered by area, smallest first, so the innermost link wins; e.g. a 10x10
		// link (area 100) inside a 100x50 link (area 5000) comes first.
		Collections.sort(grrr, new Comparator<SoftLink>()
		{
			@Override
			public int compare(SoftLink o1, SoftLink o2)
			{
				return Integer.compare(o1.getPosition().width * o1.getPosition().height, o2.getPosition().width * o2.getPosition().height);
			}
		});

		for (int i = 0; i < grrr.size(); i++)
		{
			// Only a single click reports a link; on a double click this loop does nothing and the
			// primitive checks run instead.
			if (e.getClickCount() == 1)
			{
				// The server-side selection is cleared with page 0 and all coordinates -1 before
				// the link action fires.
				caller.invokeServerMethodAsync("setSelectionRectangle", new Object[] {0, -1, -1, -1, -1});
				Point p = e.getPoint();
				Container container = (JComponent) e.getSource();
				// Adds each container's location while walking up the parents, turning the point
				// into frame coordinates; the source must sit inside a JFrame.
				while (!(container instanceof JFrame))
				{
					p.translate(container.getLocation().x, container.getLocation().y);
					container = container.getParent();
				}

				boolean hasShiftPressed = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;

				SoftLink l = grrr.get(i);
				// The payload is page:index:x:y:shift, where index is the link's position in the
				// type-sorted list.
				viewer.fireActionListeners("annotation", pos.getPage() + ":" + matches.get(l) + ":" + p.x + ":" + p.y + ":" + hasShiftPressed,
						e.getModifiersEx());
				return;
			}
		}

		List<PdfPrimitive> primitives = viewer.getPrimitives();
		if (primitives != null)
		{
			for (PdfPrimitive primitive : primitives)
			{
				// Primitives with id 0 are skipped; each other primitive under the point fires its
				// own action.
				if (getRectangle(primitive).contains(pos.getCalculatedX(), pos.getCalculatedY()) && primitive.getId() != 0)
				{
					viewer.fireActionListeners("primitive", pos.getPage() + ":" + primitive.getId(), e.getModifiersEx());
				}
			}
		}
	}

	private Rectangle getRectangle(PdfPrimitive primitive)
	{
		Rectangle result = primitive.getRectangle();
		// For device-origin rectangles y is flipped against the page's media box height; e.g.
		// height 800, y 100 and rectangle height 50 give y 650.
		if (PdfPrimitive.CoordinateOrigin.Device.equals(primitive.getCoordinateOrigin()))
		{
			Point origin = result.getLocation();
			origin.y = viewer.getDecoder().getPdfPageData().getMediaBoxHeight(primitive.getPage()) - origin.y - primitive.getRectangle().height;
			result.setLocation(origin);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
		PdfPosition pos = updateCoords(e);
		// The corner uses the original coordinates, while hit tests use the calculated ones.
		currentRectangle.setTopLeftCorner(pos.getOriginalX(), pos.getOriginalY());
		boolean needsPaint = false;
		List<PdfPrimitive> primitives = viewer.getPrimitives();
		if (primitives != null)
		{
			for (PdfPrimitive primitive : primitives)
			{
				if (getRectangle(primitive).contains(pos.getCalculatedX(), pos.getCalculatedY()) && primitive.getId() != 0)
				{
					primitive.invertColor();
					highlightedPrimitive = primitive;
					needsPaint = true;
					// Only the first hit is highlighted.
					break;
				}
			}
		}

		if (needsPaint)
		{
			viewer.drawOverlays(pos.getPage(), false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
		currentRectangle.setVisible(false);
		PdfPosition pos = updateCoords(e);

		// In double vertical mode, a page other than decoder page 0 gets its rectangle y adjusted
		// by the current page's crop box height before it is sent.
		if (viewer.pageDisplayMode == PdfDisplayMode.DoubleVertical && pos.getDecoderPage() != 0)
		{
			currentRectangle.adaptY(viewer.getDecoder().getPdfPageData().getCropBoxHeight(viewer.getPage()));
		}

		caller.invokeServerMethodAsync("setSelectionRectangle", new Object[] {currentRectangle.getPage(), currentRectangle.getX1(), currentRectangle.getY1(),
				currentRectangle.getX2(), currentRectangle.getY2()});

		if (highlightedPrimitive != null)
		{
			highlightedPrimitive.normalizeColor();
			viewer.drawOverlays(pos.getPage(), false);
		}
		// Cleared in every case, so a later release without a highlighting press leaves colors
		// alone.
		highlightedPrimitive = null;
		viewer.repaint();
	}

}
