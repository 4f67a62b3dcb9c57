package ch.abacus.ulc.client.util;

import javax.swing.ListCellRenderer;

/**
 * List cell renderer that also reports the left margin before its text.
 */
public interface TextMarginListCellRenderer<E> extends ListCellRenderer<E>
{
   /*
    * get left margin of text
    */
   public int getLeftMargin();
}
