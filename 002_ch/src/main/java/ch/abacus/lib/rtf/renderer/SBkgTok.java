/*
 * Holds a background rectangle and its colour index, which defaults to -1. clone makes a new
 * instance with all five fields copied.
 */
package ch.abacus.lib.rtf.renderer;

class SBkgTok implements Cloneable {   
    public int m_x;
    public int m_y;
    public int m_w;
    public int m_h;

    public int m_iColorIndex;
    
    public SBkgTok() {
        m_iColorIndex = -1;
        m_h = 0; m_w = 0; m_y = 0; m_x = 0;
        }
        
    public Object clone() throws CloneNotSupportedException {
        SBkgTok n = new SBkgTok();
        n.m_x = m_x;
        n.m_y = m_y;
        n.m_w = m_w;
        n.m_h = m_h;
        n.m_iColorIndex = m_iColorIndex;
        return n;
        }
    };
