/*
 * Appends text to one StringBuilder while tracking an indentation level and whether the current
 * line is still empty. Indentation is written late, when the first text of a line arrives, so
 * indent and outdent change only lines not started yet.
 */
package ch.abacus.ulc.client.uitest.load;

/**
 * Builds an indented, line oriented description (the XML-like dumps of requests and extracted response
 * data). Every line starts with the indentation that is current when its first text is written; text
 * written straight into {@link #stringBuilder()} counts as written on the current line.
 */
public class DescriptionBuilder {

   private static final String INDENT = "  ";

   private final StringBuilder sb = new StringBuilder();

   /**
    * The number of indentation steps; it never drops below zero, because outdent stops there.
    */
   private int level;

   /**
    * True after a newline until text is written, so the indentation is inserted once per line.
    */
   private boolean atLineStart = true;

   public DescriptionBuilder append(Object _o) {
      startLine();
      sb.append(_o);
      return this;
   }

   public DescriptionBuilder append(String _s) {
      startLine();
      sb.append(_s);
      return this;
   }

   public DescriptionBuilder append(int _i) {
      startLine();
      sb.append(_i);
      return this;
   }

   /** Ends the current line. */
   public DescriptionBuilder newLine() {
      sb.append('\n');
      atLineStart = true;
      return this;
   }

   /** Ends the current line unless nothing has been written on it yet. */
   public DescriptionBuilder onNewLine() {
      // Lets callers make sure they are on a fresh line without producing empty lines: right after
      // newLine it does nothing.
      return atLineStart ? this : newLine();
   }

   /** Lines started from now on are indented one step further. */
   public DescriptionBuilder indent() {
      level++;
      return this;
   }

   /** Lines started from now on are indented one step less. */
   public DescriptionBuilder outdent() {
      if (level > 0) {
         level--;
      }
      return this;
   }

   /** The builder to write to directly, positioned on the current (indented) line. */
   public StringBuilder stringBuilder() {
      startLine();
      return sb;
   }

   /**
    * Example: at level 2, the first append on a line writes four spaces, and later appends on that
    * line write none.
    */
   private void startLine() {
      if (atLineStart) {
         for (int i = 0; i < level; i++) {
            sb.append(INDENT);
         }
         atLineStart = false;
      }
   }

   @Override
   public String toString() {
      return sb.toString();
   }
}
