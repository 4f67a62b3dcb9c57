/*
 * Pairs each iText PdfName action key with the matching FireScriptAction name string. For example,
 * KeyStroke uses "keyboard" and LostFocus uses "lost".
 */
package ch.abacus.lib.print.fire;

import com.itextpdf.text.pdf.PdfName;

public enum PdfActionEventType
{
    /**
     * No constant uses "undefined", so FireScriptAction code 0 has no counterpart here.
     */
    MouseUp(PdfName.U, "mouseup"), MouseDown(PdfName.D, "mousedown"), Enter(PdfName.E, "enter"), Exit(PdfName.X, "exit"),
    KeyStroke(PdfName.K, "keyboard"), GotFocus(PdfName.FO, "focus"), LostFocus(PdfName.BL, "lost"), Format(PdfName.F, "display"), Validate(PdfName.V, "validate"),
    Calculate(PdfName.C, "calculate");

    /**
     * The PdfName key returned by getInternal.
     */
    private final PdfName internal;
    private final String  firePropertyName;

    PdfActionEventType(PdfName name, String firePropertyName)
    {
        this.internal = name;
        this.firePropertyName = firePropertyName;
    }

    public PdfName getInternal()
    {
        return internal;
    }

    public String getFirePropertyName()
    {
        return firePropertyName;
    }
}
