/*
 * Callback interface that is told when a section, identified by its schema, is expanded or
 * collapsed.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.shared.stg.STGSectionSchema;

import java.util.EventListener;

public interface UISTGSectionStateChangeListener extends EventListener {

	public void sectionExpanded(STGSectionSchema sectionSchema);

	public void sectionCollapsed(STGSectionSchema sectionSchema);
}
