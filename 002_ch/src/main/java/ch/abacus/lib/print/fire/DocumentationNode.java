package ch.abacus.lib.print.fire;

/**
 * Holds id, hint and help content. There are no setters, so all values are fixed at construction.
 */
public class DocumentationNode {

    private String id;
    private String content;
    private String hint;
    private boolean needsDefaultHelp;

    /**
     * Tree Node
     * 
     * @param id  the id of the node
     * @param hint  the hint text of the node
     * @param content the help content, should contain "\n" for multiline strings
     */
    public DocumentationNode(String id, String hint, String content) {
        this(id, hint, content, false);
    }

    /**
     * The three-argument constructor passes false for needsDefaultHelp.
     */
    public DocumentationNode(String id, String hint, String content, boolean needsDefaultHelp) {
        this.hint = hint;
        this.id = id;
        this.content = content;
        this.needsDefaultHelp = needsDefaultHelp;
    }        
    
    public String getId() {
        return id;
    }
    
    public String getHint() {
        return hint;
    }
    
    public String getContent() {
        return content;
    }

    public boolean needsDefaultHelp() {
        return needsDefaultHelp;
    }
    
}
