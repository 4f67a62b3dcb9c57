/*
 * Property editor: handles an edit event and decides for each property whether it shows.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.client.pi.display.editor.PropertyEditorEvent;

public interface PropertyEditorInterface
{

   public void edit(PropertyEditorEvent pee);

   public boolean isVisible(Property prop);

}
