/*
 * Turns the calls in one request packet into a ResponseDataTree by walking them with a
 * location-tracking visitor that feeds a tree Builder. Each allowed call becomes a call node, list
 * elements sit under a list node, map entries sit under a node named after their key, and plain
 * values become data nodes after passing through an IValueAdjuster. Descriptions sent to object 1
 * and upload-state entries are unpacked so that each contained item gets its own call node.
 * Subclasses choose through allow which calls are kept; a refused call is skipped together with
 * everything inside it.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.DescriptionBuilder;
import ch.abacus.ulc.client.uitest.load.RequestVisitorWithLocation;

import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Extracts a {@link ResponseDataTree} from the requests of a
 * {@link Response}. */
public abstract class ResponseDataTreeExtractor
{
    /** Called while extracting a tree for every call in the request packet
     * to decide whether it is included in the tree.
     * 
     * @param _occurrence the object the call is addressed to and its
     *        position within the packet
     * @param _methodName the name of the called method */
    protected abstract boolean allow (IOidOccurrence _occurrence, String _methodName);

    protected ResponseDataTree extractTreeFrom (Response _response, int _packetId, IOidInfoProvider _oidInfo, IValueAdjuster _adjuster)
    {
        return this.extractTreeFrom(_response.requests, _packetId, _oidInfo, _adjuster);
    }

    /**
     * Locations recorded in the nodes start at the packet id; a fresh visitor is made per
     * extraction because its builder holds the tree being built.
     */
    protected ResponseDataTree extractTreeFrom (Request[] _requests, int _packetId, IOidInfoProvider _oidInfo, IValueAdjuster _adjuster)
    {
        Visitor visitor = new Visitor(_oidInfo, _adjuster);
        visitor.startWithLocation(_packetId);
        visitor.traverse(_requests);
        return visitor.tree();
    }

    private final class Visitor extends RequestVisitorWithLocation
    {
        public Visitor (IOidInfoProvider _oidInfo, IValueAdjuster _adjuster)
        {
            this.oidInfo = _oidInfo;
            this.adjuster = _adjuster;
            this.occurrence = new Occurrence(_oidInfo);
        }

        @Override
        protected Request visit (Request _req)
        {
            int oid = _req.getOid();
            String methodName = _req.getName();
            // A descriptions call to object 1 gets no node of its own: each described object
            // becomes its own call node, checked by allow with that object's oid.
            if (oid == 1 && DESCRIPTIONS_MTDNAME.equals(methodName))
            {
                this.visitDescriptions(this.descriptionsOf(_req));
            }
            else if (this.allow(oid, methodName))
            {
                // The call node is pushed before its arguments are visited, so they become its
                // children; popping in finally keeps the builder's levels balanced if the visit
                // throws.
                this.builder.push(new CallNode(oid, methodName));
                try
                {
                    return super.visit(_req);
                }
                finally
                {
                    this.builder.pop();
                }
            }
            return _req;
        }

        private void visitDescriptions (Map<Oid, /*@Nullable*/ Object> _descs)
        {
            List<Map.Entry<Oid, Object>> sortedEntries = sortedEntries(_descs);

            // n and the running index report each entry's position and the entry count for
            // location tracking.
            int n = sortedEntries.size();
            int i = 0;
            // The hidden-element calls advance the visitor's location as a list would, without
            // adding a list node to the tree.
            this.visitingHiddenElements();
            for (Map.Entry<Oid, Object> desc: sortedEntries)
            {
                this.visitingHiddenElement(i++, n);
                int descOid = desc.getKey().getId(); 
                if (this.allow(descOid, DESCRIPTIONS_MTDNAME))
                {
                    this.builder.push(new CallNode(descOid, DESCRIPTIONS_MTDNAME));
                    try
                    {
                        this.traverse(desc.getValue());
                    }
                    finally
                    {
                        this.builder.pop();
                    }
                }
            }
            this.visitedHiddenElements();
        }

        private Map<Oid, /*@Nullable*/ Object> descriptionsOf (Request _req)
        {
            // the arguments of a descriptions request are assumed to map oids to descriptions
            @SuppressWarnings("unchecked")
            Map<Oid, Object> result = _req.getArgs().toMap();
            return result;
        }

        @Override
        protected int[] visit (int[] _o)
        {
            // The whole array becomes one data node before the superclass visits it.
            this.builder.append(new DataNode(0, _o));
            return super.visit(_o);
        }

        @Override
        protected <O> O visit (O _o)
        {
            // The adjusted value is both recorded and passed on to the superclass, and the
            // adjuster is handed this visitor.
            _o = this.adjuster.adjustValue(_o, this);
            this.builder.append(new DataNode(0, _o));
            return super.visit(_o);
        }

        @Override
        protected void visitingElements ()
        {
            // Every list opens a level under a node whose data is "list", so its elements become
            // that node's children; visitedElements closes the level after the superclass
            // finishes.
            this.builder.push(new StructuralNode(0, "list"));
            super.visitingElements();
        }

        @Override
        protected void visitedElements ()
        {
            super.visitedElements();
            this.builder.pop();
        }

        private void visitingHiddenElements ()
        {
            super.visitingElements();
        }
        private void visitingHiddenElement (int _i, int _n)
        {
            super.visitingElement(_i, _n);
        }

        private void visitedHiddenElements ()
        {
            super.visitedElements();
        }

        @Override
        protected <K, V> Map.Entry<K, V> visit (Map.Entry<K, V> _o)
        {
            K key = _o.getKey();
            // Upload-state entries are unpacked into one call node per contained call instead of
            // getting a key node.
            if ("ulc.uploadState".equals(key))
            {
                return this.visitUlcUploadState(_o);
            }
            // All Oid keys get the name "oid", so entries keyed by different objects still compare
            // equal by structure; other keys use their text.
            this.builder.push(new StructuralNode(0, (key instanceof Oid ? "oid" : key.toString())));
            try
            {
                return super.visit(_o);
            }
            finally
            {
                this.builder.pop();
            }
        }

        /**
         * Builds a call node named after the key and, under it, one call node per Object[] in the
         * value, named by its first element, whose contents are then traversed; the value must be
         * a collection of Object arrays.
         */
        protected <K, V> Map.Entry<K, V> visitUlcUploadState (Map.Entry<K, V> _o)
        {
            this.builder.push(new CallNode(0, _o.getKey().toString()));
            try
            {
                Collection<Object[]> calls = this.callsOf(_o.getValue());
                this.visitingHiddenElements();
                int n = calls.size();
                int i = 0;
                for (Object[] call: calls)
                {
                    this.visitingHiddenElement(i++, n);
                    this.builder.push(new CallNode(0, call[0].toString()));
                    try
                    {
                        this.traverse(call);
                    }
                    finally
                    {
                        this.builder.pop();
                    }
                }
                this.visitedHiddenElements();
                return _o;
            }
            finally
            {
                this.builder.pop();
            }
        }

        @SuppressWarnings("unchecked")
        private <V> Collection<Object[]> callsOf (V _ulcUploadState)
        {
            return (Collection<Object[]>) _ulcUploadState;
        }

        private abstract class AbstractDataNode extends ResponseDataTree.DataNode
        {
            /**
             * Set when the node is created, so it records where the visitor was at that moment.
             */
            private final int[] location = Visitor.this.location();
            private final int oid;

            protected AbstractDataNode (int _oid)
            {
                this.oid = _oid;
            }

            @Override
            public IOidInfo oidInfo ()
            {
                // Nodes made with oid 0 carry no oid information; only positive oids are looked up
                // through the provider.
                if (this.oid <= 0)
                {
                    return IOidInfo.NONE;
                }
                return new OidInfo(Visitor.this.oidInfo, this.oid);
            }

            @Override
            protected void appendLocationTo (StringBuilder _to)
            {
                // A location {2,0,3} prints as "@2,0,3," with a comma after each index.
                _to.append('@');
                for (int i = 0; i < this.location.length; i++)
                    _to.append(this.location[i])
                       .append(",");
            }
        }

        private class StructuralNode extends AbstractDataNode
        {
            public StructuralNode (int _oid, String _elt)
            {
                super(_oid);
                this.elt = _elt;
            }

            @Override
            protected Object data ()
            {
                return this.elt;
            }

            /**
             * Structural nodes use their name as the tag and put only baggage into ctx.
             */
            @Override
            protected void appendXMLNodeTo (DescriptionBuilder _b)
            {
                _b.append("<")
                  .append(elt)
                  .append(" ctx=\"");
                this.appendBaggageTo(_b.stringBuilder());
                _b.append("\" src=\"");
                this.appendLocationTo(_b.stringBuilder());
                _b.append("\">");
            }

            @Override
            protected void appendXMLEndNodeTo (DescriptionBuilder _b)
            {
                _b.append("</")
                  .append(elt)
                  .append(">");
            }
            protected final String elt;
        }

        private class CallNode extends StructuralNode
        {
            protected CallNode (int _oid, String _methodName)
            {
                super(_oid, _methodName);
            }

            /**
             * Reporting the name as the called method puts " name()" into the context and lets
             * Diff find the nearest called method.
             */
            @Override
            public String calledMethodName ()
            {
                return this.elt;
            }
        }
        
        /**
         * Shadows ResponseDataTree.DataNode inside the visitor, so new DataNode here builds this
         * class.
         */
        private class DataNode extends AbstractDataNode
        {
            public DataNode (int _oid, Object _data)
            {
                super(_oid);
                this.data = _data;
            }

            @Override
            protected Object data ()
            {
                return this.data;
            }

            private final Object data;
        }

        /**
         * One Occurrence is reused for every check with only its oid changed, so it describes the
         * current call only while allow runs.
         */
        private final boolean allow (int _oid, String _methodName)
        {
            this.occurrence.setOid(_oid);
            return ResponseDataTreeExtractor.this.allow(this.occurrence, _methodName);
        }

        private final class Occurrence extends MutableOidInfo implements IOidOccurrence
        {
            public Occurrence (IOidInfoProvider _provider)
            {
                super(_provider);
            }

            /**
             * Answers against the visitor's location at the time of the question.
             */
            @Override
            public boolean isAt (int... _location)
            {
                return Visitor.this.isAt(_location);
            }
        }

        private final IOidInfoProvider oidInfo;
        private final IValueAdjuster adjuster;
        private final Occurrence occurrence;

        private final ResponseDataTree.Builder builder = new ResponseDataTree.Builder();

        public ResponseDataTree tree ()
        {
            return this.builder.tree();
        }
    }

    /**
     * Used both to recognise the descriptions call and as the method name of each described
     * object's node.
     */
    private static final String DESCRIPTIONS_MTDNAME = "descriptions";
}
