/*
 * Holds request or response data as a tree of nodes linked by first-child and next-sibling
 * references, with the shared NONE sentinel ending every chain. A Builder turns a flat sequence of
 * append, push and pop calls into such a tree, using one stack that keeps a head and a tail entry
 * for each open level. compare walks two trees in step and, at the first pair of nodes whose data
 * differs, returns a Diff holding the path from the top level down to that pair. Node supplies the
 * text forms used by toString and toXMLishString, and subclasses extend them with context,
 * location and baggage.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.ArrayUtils;
import ch.abacus.ulc.client.uitest.load.DescriptionBuilder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.annotation.concurrent.ThreadSafe;

/** Represents the data found in a {@link com.ulcjava.base.shared.internal.Request request} or other {@link ch.abacus.ulc.client.uitest.Response response}.
 * This representation is used for determining structural similarity of
 * response data. The data tree holds
 * enough structural information so that at least assertions can be made
 * about the path to a node. */
@Reviewed("CR-ATK-183")
@ThreadSafe
public class ResponseDataTree
{
    /**
     * Only the Builder and the EMPTY constant create trees, and the root may be NONE, as it is in
     * EMPTY.
     */
    private ResponseDataTree (Node _root)
    {
        this.root = _root;
    }

    public Node root ()
    {
        return this.root;
    }

    private final Node root;

    /**
     * Subclasses supply the links and the data; oidInfo and calledMethodName default to nothing,
     * so a node shows no context unless a subclass overrides them.
     */
    public static abstract class Node
    {
        /** The next sibling at the current level or {@link ResponseDataTree#NONE}. */
        protected abstract Node next ();

        /** The first child element or {@link ResponseDataTree#NONE} if there is none. */
        protected abstract Node firstChild ();

        /** The data held by this node. */
        protected abstract /*@Nullable*/Object data ();

        /**
         * Compares only the data of the two nodes, not their children or siblings; the NONE
         * sentinel returns itself as data, which is how compare tells that a sibling chain has
         * ended.
         */
        public final boolean dataEquals (Node _to)
        {
            return ArrayUtils.deepEquals(this.data(), _to.data());
        }

        public IOidInfo oidInfo ()
        {
            return IOidInfo.NONE;
        }

        public /*@Nullable*/String calledMethodName ()
        {
            return null;
        }

        /**
         * Context is the called method and then the baggage, each starting with a space and each
         * left out when missing, so a node with neither adds nothing.
         */
        protected void appendContextTo (StringBuilder _to)
        {
            this.appendCalledMethodTo(_to);
            this.appendBaggageTo(_to);
        }

        protected void appendBaggageTo (StringBuilder _to)
        {
            Object baggage = this.oidInfo().baggage().getBaggage();
            if (null != baggage) {
                // Map baggage is printed with its entries sorted by key, so the text does not
                // depend on the map's iteration order.
                if (baggage instanceof Map<?, ?>)
                {
                    Map<?, ?> map = (Map<?, ?>) baggage;
                    Set<? extends Map.Entry<?, ?>> entries = map.entrySet();
                    List<Map.Entry<?, ?>> sorted = New.list(entries.size());
                    sorted.addAll(entries);
                    Collections.sort(sorted, new Comparator<Map.Entry<?, ?>>()
                    {
                        // Null keys sort first, comparable keys use their own order, and any other
                        // key falls back to comparing its toString text.
                        @SuppressWarnings({ "unchecked", "rawtypes" })
                        public int compare (Map.Entry<?, ?> _o1, Map.Entry<?, ?> _o2)
                        {
                            Object k1 = _o1.getKey();
                            Object k2 = _o2.getKey();
                            if (k1 == null)
                                return k2 == null ? 0 : -1;
                            if (k2 == null)
                                return 1;
                            if (k1 instanceof Comparable<?>)
                                return ((Comparable) k1).compareTo(k2);
                            return k1.toString().compareTo(k2.toString());
                        }
                    });
                    _to.append(" #").append(sorted);
                }
                else
                {
                    _to.append(" #").append(baggage);
                }
            }
        }

        protected void appendCalledMethodTo (StringBuilder _to)
        {
            String called = this.calledMethodName();
            // Both null and the empty name count as no call; a name such as open is shown as "
            // open()".
            if (null != called && !"".equals(called)) {
                _to.append(" ").append(called).append("()");
            }
        }

        /**
         * Base nodes have no location; subclasses that know where their data came from add it
         * here.
         */
        protected void appendLocationTo (StringBuilder _to)
        {
            // NOP
        }

        protected void appendDataTo (StringBuilder _to)
        {
            _to.append(ArrayUtils.deepToString(this.data()));
        }

        /**
         * A single node's text is its data, then its context, then its location; children and
         * siblings are not included, as toString shows.
         */
        protected void appendThisTo (StringBuilder _to)
        {
            this.appendDataTo(_to);
            this.appendContextTo(_to);
            this.appendLocationTo(_to);
        }

        /**
         * Prints this node and every later sibling, separated by spaces, each followed by its
         * children inside braces; a root a with children b and c and a sibling d gives "a { b c }
         * d".
         */
        protected void appendTreeTo (StringBuilder _to)
        {
            this.appendSubTreeTo(_to);
            for (Node n = this.next(); n != NONE; n = n.next()) {
                _to.append(" ");
                n.appendSubTreeTo(_to);
            }
        }

        private void appendSubTreeTo (StringBuilder _to)
        {
            this.appendThisTo(_to);
            Node firstChild = this.firstChild();
            if (NONE != firstChild) {
                _to.append(" { ");
                firstChild.appendTreeTo(_to);
                _to.append(" }");
            }
        }

        @Override
        public String toString ()
        {
            StringBuilder b = new StringBuilder();
            this.appendThisTo(b);
            return b.toString();
        }
        
        public String contextString()
        {
            StringBuilder b = new StringBuilder();
            this.appendContextTo(b);
            return b.toString();
        }
        
        public String dataString()
        {
            StringBuilder b = new StringBuilder();
            this.appendDataTo(b);
            return b.toString();
        }

        /**
         * Writes the opening tag with context and location as attributes, then the node's data as
         * element text; appendXMLEndNodeTo closes the tag after any children.
         */
        protected void appendXMLNodeTo (DescriptionBuilder _to)
        {
            _to.append("<elt ctx=\"");
            this.appendContextTo(_to.stringBuilder());
            _to.append("\" src=\"");
            this.appendLocationTo(_to.stringBuilder());
            _to.append("\">")
               .append(this.data());
        }

        protected void appendXMLEndNodeTo (DescriptionBuilder _to)
        {
            _to.append("</elt>");
        }
    }

    /**
     * The Builder sets firstChild and next directly on these nodes; both links start as NONE.
     */
    public static abstract class DataNode extends Node
    {
        @Override
        protected Node firstChild ()
        {
            return this.firstChild;
        }

        @Override
        protected Node next ()
        {
            return this.next;
        }

        private Node firstChild = ResponseDataTree.NONE;
        private Node next = ResponseDataTree.NONE;
    }

    /**
     * The path starts with a head element that holds no nodes; path() skips it, and the head's
     * last points at the deepest element, where the data differs.
     */
    public static final class Diff
    {
        private Diff (DiffPathElement _root)
        {
            this.path = new DiffPathElement(null, null, _root);
        }

        /**
         * The deepest pair on the path is the one whose data differs; one side is NONE when one
         * sibling list ran out before the other.
         */
        public Node differingNode (DiffSource _source)
        {
            return this.path.last.node(_source);
        }

        /**
         * Starts at the head and steps forward before each return, so the head itself is never
         * yielded; removal is not supported.
         */
        public Iterable<DiffPathElement> path ()
        {
            return new Iterable<DiffPathElement>()
            {
                public Iterator<DiffPathElement> iterator ()
                {
                    return new Iterator<DiffPathElement>()
                    {
                        private DiffPathElement curr = Diff.this.path;

                        public boolean hasNext ()
                        {
                            return null != this.curr.next;
                        }

                        public DiffPathElement next ()
                        {
                            this.curr = this.curr.next;
                            return this.curr;
                        }

                        public void remove ()
                        {
                            throw new UnsupportedOperationException();
                        }
                    };
                }
            };
        }

        /**
         * Walks from the top level downwards and keeps the last non-null baggage, so the result
         * comes from the deepest node on the path that has any, or is null if none has.
         */
        public Object baggageClosestToDifferingNodes(DiffSource _source)
        {
            Object result = null;
            for (DiffPathElement e: this.path()) {
                Object baggage = e.node(_source).oidInfo().baggage().getBaggage();
                if (null != baggage)
                    result = baggage;
            }
            return result;
        }
        
        /**
         * Like the baggage search, the deepest node on the path with a called method name wins.
         */
        public /*@Nullable*/String calledMethodNameClosestToDifferingNodes(DiffSource _source)
        {
            String result = null;
            for (DiffPathElement e: this.path()) {
                String called = e.node(_source).calledMethodName();
                if (null != called)
                    result = called;
            }
            return result;
        }
        
        /**
         * Prints each pair as [expected | actual] from top to bottom, using each node's
         * single-node toString.
         */
        @Override
        public String toString ()
        {
            StringBuilder b = new StringBuilder();
            for (DiffPathElement e: this.path()) {
                b.append('[')
                 .append(e.expected)
                 .append(" | ")
                 .append(e.actual)
                 .append(']');
            }
            return b.toString();
        }

        private final DiffPathElement path;
    }

    /**
     * One level of a difference path: the pair of nodes compared at that level, the link to the
     * deeper level, and the deepest element of the chain.
     */
    public static final class DiffPathElement
    {
        private DiffPathElement (Node _expected, Node _actual)
        {
            this(_expected, _actual, null);
        }

        private DiffPathElement (Node _expected, Node _actual, DiffPathElement _next)
        {
            this.next = _next;
            // last is copied from the deeper element, so every element in a chain points at the
            // same deepest element.
            this.last = null == _next ? this : _next.last;
            this.expected = _expected;
            this.actual = _actual;
        }

        public Node node (DiffSource _source)
        {
            return _source == DiffSource.EXPECTED ? this.expected : this.actual; 
        }
        
        final DiffPathElement next;
        final DiffPathElement last;
        final Node expected;
        final Node actual;
    }

    public enum DiffSource
    {
        EXPECTED,
        ACTUAL
    }

    /**
     * The stack holds two entries per open level, the head (first node of that level) below the
     * tail (latest node of that level); every push needs a matching pop before tree() is called.
     */
    public static class Builder
    {
        /**
         * Appends the node, then opens its child level with NONE as head and tail, so the next
         * append sees the NONE tail and links its node as this node's first child.
         */
        public void push (DataNode _node)
        {
            this.append(_node);
            // The node must not have children yet, since its child level starts empty.
            assert _node.firstChild() == NONE;
            this.pushHead(NONE);
            this.pushTail(NONE);
        }

        public void pop ()
        {
            this.popTail();
            this.popHead();
        }

        /**
         * Trace: append(a), push(b), append(c), pop() links b as a's next sibling and c as b's
         * first child, and leaves the stack as [a, b].
         */
        public void append (DataNode _node)
        {
            // On an empty stack the node becomes both head and tail of the top level.
            if (this.stack.size() == 0) // first node, create new tree
            {
                this.pushHead(_node);
            }
            else
            {
                Node tail = this.popTail();
                // A NONE tail means the current level is still empty: its NONE head is replaced by
                // the node, which is also hung under the tail of the enclosing level.
                if (tail == NONE)
                {
                    this.popHead();
                    // inner first node, connect outer tail
                    this.peekOuterTail().firstChild = _node;
                    this.pushHead(_node);
                }
                else
                    ((DataNode) tail).next = _node;
            }
            this.pushTail(_node);
        }

        /**
         * Returns EMPTY if nothing was appended; otherwise removes the top level's tail and head
         * and roots the tree at that head.
         */
        public ResponseDataTree tree ()
        {
            if (this.stack.size() == 0)
                return EMPTY;
            this.popTail();
            Node root = this.popHead();
            assert this.stack.size() == 0;
            return new ResponseDataTree(root);
        }

        /**
         * Head and tail operations share one stack; only the order of the calls keeps each level's
         * head below its tail.
         */
        private void pushHead (Node _node)
        {
            this.stack.push(_node);
        }

        private void pushTail (Node _node)
        {
            this.stack.push(_node);
        }

        private Node popTail ()
        {
            return this.stack.pop();
        }

        private Node popHead ()
        {
            return this.stack.pop();
        }

        /**
         * Called after the current level's tail and head are popped, so the top of the stack is
         * the enclosing level's tail, the node that owns the new level.
         */
        private DataNode peekOuterTail ()
        {
            return (DataNode) this.stack.peek();
        }

        private final Stack<Node> stack = New.stack();
    }

    /**
     * Two trees are equal when compare finds no difference.
     */
    public boolean equalsTree (ResponseDataTree _other)
    {
        return null == this.compare(_other);
    }

    /** @return <code>null</code> when <code>this</code> tree has the same
     * structure &amp; content (according to 
     * {@link ArrayUtils#deepEquals(Object, Object)}) as the
     * <code>_other</code> tree or a {@link Diff} otherwise. */
    public Diff compare (ResponseDataTree _other)
    {
        DiffPathElement path = this.compare(this.root, _other.root);
        if (null == path)
            return null;
        return new Diff(path);
    }

    /**
     * Walks two sibling lists in step and, for each pair with equal data, compares their children
     * first, depth first. The result is null when both lists end together, and otherwise a chain
     * from this level down to the first differing pair.
     */
    private DiffPathElement compare (Node _a, Node _to)
    {
        Node a = _a;
        Node b = _to;
        for (; a.dataEquals(b); a = a.next(), b = b.next())
        {
            if (NONE == a)
            {
                // because a.dataEquals(b) both lists are simultaneously exhausted
                return null;
            }

            DiffPathElement subResult = this.compare(a.firstChild(), b.firstChild());
            if (null != subResult)
                return new DiffPathElement(a, b, subResult);
        }
        // Reached on the first pair with unequal data, including when one list ends while the
        // other goes on and one side is NONE.
        return new DiffPathElement(a, b);        
    }

    @Override
    public String toString ()
    {
        StringBuilder b = new StringBuilder();
        this.root().appendTreeTo(b);
        return b.toString();
    }

    /**
     * The whole tree is wrapped in an extract element, one node per line, with children indented
     * one step.
     */
    public String toXMLishString ()
    {
        DescriptionBuilder b = new DescriptionBuilder();
        this.toXMLishString(b);
        return b.toString();
    }

    public void toXMLishString (DescriptionBuilder _to)
    {
        _to.append("<extract>").newLine().indent();
        this.toXMLishString(_to, this.root());
        _to.onNewLine().outdent().append("</extract>").newLine();
    }

    /**
     * Writes each node of a sibling list and recurses into its children between its opening and
     * closing tags; NONE ends the list, so an empty tree gives an empty extract element.
     */
    private void toXMLishString (DescriptionBuilder _to, Node _node)
    {
        for (Node node = _node; node != NONE; node = node.next())
        {
            // opening tag
            _to.onNewLine();
            node.appendXMLNodeTo(_to);
            // node content
            Node firstChild = node.firstChild();
            if (firstChild != NONE)
            {
                _to.onNewLine().indent();
                this.toXMLishString(_to, firstChild);
                _to.onNewLine().outdent();
            }
            // closing tag
            node.appendXMLEndNodeTo(_to);
        }
    }
    
    /**
     * Sentinel ending every sibling and child chain: its links point to itself, its data is itself
     * and it prints as NONE.
     */
    public static final Node NONE = new Node()
    {
        @Override
        protected Node firstChild ()
        {
            return ResponseDataTree.NONE;
        }

        @Override
        protected Node next ()
        {
            return ResponseDataTree.NONE;
        }

        @Override
        protected Object data ()
        {
            return this;
        }

        @Override
        protected void appendContextTo (StringBuilder _to)
        {
            // NOP
        }
        
        @Override
        protected void appendLocationTo (StringBuilder _to)
        {
            // NOP
        }

        @Override
        protected void appendThisTo (StringBuilder _to)
        {
            _to.append("NONE");
        }

        @Override
        protected void appendTreeTo (StringBuilder _to)
        {
            this.appendThisTo(_to);
        }

        @Override
        public String toString ()
        {
            return "NONE";
        }
    };

    /**
     * The tree with no nodes, which a Builder returns when nothing was appended.
     */
    public static final ResponseDataTree EMPTY = new ResponseDataTree(NONE);
}
