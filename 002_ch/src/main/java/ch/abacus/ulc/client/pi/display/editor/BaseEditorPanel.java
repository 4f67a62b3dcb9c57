package ch.abacus.ulc.client.pi.display.editor;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Special panel for the BaseEditor component.
 * 
 */
public class BaseEditorPanel extends JPanel{


	/** editor this panel belongs to. */
	private BaseEditor editor;
	
	/**
	 * Constructs the panel.
	 * 
	 * @param editor 
	 * 			the editor this panel belongs to
	 */
	public BaseEditorPanel(BaseEditor editor){
		this.editor = editor;
	}
	
	/**
	 * Lets code that holds only the panel reach the editor's editing component.
	 */
	public Component getMainEditableComponent(){
		return this.editor.getMainEditableComponent();
	}
}
