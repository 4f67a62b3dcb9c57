// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;

/**
 * Spell checking of a pane through a {@link ProofReader}: paragraphs are sent when the pane gets
 * the checker and when they change (half a second after the last change), the findings are kept
 * and underlined.
 */
public class EditorSpellChecker {

    private final Locale locale;
    private final ProofReader proofReader;
    private final List<SpellWord> words = new ArrayList<>();
    private final List<Object> highlights = new ArrayList<>();
    private final List<Element> pending = new ArrayList<>();
    private final Timer timer;
    private final DocumentListener listener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            shift(e.getOffset(), e.getLength());
            changed(e.getOffset());
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            words.removeIf(w -> w.getOffset() + w.getLength() > e.getOffset() && w.getOffset() < e.getOffset() + e.getLength());
            shift(e.getOffset(), -e.getLength());
            changed(e.getOffset());
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }
    };
    private JWordTextPane pane;
    private JWordDocument document;
    private int generation;

    public EditorSpellChecker(Locale locale, ProofReader proofReader) {
        this.locale = locale;
        this.proofReader = proofReader;
        proofReader.init(locale);
        timer = new Timer(500, e -> sendPending());
        timer.setRepeats(false);
    }

    public Locale getLocale() {
        return locale;
    }

    /** Whether a found word is reported; words of one char and numbers are not. */
    protected boolean canCheck(String word) {
        if (word == null || word.length() < 2) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            if (Character.isLetter(word.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether findings of this category are reported. */
    protected boolean canCheckCategory(String category) {
        return true;
    }

    void attach(JWordTextPane pane) {
        detach();
        this.pane = pane;
        checkAll();
    }

    void detach() {
        if (document != null) {
            document.removeDocumentListener(listener);
        }
        timer.stop();
        clear();
        pane = null;
        document = null;
    }

    void documentReplaced() {
        if (pane != null) {
            checkAll();
        }
    }

    /** Checks the whole text again. */
    public void checkAll() {
        if (pane == null) {
            return;
        }
        if (document != pane.getDocument()) {
            if (document != null) {
                document.removeDocumentListener(listener);
            }
            document = pane.getDocument();
            document.addDocumentListener(listener);
        }
        clear();
        pending.clear();
        collectParagraphs(document.getDefaultRootElement(), pending);
        sendPending();
    }

    private static void collectParagraphs(Element e, List<Element> out) {
        if (e.getElementCount() > 0 && e.getElement(0).isLeaf()) {
            out.add(e);
            return;
        }
        for (int i = 0; i < e.getElementCount(); i++) {
            collectParagraphs(e.getElement(i), out);
        }
    }

    private void shift(int from, int delta) {
        for (SpellWord w : words) {
            if (w.getOffset() >= from) {
                w.add(delta);
            }
        }
    }

    private void changed(int offset) {
        if (document == null) {
            return;
        }
        Element p = document.getParagraphElement(offset);
        if (!pending.contains(p)) {
            pending.add(p);
        }
        timer.restart();
    }

    private void sendPending() {
        if (document == null || pending.isEmpty()) {
            return;
        }
        List<ProofReaderElement> elements = new ArrayList<>();
        for (Element p : pending) {
            int start = p.getStartOffset();
            int end = Math.min(p.getEndOffset(), document.getLength());
            if (end <= start || p.getDocument() != document) {
                continue;
            }
            try {
                // results for this paragraph replace the ones it had
                removeWords(start, end);
                elements.add(new ProofReaderElement(document.getText(start, end - start), start));
            } catch (BadLocationException e) {
                // skip a paragraph removed meanwhile
            }
        }
        pending.clear();
        if (elements.isEmpty()) {
            return;
        }
        final int gen = generation;
        proofReader.checkText(new ProofReaderEvent(elements) {
            @Override
            public void checked(List<ProofReaderResult> result) {
                if (gen == generation) {
                    take(result);
                }
            }
        });
    }

    private void take(List<ProofReaderResult> results) {
        for (ProofReaderResult r : results) {
            for (SpellWord w : r.getWords()) {
                if (!canCheck(w.getText()) || (!w.isSpellError() && !canCheckCategory(w.getCategory()))) {
                    continue;
                }
                w.add(r.getElement().getOffset());
                words.add(w);
            }
        }
        words.sort(Comparator.comparingInt(SpellWord::getOffset));
        repaintHighlights();
    }

    private void removeWords(int start, int end) {
        words.removeIf(w -> w.getOffset() >= start && w.getOffset() < end);
        repaintHighlights();
    }

    private void clear() {
        generation++;
        words.clear();
        repaintHighlights();
    }

    private void repaintHighlights() {
        if (pane == null) {
            return;
        }
        Highlighter h = pane.getHighlighter();
        for (Object tag : highlights) {
            h.removeHighlight(tag);
        }
        highlights.clear();
        for (SpellWord w : words) {
            try {
                highlights.add(h.addHighlight(w.getOffset(), w.getOffset() + w.getLength(),
                        new JWordHighlighter.SquigglePainter(w.isSpellError() ? Color.red : new Color(0x2060D0))));
            } catch (BadLocationException e) {
                // a word beyond the text is not shown
            }
        }
    }

    /** The first finding that ends after pos, or null. */
    SpellWord nextError(int pos) {
        for (SpellWord w : words) {
            if (w.getOffset() + w.getLength() > pos) {
                return w;
            }
        }
        return null;
    }

    List<SpellWord> getWords() {
        return Collections.unmodifiableList(words);
    }

    void dispose() {
        detach();
        proofReader.dispose();
    }
}
