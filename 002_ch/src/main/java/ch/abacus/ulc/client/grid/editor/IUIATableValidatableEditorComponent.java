/*
 * Lets a table editor be handed the UIComponent that serves as its editor.
 */
package ch.abacus.ulc.client.grid.editor;

import com.ulcjava.base.client.UIComponent;

public interface IUIATableValidatableEditorComponent {

    public void setUIComponent(UIComponent editorComponent);

}
