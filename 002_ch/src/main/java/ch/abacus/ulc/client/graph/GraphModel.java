/*
 * Client-side graph model holding cells and edges in maps keyed by their IDs, plus a bounding
 * rectangle grown as cells are added. The stream coder fills it from the server: a cell count and
 * cells, then an edge count and edges. It flags whether any cell lacked a rectangle or any edge
 * lacked a position. Edge default positions are derived from the endpoint cells through
 * GraphModelUtil. The coder refuses to write, and register installs it with the coders for the
 * shared graph types.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.java.New;
import ch.abacus.ulc.client.graph.util.GraphModelUtil;
import ch.abacus.ulc.shared.graph.GraphCell;
import ch.abacus.ulc.shared.graph.GraphCellEdge;
import ch.abacus.ulc.shared.graph.GraphCellEntity;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class GraphModel {
    private Map<Integer, ClientGraphCell> mCells;
    private Map<Integer, ClientGraphCellEdge> mEdges;
    private Rectangle mBounds;
    private boolean mCellsCalculated;
    private boolean mEdgesCalculated;
    
    /**
     * Width and height hold the far right and bottom coordinates, not sizes measured from
     * mBounds.x: from (0,0,0,0), a rect (10,20,30,40) gives width 40 and height 60 while x stays
     * 0, and a rect at x = -5 lowers x to -5. Nothing happens while mBounds is null.
     */
    private void applyBounds(Rectangle rect) {
        if (null != mBounds && null != rect) {
            if (rect.x < mBounds.x)
                mBounds.x = rect.x;
            if (rect.y < mBounds.y)
                mBounds.y = rect.y;
            if (rect.x + rect.width > mBounds.width)
                mBounds.width = rect.x + rect.width;
            if (rect.y + rect.height > mBounds.height)
                mBounds.height = rect.y + rect.height;
        }
    }
    
    /**
     * The map is created lazily here; addCell, getCell and removeCell need it to exist already,
     * via this method or setCells.
     */
    public Collection<ClientGraphCell> getCells() {
        if (null == mCells) {
            mCells = New.hashMap();
        }
        return mCells.values();
    }
    
    public void addCell(ClientGraphCell cell) {
        applyBounds(cell.getRect());
        mCells.put(cell.getCellID(), cell);
    }
    
    public void removeCell(int cellID) {
        mCells.remove(cellID);
        // Bounds are cleared rather than shrunk; getBounds then returns a new empty rectangle
        // until calculateBounds rebuilds it from the remaining cells.
        mBounds = null;
    }
    
    public ClientGraphCell getCell(int cellID) {
        return mCells.get(cellID);
    }    
    
    /**
     * Replaces all cells but leaves mBounds as it was, so bounds grow from their current value and
     * are not grown at all if mBounds is null.
     */
    public void setCells(List<ClientGraphCell> value) {
        mCells = New.hashMap(value.size());
        for (ClientGraphCell c : value) {
            addCell(c);
        }
    }

    /**
     * Stores the given map itself and recomputes the bounds from scratch over its cells.
     */
    public void setCells(Map<Integer, ClientGraphCell> value) {
        mCells = value;
        calculateBounds();
    }

    public Collection<ClientGraphCellEdge> getEdges() {
        if (null == mEdges) {
            mEdges = New.hashMap();
        }
        return mEdges.values();
    }
    
    /**
     * Requires the edge map to exist; an edge with an existing ID replaces the earlier one.
     */
    public void addEdge(ClientGraphCellEdge edge) {
        mEdges.put(edge.getEdgeID(), edge);
    }
    
    public void removeEdge(int edgeID) {
        mEdges.remove(edgeID);
    }    

    public void setEdges(List<ClientGraphCellEdge> value) {
        mEdges = New.hashMap(value.size());
        for (ClientGraphCellEdge e : value) {
            addEdge(e);
        }
    }
    
    public void setEdges(Map<Integer, ClientGraphCellEdge> value) {
        mEdges = value;
    }
    
    public ClientGraphCellEdge getEdge(int edgeID) {
        return mEdges.get(edgeID);
    }

    /**
     * Recomputes default positions for both ends of every edge from its endpoint cells.
     */
    public void calculateEdgePositions() {
        for (ClientGraphCellEdge e : mEdges.values()) {
            assertDefaultEdgePositions(e, true, true);
        }
    }

    public Rectangle getBounds() {
        if (null == mBounds) {
            mBounds = new Rectangle();
        }
        return mBounds;
    }

    /**
     * The from end is computed with a false flag and the to end with true, each using the cell
     * looked up by that end's cell ID.
     */
    public void assertDefaultEdgePositions(ClientGraphCellEdge edge, boolean assertFrom, boolean assertTo) {
        if (assertFrom) {
            GraphModelUtil.assertDefaultEdgePositions(edge, mCells.get(edge.getFromCellID()), false);
        }
        if (assertTo) {
            GraphModelUtil.assertDefaultEdgePositions(edge, mCells.get(edge.getToCellID()), true);
        }
    }
    
    public boolean isCellsCalculated() {
        return mCellsCalculated;
    }
    
    public void setCellsCalculated(boolean value) {
        mCellsCalculated = value;
    }
    
    public boolean isEdgesCalculated() {
        return mEdgesCalculated;
    }
    
    public void setEdgesCalculated(boolean value) {
        mEdgesCalculated = value;
    }
    
    /**
     * With no cell map the bounds become null, so getBounds later returns an empty rectangle.
     */
    public void calculateBounds() {
        if (null != mCells) {
            mBounds = new Rectangle();
            for (ClientGraphCell c : mCells.values()) {
                applyBounds(c.getRect());
            }
        } else {
            mBounds = null;
        }
    }
    
    private static final class Coder implements IStreamCoder {
        
        public String getPeerClassName() {
            return "ch.abacus.ulc.server.graph.UAGraphModel";
        }
        
        public void writeObject(IObjectOutputStream out, Object o) throws IOException {
            // Only reading is supported; any attempt to write the model throws
            // IllegalStateException.
            throw new IllegalStateException("the client should never send the complete graph-model to the server!");
        }
        
        public Object readObject(IObjectInputStream in) throws IOException {
            GraphModel m = new GraphModel();
            boolean calcCells = false;
            boolean calcEdges = false;
                    
            // The read order (cell count, cells, edge count, edges) must match the order the
            // server writes them.
            int cellCount = in.readInt();
            Map<Integer, ClientGraphCell> cells = New.hashMap(cellCount);
            for (int i = 0; i < cellCount; i++) {
                GraphCell c = (GraphCell)in.readObject();
                cells.put(c.getCellID(), new ClientGraphCell(c));
                // A single cell without a rectangle marks the whole model as needing cell layout.
                if (null == c.getRect()) {
                    calcCells = true;
                }
            }
            m.setCells(cells);
            
            int edgeCount = in.readInt();
            Map<Integer, ClientGraphCellEdge> edges = New.hashMap(edgeCount);
            for (int i = 0; i < edgeCount; i++) {
                GraphCellEdge e = (GraphCellEdge)in.readObject();
                edges.put(e.getEdgeID(), new ClientGraphCellEdge(e));
                if (!e.hasPosition()) {
                    calcEdges = true;
                }
            }
            m.setEdges(edges);
            
            // The flags record whether the server already supplied every cell rectangle and every
            // edge position.
            m.setCellsCalculated(!calcCells);
            m.setEdgesCalculated(!calcEdges);
            
            return m;
        }
    }
       
    /**
     * Registers the model coder together with the coders for cells, entities and edges, since
     * readObject reads those types from the stream.
     */
    public static void register(CoderRegistry registry) {
        registry.registerCoder(GraphModel.class, new Coder());
        registry.registerCoder(GraphCell.class, new GraphCell.Coder());
        registry.registerCoder(GraphCellEntity.class, new GraphCellEntity.Coder());
        registry.registerCoder(GraphCellEdge.class, new GraphCellEdge.Coder());
    }
}
