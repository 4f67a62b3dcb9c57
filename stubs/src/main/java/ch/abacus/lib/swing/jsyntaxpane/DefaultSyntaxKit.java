// Stand-in for the syntax kit of the syntax-highlighting library the project imports under its own
// package name: the served jsyntaxpane kit, with the lexer open to subclasses, documents that
// offer the token look-ups the project's callers use (SyntaxDocument of this package), and its
// editor components installed once the pane is in a scroll pane (InViewport).
package ch.abacus.lib.swing.jsyntaxpane;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import jsyntaxpane.Lexer;

public class DefaultSyntaxKit extends jsyntaxpane.DefaultSyntaxKit {

    /** The lexer this kit's documents are parsed with. */
    protected final Lexer lexer;

    public DefaultSyntaxKit(Lexer lexer) {
        super(lexer);
        this.lexer = lexer;
    }

    /** The kits the project's panes registered, by content type. */
    private static final Map<String, String> REGISTERED = new LinkedHashMap<String, String>();

    /**
     * Registers the served kits, then again the kits the project's panes registered through this
     * class, so that a pane calling this later does not give another pane's type the served kit.
     */
    public static synchronized void initKit() {
        jsyntaxpane.DefaultSyntaxKit.initKit();
        for (Map.Entry<String, String> kit : REGISTERED.entrySet()) {
            jsyntaxpane.DefaultSyntaxKit.registerContentType(kit.getKey(), kit.getValue());
        }
    }

    public static synchronized void registerContentType(String type, String classname) {
        REGISTERED.put(type, classname);
        jsyntaxpane.DefaultSyntaxKit.registerContentType(type, classname);
    }

    @Override
    public void addComponents(final JEditorPane pane) {
        InViewport.run(pane, this, new Runnable() {
            @Override
            public void run() {
                DefaultSyntaxKit.super.addComponents(pane);
            }
        });
    }

    @Override
    public Document createDefaultDocument() {
        return new SyntaxDocument(lexer);
    }
}
