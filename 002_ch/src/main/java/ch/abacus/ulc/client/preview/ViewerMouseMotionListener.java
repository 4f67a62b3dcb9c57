/*
 * Tracks mouse movement over the preview page. Dragging extends the selection outline shared with
 * the click listener. Moving sets the current position, switches the cursor over links, sets hint
 * text and, when hover links are on, draws a highlight overlay over the link under the cursor. In
 * both double-page display modes, each move also refreshes the numbered attachment icons of the
 * two pages shown.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.java.net.Query;
import ch.abacus.lib.preview.SoftLink;
import ch.abacus.lib.print.PdfDisplayMode;
import ch.abacus.lib.print.PdfPrimitive;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listen to mouse motion events
 */
public class ViewerMouseMotionListener extends ViewerBaseMouseListener implements MouseMotionListener {
	/**
	 * Stays false until setUseHoverLinks(true); while false, links still change the cursor, but no
	 * hover overlay is drawn or cleared.
	 */
	private boolean showHoverLinks;
	private OutlineRectangle currentRectangle;
	public final Color linkTransparentColor;
	public final Color linkOpaqueColor;
	public final Color virtualLinkTransparentColor;
	public final Color virtualLinkOpaqueColor;
	/**
	 * Matched against the lowercased link URI, so the marker matches in any letter case.
	 */
	private final static String SUPRESS_HOVER_PART = "$suppress_hover$";
	private final static String LINK_ABAREC = "abarec";
	private SoftLink lastLink;

	public ViewerMouseMotionListener(final Viewer viewer, final OutlineRectangle currentRectangle, final Viewport viewportData) {
		this.viewer = viewer;
		this.currentRectangle = currentRectangle;
		this.viewportData = viewportData;
		final ISharedThemeProperties tp = UIALookAndFeelHelper.currentThemeProperties();
		linkOpaqueColor = getLinkOpaqueColor();
		linkTransparentColor = getLinkTransparentColor();
		virtualLinkOpaqueColor = tp.getColorInformation();
		// Uses the theme's information colour with alpha 20 of 255, while the plain link tint uses
		// the primary colour with alpha 30.
		virtualLinkTransparentColor = new Color(virtualLinkOpaqueColor.getRed(), virtualLinkOpaqueColor.getGreen(),
				virtualLinkOpaqueColor.getBlue(), 20);

	}

	/**
	 * Reads the theme on every call, whereas the final fields keep the colours taken at
	 * construction.
	 */
	public static Color getLinkTransparentColor() {
		final Color opaq = getLinkOpaqueColor();
		return new Color(opaq.getRed(), opaq.getGreen(), opaq.getBlue(), 30);
	}

	public static Color getLinkOpaqueColor() {
		return UIALookAndFeelHelper.currentThemeProperties().getColorPrimary();
	}

	public void setUseHoverLinks(final boolean mode) {
		showHoverLinks = mode;
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(final MouseEvent e) {
		final PdfPosition pos = updateCoords(e);

		// Uses the original coordinates, as mousePressed does for the opposite corner.
		currentRectangle.setBottomRightCorner(pos.getOriginalX(), pos.getOriginalY());
		viewer.repaint();
	}

	/**
	 * Only type 4 links can be skipped. As a side effect it sets the viewer hint from the URI's
	 * hinttitle and hintmessage query values, falling back to Link and the whole URI when both are
	 * absent. A URI that fails to parse leaves the hint as it was and is judged only by the
	 * suppress marker.
	 */
	private boolean ignoreHoverEffectForLink(final SoftLink link) {
		if (link.getInternalLinkType() == 4) {
			boolean isRecLink = false;
			try {
				final URI uri = new URI(link.getUri());
				final Query query = new Query(uri.getQuery());
				String hintTitle = query.get("hinttitle");
				String hintMessage = query.get("hintmessage");

				if (hintTitle == null && hintMessage == null) {
					hintTitle = "Link";
					hintMessage = link.getUri();
				}
				viewer.setHintTitle(hintTitle);
				viewer.setHintMessage(hintMessage);

				isRecLink = LINK_ABAREC.equals(uri.getScheme());
			} catch (final URISyntaxException e) {
				// ignore: that is not a URI
			}

			return link.getUri().toLowerCase().contains(SUPRESS_HOVER_PART) || isRecLink;
		}
		return false;
	}

	/**
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(final MouseEvent e) {
		final PdfPosition pos = updateCoords(e);
		viewer.setCurrentPosition(pos);
		final ArrayList<SoftLink> links = new ArrayList<>();
		if (viewer.getLinkContainer() == null) {
			return;
		}
		viewer.getLinkContainer().getAttachments(pos.getPage(), links);
		viewer.getLinkContainer().getRegions(pos.getPage(), links);

		Collections.sort(links, new Comparator<SoftLink>() {
			@Override
			public int compare(final SoftLink o1, final SoftLink o2) {
				return o2.getInternalLinkType() - o1.getInternalLinkType();
			}
		});

		boolean hasMatch = false;
		// Hints are cleared on every move and set again only while a hovered type 4 link is
		// checked.
		viewer.setHintTitle("");
		viewer.setHintMessage("");
		for (final SoftLink link : links) {
			if (link.getPosition().contains(pos.getCalculatedX(), pos.getCalculatedY())) {
				viewer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

				// The ignore check runs last, so hints are set only when hover links are on and
				// the link differs from lastLink.
				if (showHoverLinks && lastLink != link && !ignoreHoverEffectForLink(link)) {
					Color opaqueColor;
					Color transparentColor;
					// Links with a non-empty URI get the information colour, and all others get
					// the primary colour.
					if (link.getUri() != null && link.getUri().length() > 0) {
						opaqueColor = virtualLinkOpaqueColor;
						transparentColor = virtualLinkTransparentColor;
					} else {
						opaqueColor = linkOpaqueColor;
						transparentColor = linkTransparentColor;
					}
					final List<PdfPrimitive> primitives = new ArrayList<>();
					// The overlay is a tinted fill over the link area plus a zero-height line
					// along its top edge, stored under the hover key, which the no-match branch
					// clears by passing null.
					PdfPrimitive primitive = new PdfPrimitive(pos.getPage(), PdfPrimitive.ShapeType.FilledRectangle, new Rectangle(link.getPosition().x,
							link.getPosition().y, link.getPosition().width, link.getPosition().height), transparentColor);
					primitives.add(primitive);

					primitive = new PdfPrimitive(pos.getPage(), PdfPrimitive.ShapeType.Line, new Rectangle(link.getPosition().x, link.getPosition().y,
							link.getPosition().width, 0), opaqueColor);
					primitives.add(primitive);
					JPedalPanel.addOverlays(viewer.layeredOverlays, "hover", primitives);
					viewer.drawOverlays(pos.getPage(), false);
				}

				// Every link containing the point gets its own pass, not just the first.
				hasMatch = true;
			}
		}

		if (!hasMatch) {
			viewer.setCursor(Cursor.getDefaultCursor());
			if (showHoverLinks) {
				JPedalPanel.addOverlays(viewer.layeredOverlays, "hover", null);
				viewer.drawOverlays(pos.getPage(), false);
			}
		}

		if (viewer.pageDisplayMode == PdfDisplayMode.DoubleHorizontal || viewer.pageDisplayMode == PdfDisplayMode.DoubleVertical) {
			// refresh the numbered attachment icons on both displayed pages
			links.clear();
			// Page minus decoder page gives the first page of the pair; for example, page 7 with
			// decoder page 1 gives pages 6 and 7, passed with indices 0 and 1.
			viewer.getLinkContainer().getAttachments(pos.getPage() - pos.getDecoderPage(), links);
			JPedalPanel.addNumberedIconsToPage(viewer.getDecoder(), viewer.layeredOverlays, viewer.dvr, links, pos.getPage() - pos.getDecoderPage(),
					0, false);
			links.clear();
			viewer.getLinkContainer().getAttachments(pos.getPage() - pos.getDecoderPage() + 1, links);
			JPedalPanel.addNumberedIconsToPage(viewer.getDecoder(), viewer.layeredOverlays, viewer.dvr, links, pos.getPage() - pos.getDecoderPage() + 1,
					1, false);
		}
	}
}
