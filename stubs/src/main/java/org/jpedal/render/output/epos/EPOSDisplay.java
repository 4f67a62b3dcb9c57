// Stand-in for JPedal's ePOS output (org.jpedal.render.output.epos, not in the served OpenViewerFX),
// written from the project's callers (BasePdfToePosConverter: registered on the decoder as custom
// output, it receives the decoded page and leaves its ePOS-Print XML in the given buffer).
package org.jpedal.render.output.epos;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.jpedal.fonts.PdfFont;
import org.jpedal.fonts.glyph.PdfGlyph;
import org.jpedal.io.ObjectStore;
import org.jpedal.objects.GraphicsState;
import org.jpedal.objects.PdfPageData;
import org.jpedal.render.BaseDisplay;

/**
 * Turns a decoded page into an ePOS-Print request (a SOAP envelope with an epos-print element): the
 * text in lines from top to bottom, each as a text element with the character size and emphasis of
 * its font (by the font overrides, else by its size), and the images as monochrome raster images,
 * followed by a cut when the options ask for one. The XML is written when the page is finished.
 */
public class EPOSDisplay extends BaseDisplay {
	public static final String EPOS_SCHEMA = "http://www.epson-pos.com/schemas/2011/03/epos-print";

	/** Characters of a line of font A on 80 mm paper. */
	private static final int COLUMNS = 42;
	/** Printable width of 80 mm paper in dots, and the printer's resolution. */
	private static final int PAPER_DOTS = 512;
	private static final float DOTS_PER_POINT = 180f / 72f;
	/** Glyphs whose baselines differ less than this (in points) are on one line. */
	private static final float LINE_TOLERANCE = 2f;

	private final int page;
	private final int scaling;
	private final PdfPageData pageData;
	private final EPOSConversionOptions options;
	private final StringBuffer xml;
	private final List<Glyph> glyphs = new ArrayList<>();
	private final List<Picture> pictures = new ArrayList<>();

	/**
	 * @param tempPath the folder of the page's files (no files are written by this stand-in)
	 * @param page the page, 1-based
	 * @param scaling the scaling of the page's images (1: their size on the page)
	 * @param pageData the page sizes of the document
	 * @param options the conversion options
	 * @param xml where the page's ePOS-Print XML goes
	 * @param objectStore the decoder's object store
	 */
	public EPOSDisplay(String tempPath, int page, int scaling, PdfPageData pageData, EPOSConversionOptions options, StringBuffer xml, ObjectStore objectStore) {
		this.page = page;
		this.scaling = Math.max(1, scaling);
		this.pageData = pageData;
		this.options = options;
		this.xml = xml;
		this.type = CREATE_EPOS;
	}

	@Override
	public void drawEmbeddedText(float[][] trm, int fontSize, PdfGlyph embeddedGlyph, Object javaGlyph, int type, GraphicsState gs, double[] textScaling,
			String glyph, PdfFont font, float glyphWidth) {
		if (glyph != null && !glyph.isEmpty()) {
			float advance = font == null ? 0 : font.getWidth(glyph.charAt(0));
			if (advance <= 0) {
				advance = 0.5f;
			}
			glyphs.add(new Glyph(trm[2][0], trm[2][1], Math.abs(fontSize), advance * Math.abs(fontSize), font == null ? "" : font.getFontName(), glyph));
		}
	}

	@Override
	public void drawText(float[][] trm, String text, GraphicsState gs, float x, float y, java.awt.Font javaFont) {
		if (text != null && !text.isEmpty()) {
			float size = javaFont == null ? 10 : javaFont.getSize();
			glyphs.add(new Glyph(x, y, size, size / 2 * text.length(), javaFont == null ? "" : javaFont.getFontName(), text));
		}
	}

	@Override
	public int drawImage(int pageNumber, BufferedImage image, GraphicsState gs, boolean alreadyCached, String name, int previousUse) {
		if (image != null) {
			float[][] ctm = gs.CTM;
			float width = Math.abs(ctm[0][0]) + Math.abs(ctm[1][0]);
			float height = Math.abs(ctm[1][1]) + Math.abs(ctm[0][1]);
			pictures.add(new Picture(ctm[2][1] + height, width, image));
		}
		return -1;
	}

	@Override
	public void writeCustom(int key, Object value) {
		if (key == PAGE_DECODING_FINISHED) {
			writePage();
		}
	}

	private void writePage() {
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xml.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>\n");
		xml.append("<epos-print xmlns=\"").append(EPOS_SCHEMA).append("\">\n");
		// lines and images from the top of the page down (PDF y grows upwards)
		TreeMap<Float, Object> elements = new TreeMap<>(Comparator.reverseOrder());
		for (List<Glyph> line : lines()) {
			elements.put(line.get(0).y, line);
		}
		for (Picture picture : pictures) {
			Float top = picture.top;
			while (elements.containsKey(top)) {
				top = Math.nextDown(top);
			}
			elements.put(top, picture);
		}
		for (Object element : elements.values()) {
			if (element instanceof Picture) {
				writeImage((Picture) element);
			} else {
				@SuppressWarnings("unchecked")
				List<Glyph> line = (List<Glyph>) element;
				writeLine(line);
			}
		}
		if (options != null && options.isAddCut()) {
			xml.append("<feed line=\"2\"/>\n<cut type=\"feed\"/>\n");
		}
		xml.append("</epos-print>\n</s:Body></s:Envelope>\n");
	}

	/** The glyphs in lines, each sorted from left to right. */
	private List<List<Glyph>> lines() {
		List<Glyph> sorted = new ArrayList<>(glyphs);
		sorted.sort(Comparator.comparing((Glyph g) -> -g.y).thenComparing(g -> g.x));
		List<List<Glyph>> lines = new ArrayList<>();
		List<Glyph> line = null;
		for (Glyph glyph : sorted) {
			if (line == null || Math.abs(line.get(0).y - glyph.y) > LINE_TOLERANCE) {
				line = new ArrayList<>();
				lines.add(line);
			}
			line.add(glyph);
		}
		for (List<Glyph> each : lines) {
			each.sort(Comparator.comparing(g -> g.x));
		}
		return lines;
	}

	/**
	 * One text element: the line's characters in the size of its largest font. Where a gap is wider
	 * than a space (an indent, a column), spaces move the text to the column of its position (the
	 * line's width being the paper's columns at that size).
	 */
	private void writeLine(List<Glyph> line) {
		Glyph largest = line.get(0);
		for (Glyph glyph : line) {
			if (glyph.size > largest.size) {
				largest = glyph;
			}
		}
		int width;
		int height;
		boolean bold;
		EPosFont override = options == null ? null : options.getFontOverrides().get(largest.font);
		EPosFont.Range range = override == null ? null : override.getRange(largest.size);
		if (range != null) {
			width = range.getWidth();
			height = range.getHeight();
			bold = range.isBold();
		} else {
			width = Math.max(1, Math.min(8, Math.round(largest.size / 14f)));
			height = width;
			bold = largest.font.toLowerCase().contains("bold");
		}
		float pageWidth = pageData == null ? 226 : pageData.getCropBoxWidth(page);
		float left = pageData == null ? 0 : pageData.getCropBoxX(page);
		int columns = Math.max(1, COLUMNS / width);
		StringBuilder text = new StringBuilder();
		float end = left;
		for (Glyph glyph : line) {
			if (text.length() == 0 || glyph.x - end > glyph.size / 2) {
				int column = Math.round((glyph.x - left) / pageWidth * columns);
				if (text.length() > 0 && text.charAt(text.length() - 1) != ' ' && text.length() >= column) {
					text.append(' ');
				}
				while (text.length() < column) {
					text.append(' ');
				}
			}
			text.append(glyph.text);
			end = glyph.x + glyph.advance;
		}
		xml.append("<text width=\"").append(width).append("\" height=\"").append(height).append("\" em=\"").append(bold).append("\">");
		xml.append(escape(text.toString().replaceAll("\\s+$", ""))).append("&#10;</text>\n");
	}

	/** A raster image, black where the image is darker than middle grey. */
	private void writeImage(Picture picture) {
		int width = Math.min(PAPER_DOTS, Math.max(1, Math.round(picture.width * DOTS_PER_POINT * scaling)));
		int height = Math.max(1, Math.round((float) picture.image.getHeight() * width / picture.image.getWidth()));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.drawImage(picture.image, 0, 0, width, height, null);
		g.dispose();
		int bytesPerRow = (width + 7) / 8;
		ByteArrayOutputStream raster = new ByteArrayOutputStream(bytesPerRow * height);
		for (int y = 0; y < height; y++) {
			for (int x0 = 0; x0 < width; x0 += 8) {
				int bits = 0;
				for (int bit = 0; bit < 8; bit++) {
					int x = x0 + bit;
					if (x < width) {
						int rgb = scaled.getRGB(x, y);
						int grey = (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
						if (grey < 128) {
							bits |= 0x80 >> bit;
						}
					}
				}
				raster.write(bits);
			}
		}
		xml.append("<image width=\"").append(width).append("\" height=\"").append(height).append("\" color=\"color_1\" mode=\"mono\">");
		xml.append(Base64.getEncoder().encodeToString(raster.toByteArray())).append("</image>\n");
	}

	private static String escape(String text) {
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				default:
					if (c < 0x20) {
						result.append("&#").append((int) c).append(';');
					} else {
						result.append(c);
					}
			}
		}
		return result.toString();
	}

	private static final class Glyph {
		final float x;
		final float y;
		final float size;
		final float advance;
		final String font;
		final String text;

		Glyph(float x, float y, float size, float advance, String font, String text) {
			this.x = x;
			this.y = y;
			this.size = size;
			this.advance = advance;
			this.font = font;
			this.text = text;
		}
	}

	private static final class Picture {
		final float top;
		final float width;
		final BufferedImage image;

		Picture(float top, float width, BufferedImage image) {
			this.top = top;
			this.width = width;
			this.image = image;
		}
	}
}
