// Stand-in for the embedded HTML browser library (ice.*), written from the project's callers.
package ice.pilots.html4;

/** The HTML renderer of a viewport. */
public interface ThePilot {

    /** The selected text ("" when nothing is selected). */
    String getSelectedText();
}
