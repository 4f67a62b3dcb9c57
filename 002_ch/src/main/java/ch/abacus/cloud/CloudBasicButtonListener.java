/*
 * Subclasses Swing's BasicButtonListener without changes, passing the given button straight to the
 * superclass constructor.
 */
package ch.abacus.cloud;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

/**
 * A wrapper class for BasicButtonListener
 */
public class CloudBasicButtonListener extends BasicButtonListener
{

    public CloudBasicButtonListener(AbstractButton b)
    {
        super(b);
    }
}
