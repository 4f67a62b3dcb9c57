// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name): the served XML kit, configured from the editor pane it is installed in when that pane
// offers a getConfiguration() with the settings the server sent (UIAXMLPane); its editor components
// are installed once the pane is in a scroll pane (InViewport); its documents are this package's.
package ch.abacus.lib.swing.jsyntaxpane.syntaxkits.defaults;

import ch.abacus.lib.swing.jsyntaxpane.InViewport;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;

import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import jsyntaxpane.lexers.XmlLexer;

public class XmlSyntaxKit extends jsyntaxpane.syntaxkits.XmlSyntaxKit {

    @Override
    public void install(JEditorPane editorPane) {
        try {
            Method getter = editorPane.getClass().getMethod("getConfiguration");
            Object configuration = getter.invoke(editorPane);
            if (configuration instanceof Properties) {
                setConfig((Properties) configuration);
            }
        } catch (NoSuchMethodException e) {
            // a pane without its own settings keeps the kit's
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.install(editorPane);
    }

    /** Documents of this package's kind, which offer the project's look-ups (clearUndos). */
    @Override
    public Document createDefaultDocument() {
        return new SyntaxDocument(new XmlLexer());
    }

    @Override
    public void addComponents(final JEditorPane pane) {
        InViewport.run(pane, this, new Runnable() {
            @Override
            public void run() {
                XmlSyntaxKit.super.addComponents(pane);
            }
        });
    }
}
