/*
 * Converts a mouse position on the viewer into PDF page coordinates and works out which page of a
 * two-page display it falls on. It removes the user offsets, undoes any viewport transform and the
 * zoom scale, then adjusts for the page rotation. The last result is kept in cx and cy and
 * returned again while no page data is loaded.
 */
package ch.abacus.ulc.client.preview;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ViewerBaseMouseListener
{
	private int cx;
	private int cy;

	protected Viewer viewer;
	protected Viewport viewportData;

	/**
	 * Returns a PdfPosition with the page, the flipped coordinates, their copies adjusted for a
	 * second page, and the page offset.
	 */
	protected PdfPosition updateCoords(MouseEvent e)
	{
		if (viewer.getPageData() == null)
		{
			return new PdfPosition(viewer.getPage(), cx, cy, cx, cy, 0);
		}

		Point result = new Point();
		int ex = e.getX();
		int ey = e.getY();
		Point pt = viewer.getDecoder().getUserOffsets(0);
		// Makes the point relative to the page origin on screen.
		ex -= pt.x;
		ey -= pt.y;
		float theScaling = viewer.getScaling();
		int cropHeight = viewer.getPageData().getCropBoxHeight(viewer.getPage());
		int cropWidth = viewer.getPageData().getCropBoxWidth(viewer.getPage());
		int cropX = viewer.getPageData().getCropBoxX(viewer.getPage());
		int cropY = viewer.getPageData().getCropBoxY(viewer.getPage());
		int rotation = viewer.getPageData().getRotation(viewer.getPage());
		Rectangle dataViewport = new Rectangle(viewportData.dx, viewportData.dy, cropWidth - viewportData.dx, cropHeight - 2 * viewportData.dy);

		double maxViewY = viewportData.viewScaling == null ? 0 : dataViewport.height;
		double viewportScale = viewportData.viewScaling == null ? 1 : viewportData.viewScaling.getScaleX();
		double dx = viewportData.viewScaling == null ? 0 : viewportData.viewScaling.getTranslateX();
		double dy = viewportData.viewScaling == null ? 0 : viewportData.viewScaling.getTranslateY();

		// The viewport transform is only undone when viewScaling is set, because only then does
		// maxViewY become nonzero.
		if (maxViewY != 0)
		{
			ex = (int) ((ex - dx * theScaling) / viewportScale);
			ey = (int) ((cropHeight - (cropHeight - ey / theScaling - dy) / viewportScale) * theScaling);
		}
		// Adds the crop origin and divides out the zoom: at scaling 2.0 a point 200 pixels in with
		// cropX 0 maps to 100.
		result.x = (int) ((ex + cropX) / theScaling);
		result.y = (int) ((ey + cropY) / theScaling);

		int lastY = 0;
		if (rotation == 90)
		{
			int tmp = result.x;
			result.x = result.y;
			result.y = tmp;
		}
		else if (rotation == 180)
		{
			result.x = cropWidth - result.x;
			result.y = result.y;
		}
		else if (rotation == 270)
		{
			int tmp = cropHeight - result.x;
			result.x = cropWidth - result.y;
			result.y = tmp;
		}
		else
		{
			// PDF coordinates grow upward, so an unrotated page flips y against the crop height;
			// lastY keeps the unflipped value for the vertical page test.
			result.x = result.x;
			lastY = result.y;
			result.y = cropHeight - result.y;
		}

		cx = result.x;
		cy = result.y;

		int x = cx;
		int y = cy;

		int page = viewer.getPage();
		int decoderPage = 0;
		// Side by side pages split on the media width and any other multi-page mode on the media
		// height; past that limit the point belongs to the next page.
		switch (viewer.pageDisplayMode)
		{
			case Single:
				break;
			case DoubleHorizontal:
			{
				int mediaWidth = viewer.getPageData().getMediaBoxWidth(viewer.getPage());
				int pageOffset = cx > mediaWidth ? 1 : 0;
				if (pageOffset > 0)
				{
					x = (x - (int) (mediaWidth / viewportScale)) + mediaWidth - cropWidth;
					cx = (cx - (int) (mediaWidth / viewportScale)) + mediaWidth;
					decoderPage = 1;
				}
				break;
			}
			default:
			{
				int mediaHeight = viewer.getPageData().getMediaBoxHeight(viewer.getPage());
				int pageOffset = lastY > mediaHeight ? 1 : 0;
				if (pageOffset > 0)
				{
					y = (lastY - (int) (mediaHeight / viewportScale)) + mediaHeight - cropHeight;
					y = cropHeight - y;
					decoderPage = 1;
				}
				break;
			}
		}
		return new PdfPosition(page + decoderPage, cx, cy, x, y, decoderPage);
	}
}
