/*
 * Client-side table model adapter that also holds tree structure for each row. Row metadata
 * (level, node state, last-child flags) comes in batches through setTreeMetadata, is stored in
 * column 0 of a TableCache that is also registered for server table model events, and one listener
 * then learns the changed row range. Level definitions map a level number to a recursive flag and
 * optional column names; getLevelDef joins the two through the row's level. preInitializeState
 * creates the cache, so it must run before any metadata is stored or read.
 */
package ch.abacus.ulc.client.gridtree;

import ch.abacus.ulc.client.grid.UIATableModelAdapter;
import ch.abacus.ulc.client.gridtree.util.LevelDefChangedListener;
import ch.abacus.ulc.client.gridtree.util.NewMetadataArrivedListener;

import com.ulcjava.base.client.TableCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIABaseGridTreeModelAdapter extends UIATableModelAdapter {

	/**
	 * Holds one MetaData object per row in column 0.
	 */
	private TableCache fDataCache;
	private Map<Integer, LevelDef> levelDefs = new HashMap<Integer, LevelDef>();
	private boolean rootVisible = false;
	private LevelDefChangedListener levelDefChangedListener;
	private NewMetadataArrivedListener metadataArrivedListener;

	/**
	 * The three lists are read in parallel by position, index 0 going to fromRow, so each needs at
	 * least toRow - fromRow + 1 entries. Example: fromRow 10 and toRow 12 copy indexes 0 to 2 into
	 * rows 10 to 12.
	 */
	public void setTreeMetadata(final int fromRow, final int toRow, final List levelList,
			final List expandList, final List lastChildList) {
		int count = 0;
		for (int row = fromRow; row <= toRow; row++) {
			MetaData cell = new MetaData((Integer) levelList.get(count), (Integer) expandList
					.get(count), (Boolean[]) lastChildList.get(count));
			count++;
			fDataCache.setValueAt(cell, row, 0);
		}

		// Fired only after the whole range is stored, so the listener sees every row of it.
		fireNewMetadataArrived(fromRow, toRow);

	}

	private void fireNewMetadataArrived(int fromRow, int toRow) {
		if (null != metadataArrivedListener) {
			metadataArrivedListener.newMetadataArrived(fromRow, toRow);
		}
	}

	public void setNewMetadataArrivedListener(NewMetadataArrivedListener metadataArrivedListener) {
		this.metadataArrivedListener = metadataArrivedListener;
	}

	public MetaData getMetaData(int row) {
		return (MetaData) fDataCache.getValueAt(row, 0);
	}

	/**
	 * Replaces any earlier definition for that level; a LevelDefChangedListener must already be
	 * set, since it is called without a null check.
	 */
	public void setLevelDef(int level, boolean isRecursive, List<String> columnNames) {
		levelDefs.put(level, new LevelDef(isRecursive, columnNames));
		fireLevelDefChanged(level, levelDefs.get(level));
	}

	private void fireLevelDefChanged(int level, LevelDef levelDef) {
		levelDefChangedListener.levelDefChanged(level, levelDef);
	}

	/**
	 * Keeps a single listener; a second call replaces the first.
	 */
	public void addLevelDefChangedListener(LevelDefChangedListener listener) {

		levelDefChangedListener = listener;
	}

	/**
	 * Null when the row has no metadata yet, or when no definition was set for its level.
	 */
	public LevelDef getLevelDef(int row) {
		MetaData meta = getMetaData(row);
		if (meta == null)
			return null;
		return levelDefs.get(meta.getLevel());
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		fDataCache = new TableCache();
		addServerTableModelListener(fDataCache);
	}

	public boolean isRootVisible() {
		return rootVisible;
	}

	public void setRootVisible(boolean rootVisible) {
		this.rootVisible = rootVisible;
	}

	/**
	 * Meta data of a single row/node -> level, node state and flags if node is last child
	 * 
	 */
	public static class MetaData {

		private int level;
		private int nodeState;
		private Boolean[] lastChilds;

		public MetaData(int level, int nodeState, Boolean[] lastChilds) {
			this.level = level;
			this.nodeState = nodeState;
			this.lastChilds = lastChilds;
		}

		public int getLevel() {
			return level;
		}

		public int getNodeState() {
			return nodeState;
		}

		public Boolean[] getLastChilds() {
			return lastChilds;
		}

	}

	/**
	 * A null column name list means the level uses no level-specific names.
	 */
	public static class LevelDef {
		private boolean isRecursive;
		private List<String> columnNames;

		public LevelDef(boolean recursive, List<String> columnNames) {
			this.isRecursive = recursive;
			this.columnNames = columnNames;
		}

		public boolean isRecursive() {
			return isRecursive;
		}

		public boolean hasLevelDependentColumnNames() {
			return columnNames != null;
		}

		/**
		 * Only for levels where hasLevelDependentColumnNames is true; indexes past the end of the
		 * list give null.
		 */
		public String getColumnName(int modelIndex) {
			return columnNames.size() > modelIndex ? columnNames.get(modelIndex) : null;
		}
	}

}
