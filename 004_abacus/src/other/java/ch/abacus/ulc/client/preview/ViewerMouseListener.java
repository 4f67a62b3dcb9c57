/*
 * Handles mouse input on a document viewer. A single click on a link opens mail, phone or browser
 * targets, or reports the link to the viewer's action listeners. A click elsewhere is reported as
 * a "primitive" or plain "click" action. A press highlights the clickable primitive under the
 * pointer and records one corner of the selection rectangle. The matching release sends the
 * finished rectangle to the server and restores the highlight. Press and release share
 * highlightedPrimitive, and the outline rectangle and viewport are shared with the base listener.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.java.OSUtil;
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
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class ViewerMouseListener extends ViewerBaseMouseListener implements MouseListener {

	private final UIViewerIntAsync caller;	

	/**
	 * Set by mousePressed and cleared by mouseReleased, so it holds a value only while a button is
	 * held down.
	 */
	private PdfPrimitive highlightedPrimitive;	

	/**
	 * CTOR.
	 */
	public ViewerMouseListener(final Viewer viewer, final UIViewerIntAsync ulcCaller, final OutlineRectangle currentRectangle, final Viewport viewportData) {
		super(currentRectangle);
		this.viewer = viewer;
		this.caller = ulcCaller;
		this.viewportData = viewportData;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		currentRectangle.removeRectangle();
		final PdfPosition pos = this.updateCoords(e);
		final ViewerBaseMouseListener.Info info = this.sortedLinks(e);
		// Only the first sorted link is acted on, because of the return below. When the click
		// count is not 1, no link is handled and control falls through to the primitive checks.
		for (int i = 0; i < info.getLinks().size(); i++) {
			if (e.getClickCount() == 1) {
				// Before the link is followed, the server gets page 0 and -1 for every corner of
				// the selection rectangle.
				this.caller.invokeServerMethodAsync("setSelectionRectangle", new Object[] {
						Integer.valueOf(0), Integer.valueOf(-1), // x1
						Integer.valueOf(-1), // y1
						Integer.valueOf(-1), // x2
						Integer.valueOf(-1)  // y2
				});

				Point p = e.getPoint();
				// The offsets of each parent are added until the frame is reached. A click at
				// (3,4) in a component at (10,20) inside a panel at (5,5) becomes (18,29).
				for (Container container = (JComponent) e.getSource(); !(container instanceof JFrame); container = container.getParent()) {
					p.translate((int) container.getLocation().x, (int) container.getLocation().y);
				}
				boolean hasShiftPressed = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;
				final SoftLink l = (SoftLink) info.getLinks().get(i);
				// link type 4: web link
				if (4 == l.getInternalLinkType()) {
					Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
					if (desktop != null) {
						try {
							if (this.testMail(desktop, l)) {
								desktop.mail(URI.create(l.getUri()));
							} else if (this.testTel(desktop, l)) {
								this.phone(desktop, l);
							} else if (this.testBrowse(desktop, l)) {
								if ( l.getUri().toLowerCase(Locale.ROOT).contains("abastart?")|| l.getUri().toLowerCase(Locale.ROOT).startsWith("abadbg://")) {
									this.viewer.fireActionListeners("annotation", pos.getPage() + ":" + info.getMatches().get(l) + ":" + p.x + ":" + p.y+":"+hasShiftPressed, e.getModifiersEx());
								} else {
									desktop.browse(URI.create(l.getUri()));
								}
							} else if (desktop.isSupported(Desktop.Action.APP_OPEN_URI)) {
							}
						} catch (IOException exception) {
							exception.printStackTrace();
						}
					}
				} else {
					// The annotation string has the form page:match:x:y:shift, for example
					// "2:5:18:29:false".
					this.viewer.fireActionListeners("annotation", pos.getPage() + ":" + info.getMatches().get(l) + ":" + p.x + ":" + p.y+":"+hasShiftPressed, e.getModifiersEx());
				}
				return; // only one link
			}
		}

		final List<PdfPrimitive> primitives = this.viewer.getPrimitives();
		boolean primitiveActionFired = false;
		if (primitives != null) {
			// Every matching primitive with a non-zero id fires its own action, so overlapping
			// primitives can each report one click.
			for (PdfPrimitive primitive : primitives) {
				if (this.getRectangle(primitive).contains(pos.getCalculatedX(), pos.getCalculatedY())) {
					if (primitive.getId() != 0) {
						this.viewer.fireActionListeners("primitive", pos.getPage() + ":" + primitive.getId(), e.getModifiersEx());
						primitiveActionFired = true;
					}
				}
			}
		}
		if (false == primitiveActionFired) {
			this.viewer.fireActionListeners("click", "", e.getModifiersEx());
		}
	}

	protected boolean testTel(@Nonnull final Desktop desktop, @Nonnull final SoftLink l) {
		// The prefix test is case-insensitive, so "TEL:" and "callto:" both match.
		return l.getUri().toLowerCase(Locale.ROOT).startsWith("tel") || l.getUri().toLowerCase(Locale.ROOT).startsWith("callto");
	}

	protected void phone(@Nonnull final Desktop desktop,  @Nonnull final SoftLink link) throws IOException {
		if (OSUtil.isWindows()) {
			try {
				// On Windows the URI is first passed to rundll32; the desktop browser is used only
				// if starting that process fails.
				Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", link.getUri() });
			} catch (final IOException e) {
				desktop.browse(URI.create(link.getUri()));
			}
		} else {
			desktop.browse(URI.create(link.getUri()));
		}
	}

	protected boolean testMail(@Nonnull final Desktop desktop,  @Nonnull final SoftLink l) {
		return l.getUri().toLowerCase(Locale.ROOT).startsWith("mailto") && desktop.isSupported(Desktop.Action.MAIL);
	}
	
	protected  boolean testBrowse(@Nonnull final Desktop desktop,  @Nonnull final SoftLink l) {
		return desktop.isSupported(Desktop.Action.BROWSE);
	}

	private Rectangle getRectangle(final PdfPrimitive primitive) {
		Rectangle result = primitive.getRectangle();
		if (PdfPrimitive.CoordinateOrigin.Device.equals(primitive.getCoordinateOrigin())) {
			Point origin = result.getLocation();
			// Device coordinates count y from the top, so the value is turned into a bottom-up
			// offset. With a media box height of 842, y 100 and height 20, the new y is 842 - 100
			// - 20 = 722.
			origin.y = this.viewer.getDecoder().getPdfPageData().getMediaBoxHeight(primitive.getPage()) - origin.y - primitive.getRectangle().height;
			result.setLocation(origin);
		}
		return result;
	}
	
	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		final PdfPosition pos = this.updateCoords(e);
		// The press point becomes one corner of the selection rectangle; mouseReleased sends the
		// completed rectangle.
		this.currentRectangle.setTopLeftCorner(pos.getOriginalX(), pos.getOriginalY());
		boolean needsPaint = false;
		final List<PdfPrimitive> primitives = this.viewer.getPrimitives();
		if (primitives != null) {
			// Unlike mouseClicked, only the first matching primitive with a non-zero id is
			// inverted, because of the break.
			for (PdfPrimitive primitive : primitives) {
				if (this.getRectangle(primitive).contains(pos.getCalculatedX(), pos.getCalculatedY())) {
					if (primitive.getId() != 0) {
						primitive.invertColor();
						this.highlightedPrimitive = primitive;
						needsPaint = true;
						break;
					}
				}
			}
		}
		if (needsPaint) {
			this.viewer.drawOverlays(pos.getPage(), false);
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		this.currentRectangle.setVisible(false);
		PdfPosition pos = this.updateCoords(e);
		// In the double vertical mode, a pointer that is not on decoder page 0 has its y adjusted
		// by the crop box height of the current page before the rectangle is sent.
		if (this.viewer.pageDisplayMode == PdfDisplayMode.DoubleVertical && pos.getDecoderPage() != 0) {
			this.currentRectangle.adaptY(this.viewer.getDecoder().getPdfPageData().getCropBoxHeight(this.viewer.getPage()));
		}
		this.caller.invokeServerMethodAsync("setSelectionRectangle", new Object[] {
				Integer.valueOf(this.currentRectangle.getPage()),
				Integer.valueOf(this.currentRectangle.getX1()),
				Integer.valueOf(this.currentRectangle.getY1()),
				Integer.valueOf(this.currentRectangle.getX2()),
				Integer.valueOf(this.currentRectangle.getY2())
			});
		// The color inverted in mousePressed is restored here, and the overlays are redrawn to
		// show it.
		if (this.highlightedPrimitive != null) {
			this.highlightedPrimitive.normalizeColor();
			this.viewer.drawOverlays(pos.getPage(), false);
		}
		this.highlightedPrimitive = null;
		this.viewer.repaint();
	}
}
