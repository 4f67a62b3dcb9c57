/*
 * Text edit backed by the UIAHtmlEditor that getImpl returns; focus, type, typeNew and changeMode
 * return the editor, and resetModified and isModified are marked @TestOnly.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.html.UIAHtmlEditor;

/**
 * @see UIAHtmlEditor
 */
public interface IAStyledTextEditor extends ITextEdit {
    
    IAStyledTextEditor focus(IInteraction _Interaction);
    
    IAStyledTextEditor type(IInteraction _Interaction);
    
    IAStyledTextEditor typeNew(Object value);
    
    IAStyledTextEditor changeMode(Object mode);
    
    UIAHtmlEditor getImpl();
    
    void awaitAsync();
    
    @TestOnly
    void resetModified();
    
    @TestOnly
    boolean isModified();
    
}
