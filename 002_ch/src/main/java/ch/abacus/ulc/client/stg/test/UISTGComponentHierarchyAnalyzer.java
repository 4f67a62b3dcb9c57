/*
 * Debugging aid that shows a Swing component hierarchy in a dialog, with a tree of components on
 * the left and a reflected property table on the right, and can search for components whose
 * callable references have an unknown context. showComponentTree builds the dialog:
 * VisualComponentNode wraps each AWT component lazily as a tree node, one selection listener
 * outlines the chosen component in orange, and another fills an HTML property table. The scan
 * button runs collectUnknowns on a background thread, which clicks catalog buttons and cycles
 * tabs, waiting through waitAfterChange after each change, and then adds an UNKNOWNS branch to the
 * tree. check4Unknown and reportComponent share the static identifier, and the public instance
 * methods look up ULC ids in the session registry.
 */
package ch.abacus.ulc.client.stg.test;

import ch.abacus.icons.Icons;
import ch.abacus.icons.IconsOther;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.AbaReferenceIdentifier;
import ch.abacus.ulc.client.uitest.function.capture.InteractiveUnkownReporter;
import ch.abacus.ulc.client.uitest.function.capture.ReferenceIdentifier;
import ch.abacus.ulc.client.uitest.function.capture.codegen.AbaConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class UISTGComponentHierarchyAnalyzer extends UIProxy {

    /**
     * Static, so every dialog and every scan in the process uses this one identifier instance.
     */
    private static ReferenceIdentifier identifier = new AbaReferenceIdentifier(new AbaConstantFormatter(), new InteractiveUnkownReporter());

    /**
     * Collects every JButton at any depth whose callable carries a "catalogId" entry in its
     * baggage map. Ids containing "tape" and ids that StringUtil.isNumber accepts are excluded,
     * and list.contains keeps out duplicates.
     */
    private static ArrayList<Component> getCatalogButtons(Container cont) {
        ArrayList<Component> list = new ArrayList<Component>();
        CheckDetailComponent<Component> detailCheck = new CheckDetailComponent<Component>() {
            public void checkDetail(Component detail, ArrayList<Component> list) {
                if (detail instanceof JButton) {
                    try {
                        ICallable callable = CallableResolver.callableOf(detail);
                        if (null != callable) {
                            // The baggage is cast to a raw HashMap and the id to String, and any
                            // exception from that, such as a missing baggage or a value of another
                            // type, lands in the empty catch and skips the button.
                            Object catalogId = ((HashMap) CallableResolver.baggageOf(callable).getBaggage()).get("catalogId");
                            if (catalogId != null && !list.contains(detail)) {
                                String v = (String) catalogId;
                                if (!v.contains("tape") && !StringUtil.isNumber(v)) {
                                    list.add(detail);
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
            };
        };
        iterateContainer(cont, list, detailCheck);
        return list;
    }

    /**
     * Depth-first walk that hands each child to detailCheck before descending into it, so a
     * container is checked before its own children; cont itself is never checked.
     */
    private static void iterateContainer(Container cont, ArrayList<Component> list, CheckDetailComponent<Component> detailCheck) {
        for (Component comp : cont.getComponents()) {
            detailCheck.checkDetail(comp, list);
            if (comp instanceof Container) {
                iterateContainer((Container) comp, list, detailCheck);
            }
        }
    }

    /**
     * Appends to a list the caller owns. It considers buttons, tables, trees, lists and combo
     * boxes, and text components only when they are enabled and editable, and passes each such
     * component that is showing and not yet listed to check4Unknown.
     */
    private static void collectUnknowns(Container cont, ArrayList<Component> list) {
        CheckDetailComponent<Component> detailCheck = new CheckDetailComponent<Component>() {
            public void checkDetail(Component detail, ArrayList<Component> list) {
                boolean check = false;
                if (detail instanceof AbstractButton) {
                    check = true;
                } else if (detail instanceof JTable) {
                    check = true;
                } else if (detail instanceof JTree) {
                    check = true;
                } else if (detail instanceof JList) {
                    check = true;
                } else if (detail instanceof JComboBox) {
                    check = true;
                } else if (detail instanceof JTextComponent) {
                    check = detail.isEnabled() && ((JTextComponent) detail).isEditable();
                }
                // isShowing skips components on hidden tabs or cards, which is why the other
                // overload switches tabs and clicks catalog buttons before scanning again.
                if (check && detail.isShowing() && !list.contains(detail)) {
                    check4Unknown(detail, list);
                }
            };
        };
        iterateContainer(cont, list, detailCheck);
    }

    /**
     * Returns a new list built in passes: first the current view, then the whole container again
     * either once, or once after each catalog button click when such buttons exist. This
     * detailCheck only reacts to a JTabbedPane: it selects each tab in turn, rescans the root
     * container and the selected tab content, and then restores the tab that was selected before.
     */
    private static ArrayList<Component> collectUnknowns(final Container cont) {
        final ArrayList<Component> list = new ArrayList<Component>();
        final CheckDetailComponent<Component> detailCheck = new CheckDetailComponent<Component>() {
            public void checkDetail(Component detail, ArrayList<Component> list) {
                if (detail instanceof JTabbedPane) {
                    JTabbedPane pane = (JTabbedPane) detail;
                    int count = pane.getTabCount();
                    int index = pane.getSelectedIndex();
                    for (int i = 0; i < count; i++) {
                        // The direct call makes getSelectedComponent below return the new tab at
                        // once, while the queued call repeats the selection on the event thread
                        // before waitAfterChange lets things settle.
                        pane.setSelectedIndex(i);
                        tabSetSelected(pane, i);
                        waitAfterChange();
                        // Rescans from the root cont rather than just the pane, so components
                        // outside the pane that change with the tab are found too; the contains
                        // check keeps repeats out.
                        collectUnknowns(cont, list);
                        if (pane.getSelectedComponent() instanceof Container) {
                            // Passing this as the check means tab panes nested inside the selected
                            // tab are cycled as well.
                            iterateContainer((Container) pane.getSelectedComponent(), list, this);
                        }
                    }
                    tabSetSelected(pane, index);
                    waitAfterChange();
                }
            };
        };
        collectUnknowns(cont, list);
        ArrayList<Component> buttons = getCatalogButtons(cont);
        if (buttons.isEmpty()) {
            iterateContainer(cont, list, detailCheck);
        } else {
            // Buttons are clicked in order without undoing earlier clicks, and the list keeps
            // growing across all clicks.
            for (Component btn : buttons) {
                if (btn instanceof JButton) {
                    doClick((JButton) btn);
                    waitAfterChange();
                    iterateContainer(cont, list, detailCheck);
                }
            }
        }
        return list;
    }

    /**
     * Only queues the change on the event dispatch thread and returns at once; callers follow it
     * with waitAfterChange.
     */
    private static void tabSetSelected(final JTabbedPane pane, final int index) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pane.setSelectedIndex(index);
            }
        });
    }

    /**
     * Queued like tabSetSelected, so the click runs later on the event thread.
     */
    private static void doClick(final JButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * Waits for idle on the first active ULC session, if any, then sleeps another 100 ms. Any
     * exception, interruption included, is printed and swallowed, so the scan carries on.
     */
    public static void waitAfterChange() {
        try {
            if (!UISession.getActiveSessions().isEmpty()) {
                UISession.getActiveSessions().get(0).waitForIdle();
            }
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds comp only when it has a callable, the identifier returns a reference for it, it is not
     * a JPanel, and the reference has an unknownContext.
     */
    private static void check4Unknown(Component comp, ArrayList<Component> list) {
        ICallable callable = CallableResolver.callableOf(comp);
        if (null == callable) {
            return;
        }
        Ref reference = identifier.reference(callable);
        if (reference != null && !(comp instanceof JPanel)) {
            if (null != reference.unknownContext) {
                list.add(comp);
            }
        }
    }

    /**
     * Called for nodes chosen under UNKNOWNS. unknownContext is saved before useRef and written
     * back after it, so the reference still carries its context whatever useRef does to that
     * field.
     */
    private static void reportComponent(Object comp) {
        ICallable callable = CallableResolver.callableOf(comp);
        if (null == callable) {
            return;
        }
        Ref reference = identifier.reference(callable);
        if (reference != null && !(comp instanceof JPanel)) {
            if (null != reference.unknownContext) {
                Object obj = reference.unknownContext;
                identifier.useRef(reference);
                reference.unknownContext = obj;
            }
        }
    }

    /**
     * True only when the container itself resolves to a callable; this decides whether the scan
     * button is offered.
     */
    private static boolean isAbaMovie(Container cont) {
        ICallable callable = CallableResolver.callableOf(cont);
        return null != callable;
    }

    /**
     * Walks up the parents to a Frame to own the dialog; with no Frame ancestor nothing is shown.
     * Click listeners on the components are added only after the dialog is made visible.
     */
    public static void showComponentTree(Container container) {
        Container parent = container;
        while (parent != null && !(parent instanceof Frame)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            final JDialog diag = new JDialog((Frame) parent);
            diag.setPreferredSize(new Dimension(1024, 768));
            final VisualComponentNode root = new VisualComponentNode(null, container);
            final JTree tree = new JTree(root);
            tree.addTreeSelectionListener(new TreeSelectionListener() {
                // Holds the original border of the highlighted component; it has at most one
                // entry, because it is emptied on every selection change.
                private Map<Component, Border> cachedBorders = new HashMap<Component, Border>();

                public void valueChanged(TreeSelectionEvent e) {
                    // Restoring first means the orange outline never stays on a component once
                    // another node is chosen or the selection is cleared. Only JComponents are
                    // ever stored, so the cast holds.
                    for (Component comp : cachedBorders.keySet()) {
                        ((JComponent) comp).setBorder(cachedBorders.get(comp));
                    }
                    cachedBorders.clear();
                    // A null path means the selection was cleared, and then only the restore above
                    // happens.
                    if (e.getNewLeadSelectionPath() != null) {
                        Component comp = ((VisualComponentNode) e.getNewLeadSelectionPath().getLastPathComponent()).component;
                        if (comp != null && comp instanceof JComponent) {
                            JComponent newComponent = (JComponent) comp;
                            cachedBorders.put(newComponent, newComponent.getBorder());
                            newComponent.setBorder(BorderFactory.createLineBorder(Color.orange));
                        }
                    }
                }
            });

            JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            final JScrollPane scrollPane = new JScrollPane(tree);
            // The listener removes itself on the first click, so the scan can run only once per
            // dialog.
            if (isAbaMovie(container)) {
                final JButton btn = new JButton("check for AbaMovie Unknowns");
                btn.setIcon(Utilities.getIconByID(Icons.FIND_PAGE));
                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        JButton btn = (JButton) event.getSource();
                        btn.removeActionListener(this);
                        // Runs off the event thread because waitAfterChange blocks, while the
                        // clicks and tab changes it makes are queued back onto the event thread.
                        Thread t = new Thread() {
                            public void run() {
                                btn.setIcon(Utilities.getIconByID(IconsOther.PROGRESS_BUSY));
                                btn.setText("searching...");
                                ArrayList<Component> unkn = collectUnknowns(container);
                                // Removing the header hides the button once the scan ends, whether
                                // or not anything was found.
                                scrollPane.setColumnHeaderView(null);
                                if (!unkn.isEmpty()) {
                                    // This node wraps the root container, so getChildren first
                                    // fills it from the container's real children. The clear below
                                    // drops those, so the node lists only the found components.
                                    VisualComponentNode unknowns = new VisualComponentNode(root, container) {
                                        public String toString() {
                                            return "UNKNOWNS";
                                        }
                                    };
                                    root.getChildren().add(unknowns);
                                    unknowns.getChildren().clear();
                                    for (Component comp : unkn) {
                                        unknowns.getChildren().add(new VisualComponentNode(unknowns, comp) {
                                            public String toString() {
                                                return "UNKNOWN: " + super.toString();
                                            }
                                        });
                                    }
                                    // The nodes fire no change events, so a fresh model is set to
                                    // make the JTree show the new branch.
                                    tree.setModel(new DefaultTreeModel(root));
                                }
                            };
                        };
                        t.start();
                    }
                });
                scrollPane.setColumnHeaderView(btn);
            }
            splitPane.add(scrollPane);
            final JLabel propertyLabel = new JLabel("");
            JScrollPane propScroll = new JScrollPane(propertyLabel);
            propScroll.setBorder(BorderFactory.createTitledBorder("Properties"));
            splitPane.add(propScroll);
            splitPane.setDividerLocation(0.667);
            diag.add(splitPane);
            tree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent event) {
                    if (event.getNewLeadSelectionPath() != null) {
                        VisualComponentNode node = (VisualComponentNode) event.getNewLeadSelectionPath().getLastPathComponent();
                        Object newComponent = node.component;
                        // Matching is by the parent's label text, so only nodes under the UNKNOWNS
                        // branch are passed to reportComponent.
                        if (node.getParent() != null && node.getParent().toString().equals("UNKNOWNS")) {
                            reportComponent(newComponent);
                        }
                        // TreeMap keeps the property names in alphabetical order for display.
                        Map<String, Object> properties = new TreeMap<String, Object>();
                        // Calls every public no-argument method whose name starts with get or is.
                        // For example getWidth is listed as "Width" and isVisible as "Visible",
                        // while getComponent(int) is dropped by the parameter check. A failing
                        // call is printed and that property left out.
                        for (Method method : newComponent.getClass().getMethods()) {
                            String property = null;
                            if (method.getName().startsWith("get")) {
                                property = method.getName().substring(3);
                            }
                            if (method.getName().startsWith("is")) {
                                property = method.getName().substring(2);
                            }
                            if (method.getParameterTypes().length > 0) {
                                property = null;
                            }
                            if (property != null) {
                                try {
                                    properties.put(property, UISTGComponentHierarchyAnalyzer.toString(method.invoke(newComponent)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The JLabel renders this string as HTML, and array values already contain
                        // <br> separators from toString.
                        String html = "<html><body><table>";
                        for (String property : properties.keySet()) {
                            html = html + "<tr><td valign=top>" + property + "</td><td valign=top>" + properties.get(property) + "</td></tr>";
                        }
                        html = html + "</table></body></html>";
                        propertyLabel.setText(html);
                    }
                }
            });
            diag.setPreferredSize(new Dimension(1024, 768));
            diag.setMinimumSize(new Dimension(1024, 768));
            diag.setVisible(true);

            // Walks every component under the container with an explicit stack and gives each one
            // a click listener that selects the matching path in the tree. These listeners are
            // never removed.
            Stack<Container> containers = new Stack<Container>();
            containers.push(container);
            while (!containers.isEmpty()) {
                Container cont = containers.pop();
                for (Component comp : cont.getComponents()) {
                    comp.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e) {
                            // Collects ancestors from the clicked component's parent up to, but
                            // not including, container, then reverses them so the path runs from
                            // the top. For example, a button in panel B inside panel A gives [A,
                            // B] and the selection path [root, A, B]. The parent is selected
                            // rather than the clicked component, and a step with no matching child
                            // node is skipped.
                            List<Container> path = new ArrayList<Container>();
                            Container parent = ((Component) e.getSource()).getParent();
                            while (parent != null && parent != container) {
                                path.add(parent);
                                parent = parent.getParent();
                            }
                            Collections.reverse(path);
                            VisualComponentNode node = root;
                            List<VisualComponentNode> selectionPath = new ArrayList<VisualComponentNode>();
                            selectionPath.add(node);
                            for (Container c : path) {
                                for (VisualComponentNode childNode : node.getChildren()) {
                                    if (childNode.component == c) {
                                        node = childNode;
                                        selectionPath.add(node);
                                    }
                                }
                            }
                            tree.setSelectionPath(new TreePath(selectionPath.toArray()));
                        };
                    });
                    if (comp instanceof Container) {
                        containers.push((Container) comp);
                    }
                }
            }
        }
    }

    /**
     * Callback that iterateContainer calls for each visited component; implementations add what
     * they find to list.
     */
    private interface CheckDetailComponent<T> {
        void checkDetail(T detail, ArrayList<T> list);
    }

    /**
     * Renders property values compactly: null as "null", a Dimension as "w:10/h:20", a Point or
     * Rectangle in the same style, and arrays element by element joined with <br>, recursing into
     * nested arrays. Anything else goes through string concatenation.
     */
    private static String toString(Object obj) {
        if (obj == null) {
            return "null";
        }
        if (obj instanceof Dimension) {
            Dimension dim = (Dimension) obj;
            return "w:" + dim.width + "/h:" + dim.height;
        }
        if (obj instanceof Point) {
            Point p = (Point) obj;
            return "x:" + p.x + "/y:" + p.y;
        }
        if (obj instanceof Rectangle) {
            Rectangle rect = (Rectangle) obj;
            return "x:" + rect.x + "/y:" + rect.y + "/w:" + rect.width + "/h:" + rect.height;
        }
        if (obj.getClass().isArray()) {
            StringBuffer buf = new StringBuffer();
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    buf.append("<br>");
                }
                buf.append(toString(Array.get(obj, i)));
            }
            return buf.toString();
        }
        return "" + obj;
    }

    /**
     * TreeNode adapter over an AWT component. Children are read from the container on first access
     * and then cached, so later changes to the container are not shown even after a model reset.
     */
    private static class VisualComponentNode implements TreeNode {

        private Component component;
        private VisualComponentNode parent;
        private List<VisualComponentNode> children;

        private VisualComponentNode(VisualComponentNode parent, Component component) {
            this.parent = parent;
            this.component = component;
        }

        public TreeNode getChildAt(int index) {
            return (TreeNode) getChildren().get(index);
        }

        public int getChildCount() {
            return getChildren().size();
        }

        public TreeNode getParent() {
            return parent;
        }

        public int getIndex(TreeNode child) {
            return getChildren().indexOf((VisualComponentNode) child);
        }

        /**
         * Every Container counts as a non-leaf, even an empty one. Because JComponent extends
         * Container, only plain AWT components that are not containers become leaves.
         */
        public boolean isLeaf() {
            return !(component instanceof Container);
        }

        public boolean getAllowsChildren() {
            return !isLeaf();
        }

        public Enumeration children() {
            final Iterator iter = getChildren().iterator();
            return new Enumeration() {
                public boolean hasMoreElements() {
                    return iter.hasNext();
                }

                public Object nextElement() {
                    return iter.next();
                }
            };
        }

        /**
         * For containers the empty list is replaced by one sized to the component count; leaves
         * keep the empty list, so callers never get null.
         */
        private List<VisualComponentNode> getChildren() {
            if (children == null) {
                children = new ArrayList<VisualComponentNode>();
                if (!isLeaf()) {
                    Component[] components = ((Container) component).getComponents();
                    children = new ArrayList<VisualComponentNode>(components.length);
                    for (Component comp : components) {
                        children.add(new VisualComponentNode(this, comp));
                    }
                }
            }
            return children;
        }

        /**
         * The label starts with the layout manager's class name for containers that have a layout,
         * otherwise the component class name, and then adds the size. Preferred size is added only
         * when it differs, e.g. "BorderLayout size=(200, 100) PreferredSize=(180, 100)
         * opaque=true".
         */
        public String toString() {
            String name;
            if (component instanceof Container && ((Container) component).getLayout() != null) {
                name = ((Container) component).getLayout().getClass().getSimpleName();
            } else {
                name = component.getClass().getSimpleName();
            }
            Dimension size = component.getSize();
            name += " size=(" + (int) (size.getWidth()) + ", " + (int) (size.getHeight()) + ")";
            Dimension preferredSize = component.getPreferredSize();
            if (size.getWidth() != preferredSize.getWidth() || size.getHeight() != preferredSize.getHeight()) {
                name += " PreferredSize=(" + (int) (preferredSize.getWidth()) + ", " + (int) (preferredSize.getHeight()) + ")";
            }
            // The hash code tells apart text areas whose other label parts are the same.
            if (component instanceof JTextArea) {
                name += " editable=" + ((JTextArea) component).isEditable();
                name += " hash=" + component.hashCode();
            }
            // Minimum size matters for split pane children, so it is shown only for them and only
            // when it differs from the current size.
            if (component.getParent() instanceof JSplitPane) {
                Dimension minSize = component.getMinimumSize();
                if (size.getWidth() != minSize.getWidth() || size.getHeight() != minSize.getHeight()) {
                    name += " MinimumSize=(" + (int) (minSize.getWidth()) + ", " + (int) (minSize.getHeight()) + ")";
                }
            }
            if (!component.isVisible()) {
                name += " INVISIBLE";
            }
            name += " opaque=" + component.isOpaque();
            return name;
        };

    }

    /**
     * Uses the first active window if there is one; only otherwise is id looked up in the session
     * registry and its basic container shown.
     */
    public void showClientTree(int id) {
        for (Window window : Window.getWindows()) {
            if (window.isActive()) {
                showComponentTree(window);
                return;
            }
        }

        UIContainer container = (UIContainer) getSession().getRegistry().find(id);
        showComponentTree(container.getBasicContainer());
    }

    /**
     * Reports each click on the registered component through invokeULC as "componentClicked" with
     * the id; ids not found in the registry are ignored. Each call adds another listener, so
     * calling it twice for the same id reports every click twice.
     */
    public void addMouseListener(final int id) {
        UIComponent component = (UIComponent) getSession().getRegistry().find(id);
        if (component != null) {
            component.getBasicComponent().addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    invokeULC("componentClicked", new Object[] {id});
                }
            });
        }
    }

}
