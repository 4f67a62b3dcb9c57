/*
 * Shows a value's text together with the icon whose position in the icon list matches the value's
 * position in the entry list.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.shared.StringPropertyEntry;

import java.util.List;

import javax.swing.Icon;

public class IconLabel extends RenderLabel {

    private List<StringPropertyEntry> list;
    private List<Icon> icons;

    public IconLabel(List<StringPropertyEntry> list, List<Icon> icons) {
        super();
        this.list = list;
        this.icons = icons;

        setOpaque(true);
    }

    /**
     * Searches linearly, comparing each entry with equals against the value, and returns -1 when
     * none matches.
     */
    private int indexOf(Object value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(value)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void refreshLabel(Object value) {
        if (value == null) {
            value = "";
        }

        setText(value.toString());

        int index = indexOf(value);
        // Cleared first so that a value with no matching entry or icon never keeps the previous
        // icon.
        setIcon(null);
        if (index != -1) {
            if (icons != null && index < icons.size()) {
                setIcon(icons.get(index));
            }
        }
    }
}
