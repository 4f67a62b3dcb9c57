package ch.abacus.lib.rtf.renderer;

import ch.abacus.lib.phoenix.util.font.BaseFontPatcher;
import ch.abacus.lib.phoenix.util.font.BaseFormatRenderer;

/**
 * Renders RTF text: parses it, lays it out for a given width and
 * draws it to an IParserDrawOutput.
 */
public class RtfRenderer extends BaseFormatRenderer {

    private RtfParser parser = new RtfParser();
    private ParserOutputRenderer renderer;

    /**
     * @param fontPatcher a non null reference
     */
    public RtfRenderer(BaseFontPatcher fontPatcher) {
        // No Graphics is given here, so the font metrics are built with a null Graphics.
        IRendererFont fontRenderer = new RtfFontRenderer(fontPatcher, null);
        renderer = new ParserOutputRenderer(fontRenderer);
    }

    /**
     * Call parse and then render before getSplitPos or draw. Table split positions depend on row
     * positions set during render.
     */
    public void parse(String text) throws RtfParserException {
        parser.parse(text, renderer);
    }

    public int render(int width) {
        return renderer.render(width, false);
    }

    public int getSplitPos(int nextSplitPos) {
        return renderer.getSplitPos(nextSplitPos);
    }

    public void draw(IParserDrawOutput output, int start, int height) {
        renderer.draw(start, height, output);
    }

}
