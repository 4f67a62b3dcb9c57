package ch.abacus.ulc.client.abamenu.layout;

import com.ulcjava.base.client.UIContainer;

/**
 * ULC container whose panel is laid out by AbaMenuLayout, holding the column visibility flags the
 * layout reads.
 */
public class UIAbaMenuLayoutPane extends UIContainer {

    /** Shall the left window of menu be visible */
    private boolean m_visibleLeftColumn = true;

    /** Shall the right window of menu be visible */
    private boolean m_visibleRightColumn = true;

    /** {@inheritDoc} */
    @Override
    protected Object createBasicObject(Object[] arguments) {
        // Each basic panel gets its own layout bound to this pane.
        return new BasicAbaMenuLayoutPane();
    }

    /**
     * Returns the basic Abamenu layout pane.
     * @return The Basic Abamenu pane
     */
    public BasicAbaMenuLayoutPane getBasicAbaMenuLayoutPane() {
        return (BasicAbaMenuLayoutPane) getBasicObject();
    }


    /**
     * Makes the left window visible or invisible.
     * @param bVisible True to make visible, false to make invisible
     */
    public void setVisibleLeftColumn(boolean bVisible) {
        m_visibleLeftColumn = bVisible;

        // Invalidating before validating forces layoutContainer to run now, so the new flag takes
        // effect at once.
        getBasicAbaMenuLayoutPane().invalidate();
        getBasicAbaMenuLayoutPane().validate();
    }

    /**
     * Makes the right window visible or invisible.
     * @param bVisible True to make visible, false to make invisible
     */
    public void setVisibleRightColumn(boolean bVisible) {
        m_visibleRightColumn = bVisible;

        getBasicAbaMenuLayoutPane().invalidate();
        getBasicAbaMenuLayoutPane().validate();
    }

    /**
     * Returns true, if-and-only-if, the left windows should be seen in the layout pane
     * @return True if left window should be seen, false if not
     */
    public boolean isVisibleLeftColumn() {
        return m_visibleLeftColumn;
    }

    /**
     * Returns true, if-and-only-if, the right windows should be seen in the layout pane.
     * @return True if right window should be seen, false if not
     */
    public boolean isVisibleRightColumn() {
        return m_visibleRightColumn;
    }


    /**
     * The basic layout pane for the Abamenu.
     */
    public class BasicAbaMenuLayoutPane extends UIContainer.BasicPanel {

        /** Set the layout manager */
        public BasicAbaMenuLayoutPane() {
            super(UIAbaMenuLayoutPane.this);

            // The layout reads the visibility flags from the enclosing pane, not from this panel.
            AbaMenuLayout layout = new AbaMenuLayout(UIAbaMenuLayoutPane.this);
            setLayout(layout);
        }
    }
}
