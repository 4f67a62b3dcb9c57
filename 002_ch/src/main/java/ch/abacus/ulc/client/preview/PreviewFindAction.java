/*
 * Highlights matches of a search query in the PDF shown by a Viewer and moves between pages that
 * contain them. changed stores the query and picks a direction. findNext and findPrevious walk the
 * 1-based pages, calling findOnPage until one has a hit. findOnPage asks findText for matching
 * words of each space-separated token and replaces the "safari.search" overlay layer with a dark
 * page tint plus green boxes. The query lives in the text field, so changed must run before the
 * find methods.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.lib.print.PdfPrimitive;
import ch.abacus.ulc.client.UIViewerIntAsync;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.text.Position;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PdfGroupingAlgorithms;
import org.jpedal.objects.PdfPageData;
import org.jpedal.utils.Strip;

public class PreviewFindAction extends ViewerFindAction
{
	private Viewer viewer;
	private UIViewerIntAsync invoker;
	/**
	 * Holds the query last passed to changed, which findOnPage splits on spaces. It is set to null
	 * when the search box is emptied.
	 */
	private String text;
	private static final String punctuation = " ;:,";
	/**
	 * Orders matches with the larger rectangle y first and, on equal y, the smaller x first; boxes
	 * at (50,700) and (10,500) sort with the y 700 box ahead.
	 */
	private Comparator<Phrase> wordListComparator = new Comparator<Phrase>()
	{

		public int compare(Phrase o1, Phrase o2)
		{
			Rectangle r1 = o1.getRectangle();
			Rectangle r2 = o2.getRectangle();
			int x = r2.y-r1.y;
			if (x == 0)
				x = r1.x - r2.x;
			return x;
		}
	};

	public PreviewFindAction(JComponent parentComponent, String searchTitle, Viewer viewer, UIViewerIntAsync invoker)
	{
		super(parentComponent, searchTitle);
		this.viewer = viewer;
		this.invoker = invoker;
	}

	public boolean findOnPage(int page)
	{
		PdfDecoder decoder = viewer.getDecoder();
		try
		{
			final Color transparentGreen = new Color(0, 255, 0, 50);
			final Color transparentBlack = new Color(0, 0, 0, 50);
			// Each token is searched on its own, so "total sum" highlights every word containing
			// "total" and every word containing "sum", not the phrase.
			String[] textToFind = text.toLowerCase().split(" ");
			List<PdfPrimitive> overlays = new ArrayList<ch.abacus.lib.print.PdfPrimitive>();
			boolean hasBackground = false;
			for (String token : textToFind)
			{
				List<Phrase> list = findText(decoder, page, token);
				if (list.size() > 0)
				{
					// The crop-box tint is added once per page and only when a token first
					// produces a match, so a page without hits stays untinted.
					if (!hasBackground)
					{
						PdfPageData currentPageData = decoder.getPdfPageData();
						overlays.add(new PdfPrimitive(page, PdfPrimitive.ShapeType.FilledRectangle, new Rectangle(currentPageData.getCropBoxX(page), currentPageData.getCropBoxY(page), currentPageData.getCropBoxWidth(page), currentPageData.getCropBoxHeight(page)), transparentBlack));
						hasBackground = true;
					}
					for (Phrase phrase : list)
					{
						overlays.add(new PdfPrimitive(page, PdfPrimitive.ShapeType.FilledRectangle, phrase.getRectangle(), transparentGreen));
						overlays.add(new PdfPrimitive(page, PdfPrimitive.ShapeType.Rectangle, phrase.getRectangle(), Color.green));
					}
				}
			}
			boolean ok = overlays.size() > 0;
			// The layer is replaced even with an empty list, which removes highlights left from an
			// earlier page.
			JPedalPanel.addOverlays(viewer.layeredOverlays, "safari.search", overlays);
			if (!ok)
				viewer.drawOverlays(page, true);
			else
			{
				if (page != viewer.getPage())
					invoker.invokeServerMethod("select", new Object[] { page });
				viewer.drawOverlays(page, false);
			}
			return ok;
		}
		catch (PdfException e)
		{
			e.printStackTrace();
			// Any failure clears the search layer and reports no match, so findNext simply moves
			// on to the following page.
			JPedalPanel.addOverlays(viewer.layeredOverlays, "safari.search", null);
			viewer.drawOverlays(page, true);
			return false;
		} catch (Exception e)
		{
			e.printStackTrace();
			JPedalPanel.addOverlays(viewer.layeredOverlays, "safari.search", null);
			viewer.drawOverlays(page, true);
			return false;
		}

	}

	public boolean findNext(int startPage)
	{
		// Stops at the first page with a match and never wraps past the last page; it returns
		// false there.
		for (int page = startPage; page <= viewer.getPageCount(); page++)
		{
			if (findOnPage(page))
				return true;
		}
		return false;
	}

	public boolean findPrevious(int startPage)
	{
		for (int page = startPage; page >= 1; page--)
		{
			if (findOnPage(page))
				return true;
		}
		return false;
	}

	@Override
	protected boolean changed(JComponent comp, String text, Position.Bias bias)
	{
		// An empty or null query clears the highlights and the stored text, and the method reports
		// false.
		if (text == null || text.length() == 0)
		{
			JPedalPanel.addOverlays(viewer.layeredOverlays, "safari.search", null);
			viewer.drawOverlays(viewer.getPage(), true);
			this.text = null;
		}
		else
		{
			this.text = text;
			if (bias == Position.Bias.Forward)
				return findNext(viewer.getPage() + 1);
			else if (bias == Position.Bias.Backward)
				return findPrevious(viewer.getPage() - 1);
			else
			{
				// With no direction, the current page is tried first and then the pages after it.
				boolean ok = findOnPage(viewer.getPage());
				if (!ok)
					ok = findNext(viewer.getPage() + 1);
				return ok;
			}
		}
		return false;
	}

	/**
	 * Holds a word found by findText together with the box built from its word-list coordinates.
	 */
	protected static final class Phrase
	{
		private Rectangle rectangle;
		private String word;

		public Phrase(String word, Rectangle rectangle)
		{
			this.word = word;
			this.rectangle = rectangle;
		}

		public Rectangle getRectangle()
		{
			return rectangle;
		}

		public String getWord()
		{
			return word;
		}

		@Override
		public String toString()
		{
			return word + " " + rectangle;
		}
	}

	private List<Phrase> findText(final PdfDecoder decoder, final int page, String text) throws PdfException
	{
		final List<Phrase> wordCache = new ArrayList<Phrase>();
		decoder.setExtractionMode(1);
		try
		{
			decoder.decodePageInBackground(page);
		}
		catch (final Exception ex)
		{
			throw new PdfException();
		}
		decoder.getPdfBackgroundData();
		PdfGroupingAlgorithms currentGrouping = decoder.getGroupingObject();
		PdfPageData currentPageData = decoder.getPdfPageData();
		int x1 = currentPageData.getCropBoxX(page);
		int x2 = currentPageData.getCropBoxWidth(page);
		int y1 = currentPageData.getCropBoxHeight(page);
		int y2 = currentPageData.getCropBoxY(page);
		// The word list is flat, with five entries per word: the word, then four coordinate
		// strings. The loop below reads them in that order and truncates each coordinate to an
		// int.
		List list = currentGrouping.extractTextAsWordlist(x1, y1, x2, y2, page, true, " ;:,");
		if (list != null)
		{
			Iterator wordIterator = list.iterator();
			while (wordIterator.hasNext())
			{
				String word = (String) wordIterator.next();
				word = Strip.convertToText(word, true);
				int wx1 = (int) Float.parseFloat((String) wordIterator.next());
				int wy1 = (int) Float.parseFloat((String) wordIterator.next());
				int wx2 = (int) Float.parseFloat((String) wordIterator.next());
				int wy2 = (int) Float.parseFloat((String) wordIterator.next());
				// The token is already lower case, so lowering the word makes the contains test
				// case-insensitive. Words with a first x of zero or less are dropped. For example,
				// wx1=100, wy1=520, wx2=160, wy2=508 gives Rectangle(100, 508, 60, 12).
				if (wx1 > 0 && word.toLowerCase().contains(text))
					wordCache.add(new Phrase(word, new Rectangle(wx1, wy2, wx2 - wx1, Math.abs(wy1 - wy2))));
			}
		}
		Collections.sort(wordCache, wordListComparator);
		decoder.flushObjectValues(false);
		return wordCache;
	}

}
