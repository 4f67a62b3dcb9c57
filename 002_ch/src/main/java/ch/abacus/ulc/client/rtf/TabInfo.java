/*
 * Immutable value holding a ruler's display unit, default tab and tab string. All three are set
 * once by the package-private constructor and read through getters.
 */
package ch.abacus.ulc.client.rtf;

/**
 * Tab information for the ruler.
 */
public final class TabInfo {
    private final int displayUnit;
    private final int defaultTab;
    private final String tabs;

    TabInfo(int displayUnit, int defaultTab, String tabs) {
        this.displayUnit = displayUnit;
        this.defaultTab = defaultTab;
        this.tabs = tabs;
    }

    public int getDisplayUnit() {
        return displayUnit;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public String getTabs() {
        return tabs;
    }

    @Override
    public String toString() {
        // For example, displayUnit 1, defaultTab 720 and tabs "a" print as TabInfo{displayUnit=1,
        // defaultTab=720, tabs='a'}.
        return "TabInfo{" +
                "displayUnit=" + displayUnit +
                ", defaultTab=" + defaultTab +
                ", tabs='" + tabs + '\'' +
                '}';
    }
}
