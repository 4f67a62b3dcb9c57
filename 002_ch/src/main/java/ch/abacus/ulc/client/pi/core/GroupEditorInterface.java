/*
 * Group editor: gives a hint, decides visibility per group and handles mouse-triggered edits.
 */
package ch.abacus.ulc.client.pi.core;

import java.awt.event.MouseEvent;

public interface GroupEditorInterface extends EditorInterface
{

   public void edit(MouseEvent e, Group grp);

   public String getHint();

   public boolean isVisible(Group grp);

}
