/*
 * Border-layout pane that keeps a selected index and forwards each change with invokeULC. The
 * Swing component it creates reads and writes that same index through the outer object.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.UIABorderLayoutPane;

public class UISTGRadioGroup extends UIABorderLayoutPane {
    private int selectedIndex;

    public UISTGRadioGroup() {
        super();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Stored before forwarding, so getSelectedIndex reflects the new value at once.
        this.selectedIndex = selectedIndex;
        invokeULC("setSelectedIndex", new Object[] {selectedIndex});
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new UISTGBasicRadioGroup();
    }

    /**
     * Both methods delegate to the outer object, so the two sides share one index.
     */
    public class UISTGBasicRadioGroup extends BasicBorderLayoutPane {
        public UISTGBasicRadioGroup() {
            super();
        }

        public int getSelectedIndex() {
            return UISTGRadioGroup.this.getSelectedIndex();
        }

        public void setSelectedIndex(int selectedIndex) {
            UISTGRadioGroup.this.setSelectedIndex(selectedIndex);
        }
    }
}
