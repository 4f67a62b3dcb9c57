/*
 * A plain data node for an anchored component: its name, component, shared anchoring and scale
 * (default 1000), with links to the next and previous nodes of a doubly linked list.
 */
package ch.abacus.ulc.client.vnc.ui.layout;

import java.awt.Component;

public class LocalAnchoringComponent {
    public String name = "";
    public Component component = null;
    public LocalSharedAnchoring anchoring = null;
    public int scale = 1000;
    public LocalAnchoringComponent nextAnchoringComponent = null;
    public LocalAnchoringComponent prevAnchoringComponent = null;
}
