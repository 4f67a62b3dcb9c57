/*
 * Immutable value object pairing a page number and a decoder page number with two x/y points, an
 * original one and a calculated one; the constructor fixes all values and getters only read them.
 */
package ch.abacus.ulc.client.preview;

public class PdfPosition
{
    private int originalX;
    private int originalY;
    private int calculatedX;
    private int calculatedY;

    private int page;
    private int decoderPage;

    /**
     * Mind the parameter order: page comes first and decoderPage last, with the original point
     * before the calculated one.
     */
    public PdfPosition(int page, int originalX, int originalY, int calculatedX, int calculatedY, int decoderPage)
    {
        this.page = page;
        this.originalX = originalX;
        this.originalY = originalY;
        this.calculatedX = calculatedX;
        this.calculatedY = calculatedY;
        this.decoderPage = decoderPage;
    }

    public int getOriginalX()
    {
        return originalX;
    }

    public int getOriginalY()
    {
        return originalY;
    }

    public int getCalculatedX()
    {
        return calculatedX;
    }

    public int getCalculatedY()
    {
        return calculatedY;
    }

    public int getPage()
    {
        return page;
    }

    public int getDecoderPage()
    {
        return decoderPage;
    }
}
