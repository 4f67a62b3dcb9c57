/*
 * Holds a stack depth and a hyperlink string that starts out empty.
 */
package ch.abacus.lib.rtf.renderer;

public class SField {
    public int m_iStackDepth;
    public String m_strHyperlink;

    public SField( int iStackDepth ) {
        m_iStackDepth = iStackDepth;
        m_strHyperlink = "";
        }
    };
