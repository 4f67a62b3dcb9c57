/*
 * An Option of kind ProjectObject with no display label, so its name is shown.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class ProjectObjectOption extends Option {
	public ProjectObjectOption(String name) {
		super(name, OptionType.ProjectObject);
	}
}
