/*
 * Stores four border widths and their colour indices. setInvalid marks every field -1 as not set.
 * copyStylePropIfNotSet then fills the unset fields from a style, and setDefaultIfNotSet turns the
 * remaining ones into 0.
 */
package ch.abacus.lib.rtf.renderer;

class SBorderProp {
    public int iBorderL; /**  left border width              (border((l))*/
    public int iBorderR; /**  right border width             (border((r))*/
    public int iBorderT; /**  top border width               (border((t))*/
    public int iBorderB; /**  bottom border width            (border((b))*/
    public int iBorderColorIndexL;
    public int iBorderColorIndexR;
    public int iBorderColorIndexT;
    public int iBorderColorIndexB;

    public SBorderProp() {
        reset();
        }

    public void reset() {
        iBorderB = 0;
        iBorderT = 0;
        iBorderR = 0;
        iBorderL = 0;
        iBorderColorIndexB = 0;
        iBorderColorIndexT = 0;
        iBorderColorIndexR = 0;
        iBorderColorIndexL = 0;
        }

    /**
     * OR-ing the widths is nonzero when any width is nonzero. For example, T=15 with the others 0
     * gives true. Unset values of -1 also count.
     */
    public boolean anyBorder() {
        return (iBorderL | iBorderR | iBorderT | iBorderB) != 0;
        }

    /**
     * Field-by-field copy, so changing the copy leaves this object untouched.
     */
    public SBorderProp copy() {
        SBorderProp n = new SBorderProp();
        n.iBorderL = iBorderL;
        n.iBorderR = iBorderR;
        n.iBorderT = iBorderT;
        n.iBorderB = iBorderB;
        n.iBorderColorIndexL = iBorderColorIndexL;
        n.iBorderColorIndexR = iBorderColorIndexR;
        n.iBorderColorIndexT = iBorderColorIndexT;
        n.iBorderColorIndexB = iBorderColorIndexB;
        return n;
        }

    public void setInvalid() {
        iBorderB = -1;
        iBorderT = -1;
        iBorderR = -1;
        iBorderL = -1;
        iBorderColorIndexB = -1;
        iBorderColorIndexT = -1;
        iBorderColorIndexR = -1;
        iBorderColorIndexL = -1;
        }

    /**
     * Only -1 fields change, so explicit values stay.
     */
    public void setDefaultIfNotSet() {
        if ( iBorderL == -1 ) iBorderL = 0;
        if ( iBorderR == -1 ) iBorderR = 0;
        if ( iBorderT == -1 ) iBorderT = 0;
        if ( iBorderB == -1 ) iBorderB = 0;
        if ( iBorderColorIndexL == -1 ) iBorderColorIndexL = 0;
        if ( iBorderColorIndexR == -1 ) iBorderColorIndexR = 0;
        if ( iBorderColorIndexT == -1 ) iBorderColorIndexT = 0;
        if ( iBorderColorIndexB == -1 ) iBorderColorIndexB = 0;
        }

    /*-------------------------------------------------------------------*/
    public void copyStylePropIfNotSet( SBorderProp src ) {
        // Only fields still -1 take the style's value, so explicit settings, including 0, win over
        // the style.
        if ( iBorderL == -1 ) iBorderL = src.iBorderL;
        if ( iBorderR == -1 ) iBorderR = src.iBorderR;
        if ( iBorderT == -1 ) iBorderT = src.iBorderT;
        if ( iBorderB == -1 ) iBorderB = src.iBorderB;
        if ( iBorderColorIndexL == -1 ) iBorderColorIndexL = src.iBorderColorIndexL;
        if ( iBorderColorIndexR == -1 ) iBorderColorIndexR = src.iBorderColorIndexR;
        if ( iBorderColorIndexT == -1 ) iBorderColorIndexT = src.iBorderColorIndexT;
        if ( iBorderColorIndexB == -1 ) iBorderColorIndexB = src.iBorderColorIndexB;
        }

    };
