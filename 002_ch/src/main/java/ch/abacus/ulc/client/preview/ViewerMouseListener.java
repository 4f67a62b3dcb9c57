/*
 * Turns clicks, presses and releases on the preview page into selection, highlight and action
 * events. Each handler first maps the event to a PdfPosition through updateCoords. mousePressed
 * anchors the selection outline and highlights the primitive under the cursor. mouseReleased sends
 * the finished rectangle to the server through the async caller and restores that primitive.
 * mouseClicked resolves the click to a link, then to primitives, and otherwise fires a plain click
 * action.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.java.New;
import ch.abacus.lib.preview.SoftLink;
import ch.abacus.lib.print.PdfDisplayMode;
import ch.abacus.lib.print.PdfPrimitive;
import ch.abacus.ulc.client.UIViewerIntAsync;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Listen to mouse event
 */
public class ViewerMouseListener extends ViewerBaseMouseListener implements MouseListener {
	private UIViewerIntAsync caller;
	/**
	 * Shared selection outline: its top-left corner is set on press, it is hidden and sent on
	 * release, and it is removed at the start of each click.
	 */
	private OutlineRectangle currentRectangle;

	/**
	 * Primitive whose colour was inverted in mousePressed; mouseReleased restores its colour and
	 * sets this field back to null.
	 */
	private PdfPrimitive highlightedPrimitive;

	public ViewerMouseListener(final Viewer viewer, final UIViewerIntAsync ulcCaller, final OutlineRectangle currentRectangle,
			final Viewport viewportData) {
		this.viewer = viewer;
		caller = ulcCaller;
		this.currentRectangle = currentRectangle;
		this.viewportData = viewportData;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
		// Removed before the link lookup, so a click clears the outline even when the method
		// returns early because there is no link container.
		currentRectangle.removeRectangle();

		final PdfPosition pos = updateCoords(e);

		final ArrayList<SoftLink> links = new ArrayList<>();
		if (viewer.getLinkContainer() == null) {
			return;
		}

		viewer.getLinkContainer().getAttachments(pos.getPage(), links);
		viewer.getLinkContainer().getRegions(pos.getPage(), links);

		// Orders links by internal link type, highest first; the index a link holds in this order
		// is the one the annotation action reports.
		Collections.sort(links, new Comparator<SoftLink>() {
			@Override
			public int compare(final SoftLink o1, final SoftLink o2) {
				return o2.getInternalLinkType() - o1.getInternalLinkType();
			}
		});

		// Maps each link whose area holds the click point to its index in the type-sorted list.
		final Map<SoftLink, Integer> matches = New.hashMap();

		for (int i = 0; i < links.size(); i++) {
			if (links.get(i).getPosition().contains(pos.getCalculatedX(), pos.getCalculatedY())) {
				matches.put(links.get(i), i);
			}
		}
		final List<SoftLink> grrr = New.arrayList();
		grrr.addAll(matches.keySet());

		// smallest matching link area first
		Collections.sort(grrr, new Comparator<SoftLink>() {
			@Override
			public int compare(final SoftLink o1, final SoftLink o2) {
				return Integer.compare(o1.getPosition().width * o1.getPosition().height, o2.getPosition().width * o2.getPosition().height);

			}
		});

		// Only the first, smallest link is handled: a single click returns inside the first pass,
		// while any other click count skips every pass and falls through to the primitive check.
		for (int i = 0; i < grrr.size(); i++) {
			if (e.getClickCount() == 1) {
				// Sends page 0 with all four corners set to -1, not a real rectangle as
				// mouseReleased does.
				caller.invokeServerMethodAsync("setSelectionRectangle", new Object[] { Integer.valueOf(0), Integer.valueOf(-1),
						Integer.valueOf(-1), Integer.valueOf(-1), Integer.valueOf(-1) });

				final Point p = e.getPoint();

				// Adds each container's location while walking up the parents to the first JFrame,
				// so p ends up relative to that frame rather than to the clicked component.
				Container container = (JComponent) e.getSource();
				while (!(container instanceof JFrame)) {
					p.translate(container.getLocation().x, container.getLocation().y);
					container = container.getParent();
				}

				final boolean hasShiftPressed = ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0);

				final SoftLink l = grrr.get(i);
				if (4 == l.getInternalLinkType()) {
					final Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
					if (desktop != null) {
						try {
							if (l.getUri().startsWith("mailTo") && desktop.isSupported(Desktop.Action.MAIL)) { //$NON-NLS-1$
								desktop.mail(URI.create(l.getUri()));
							} else if (desktop.isSupported(Desktop.Action.BROWSE)) {
								if (l.getUri().contains("abastart?") || l.getUri().startsWith("abadbg://")) {
									// Action text is page:index:x:y:shift; for example, page 3,
									// index 2, frame point (150, 40) and no shift give
									// 3:2:150:40:false.
									viewer.fireActionListeners("annotation", pos.getPage() + ":" + matches.get(l) + ":" + p.x
											+ ":" + p.y + ":" + hasShiftPressed, e.getModifiersEx());
								} else {
									desktop.browse(URI.create(l.getUri()));
								}
							} else if (desktop.isSupported(Desktop.Action.APP_OPEN_URI)) {
								// nothing to do here
							}
						} catch (final IOException exception) {
							exception.printStackTrace();
						}
					}
				} else {
					viewer.fireActionListeners("annotation", pos.getPage() + ":" + matches.get(l) + ":" + p.x + ":" + p.y + ":"
							+ hasShiftPressed, e.getModifiersEx());
				}
				return;
			}
		}
		// Each primitive with a non-zero id that contains the point fires its own action, unlike
		// mousePressed, which stops at the first match.
		final List<PdfPrimitive> primitives = viewer.getPrimitives();
		boolean primitiveActionFired = false;
		if (primitives != null) {
			for (final PdfPrimitive primitive : primitives) {
				if (getRectangle(primitive).contains(pos.getCalculatedX(), pos.getCalculatedY()) && primitive.getId() != 0) {
					viewer.fireActionListeners("primitive", pos.getPage() + ":" + primitive.getId(), e.getModifiersEx());
					primitiveActionFired = true;
				}
			}
		}
		if (!primitiveActionFired) {
			viewer.fireActionListeners("click", "", e.getModifiersEx());
		}

	}

	/**
	 * Gives the rectangle used for hit tests; a device-origin rectangle has its y flipped against
	 * the media box, e.g. box height 842, y 100, rectangle height 20 gives 842 - 100 - 20 = 722.
	 */
	private Rectangle getRectangle(final PdfPrimitive primitive) {
		final Rectangle result = primitive.getRectangle();
		if (PdfPrimitive.CoordinateOrigin.Device.equals(primitive.getCoordinateOrigin())) {
			final Point origin = result.getLocation();
			origin.y = viewer.getDecoder().getPdfPageData().getMediaBoxHeight(primitive.getPage()) - origin.y - primitive.getRectangle().height;
			result.setLocation(origin);
		}
		return result;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(final MouseEvent e) {
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(final MouseEvent e) {
		final PdfPosition pos = updateCoords(e);

		// Anchors the outline with the original, not the calculated, coordinates; mouseDragged
		// sets the opposite corner the same way.
		currentRectangle.setTopLeftCorner(pos.getOriginalX(), pos.getOriginalY());

		boolean needsPaint = false;
		final List<PdfPrimitive> primitives = viewer.getPrimitives();
		if (primitives != null) {
			for (final PdfPrimitive primitive : primitives) {
				if (getRectangle(primitive).contains(pos.getCalculatedX(), pos.getCalculatedY()) && primitive.getId() != 0) {
					// Only the first matching primitive with a non-zero id is inverted, so at most
					// one is highlighted per press.
					primitive.invertColor();
					highlightedPrimitive = primitive;
					needsPaint = true;
					break;
				}
			}
		}

		if (needsPaint) {
			viewer.drawOverlays(pos.getPage(), false);

		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(final MouseEvent e) {
		currentRectangle.setVisible(false);
		final PdfPosition pos = updateCoords(e);

		// In double vertical mode, when the decoder page is not 0, the outline's y is adapted
		// using the crop box height of the viewer's page before it is sent.
		if (viewer.pageDisplayMode == PdfDisplayMode.DoubleVertical && pos.getDecoderPage() != 0) {
			currentRectangle.adaptY(viewer.getDecoder().getPdfPageData().getCropBoxHeight(viewer.getPage()));
		}
		// Sends the page and both corners even when there was no drag.
		caller.invokeServerMethodAsync("setSelectionRectangle", new Object[] { currentRectangle.getPage(),
				currentRectangle.getX1(), currentRectangle.getY1(), currentRectangle.getX2(),
				currentRectangle.getY2() });

		if (highlightedPrimitive != null) {
			highlightedPrimitive.normalizeColor();
			viewer.drawOverlays(pos.getPage(), false);
		}
		highlightedPrimitive = null;

		viewer.repaint();
	}

}
