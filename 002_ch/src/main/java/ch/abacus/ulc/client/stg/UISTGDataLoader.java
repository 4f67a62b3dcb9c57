/*
 * Builds the grid's rows, sections, footers and section group headers from an STGModel, and keeps
 * a map from row schema to displayed row so later updates can find that row. setModel must be
 * called before columnsChanged or rowsChanged, because both read the model. rowsChanged releases
 * and rebuilds every row and creates sections as rows arrive. The constructor registers this
 * object for row state changes, and it supplies expanded rows with detail content, which it
 * fetches from the grid once per row schema and then caches.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.stg.row.UISTGExpandableRow;
import ch.abacus.ulc.client.stg.row.UISTGExpandableRowDetail;
import ch.abacus.ulc.client.stg.row.UISTGRow;
import ch.abacus.ulc.client.stg.row.UISTGSection;
import ch.abacus.ulc.client.stg.row.UISTGSectionFooter;
import ch.abacus.ulc.client.stg.row.UISTGSectionGroupHeader;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSectionSchema;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UISTGDataLoader implements UISTGRowStateChangeListener
{
	private UISTGContainer grid;
	private UISTGFooter footer;

	private STGModel model;

	/**
	 * Holds body rows plus grid and section footer rows, keyed by schema; getRow and
	 * refreshRowHasPopupItem look rows up here.
	 */
	private Map<STGRowSchema, UISTGRow> rows = new HashMap<STGRowSchema, UISTGRow>();

	/**
	 * Last section created by displaySection, reused while consecutive rows share its section id.
	 */
	private UISTGSection currentSection;

	private List<UISTGSectionGroupHeader> sectionGroupHeaders = new ArrayList<UISTGSectionGroupHeader>();
	/**
	 * Detail panels cached per row schema, so expanding a row again reuses its content instead of
	 * requesting it again.
	 */
	private Map<STGRowSchema, UISTGExpandableRowDetail> detailMap = new HashMap<STGRowSchema, UISTGExpandableRowDetail>();

	private List<UISTGSection> sectionsSorted = new ArrayList<UISTGSection>();

	/**
	 * Set when displaySection creates a section; rowsChanged resets it first and afterwards uses
	 * it to decide whether to rebuild group headers and column widths.
	 */
	private boolean sectionsChanged;

	UISTGDataLoader(UISTGContainer grid)
	{
		this.grid = grid;
		grid.addRowStateChangeListener(this);
	}

	void setModel(STGModel model)
	{
		this.model = model;
	}

	STGModel getModel()
	{
		return model;
	}

	void columnsChanged()
	{
		grid.releaseColumns();

		ArrayList<STGColumnSchema> displayedColumns = new ArrayList<STGColumnSchema>(model.getColumns().size());

		for (STGColumnSchema col : model.getColumns())
		{
			if(col.isVisible())
				displayedColumns.add(col);
		}

		grid.addHeader(displayedColumns);

		setColumnWidths();

		grid.columnsLoaded();
	}

	void modelValueChanged(STGRowSchema row, STGColumnSchema column)
	{
		// For footer rows, a column that has a right-hand schema is replaced by that schema, so
		// the editor of that schema receives the value.
		if(row.isFooterRow() && column.getSchemaRight() != null)
			column = column.getSchemaRight();

		grid.getCellEditor(column, row.isEditable()).setValue(true, row, null);
	}

	void rowsChanged()
	{
		grid.columnsLoaded();

		grid.releaseRows();

		// Since currentSection is also cleared below, the first displayed row always creates a
		// section and sets this flag again.
		sectionsChanged = false;

		rows.clear();
		sectionsSorted.clear();

		currentSection = null;

		// Remove existing section components
		ArrayList<UISTGSection> sectionsToRemove = new ArrayList<UISTGSection>(getSections());

		for (UISTGSection section : sectionsToRemove)
		{
			section.removeAllRows();

			grid.removeSection(section);
			getSections().remove(section);
		}

		// Add rows, sections are added implicitly when the corresponding rows are displayed
		List<STGRowSchema> rowConfigs = model.getRows();

		// Rows are displayed in model order, and a new section is created whenever the section id
		// differs from the previous row's, so rows of one section that are not adjacent end up in
		// separate section objects.
		for (STGRowSchema rowSchema : rowConfigs)
			rows.put(rowSchema, displayRow(rowSchema));

		// Add footer
		List<STGRowSchema> footerSchemas = model.getFooters();

		if(footerSchemas != null && footerSchemas.size() > 0)
		{
			footer = grid.addFooter();

			footer.getRows().removeAllRows();

			// Leading model columns get no footer value: with 6 columns and a section caption
			// column the offset is 2, so values holds 4 empty strings, one for each of indices 2
			// to 5.
			int columnOffset = model.isShowSectionCaptionColumn() ? 2 : 1;

			ArrayList<Object> values = new ArrayList<Object>(model.getColumns().size() - columnOffset);

			for (int i = columnOffset; i < model.getColumns().size(); i++)
				values.add("");

			for (STGRowSchema footerSchema : footerSchemas)
			{
				UISTGRow footerRow = footer.addRow(footerSchema, values);

				rows.put(footerSchema, footerRow);
			}
		}

		// If the set of sections has changed, add the section group headers again
		if(sectionsChanged)
		{
			if(grid.isSectionGroupHeaders())
			{
				for (UISTGSection section : getSections())
					addSectionGroupHeader(section);
			}

			// Sections have been removed and/or added -> reset column widths
			setColumnWidths();
		}

		grid.resize();

		setColumnWidths();
	}

	// Applies the field widths of the visible columns to the grid
	private void setColumnWidths()
	{
		int invisibleColumns = 0;

		// Grid indices count only visible columns: with columns visible, hidden, visible, model
		// index 2 sets grid column 1 because one hidden column was passed.
		for (int i = 0; i < model.getColumns().size(); i++)
		{
			STGColumnSchema column = model.getColumns().get(i);

			if(column.isVisible())
				grid.setColumnWidth(i - invisibleColumns, column.getFieldWidth());
			else
				invisibleColumns++;
		}
	}

	private void addSectionGroupHeader(UISTGSection section)
	{
		int id = section.getSectionSchema().getSectionGroupHeaderId();
		String caption = model.getSectionGroupCaptions().get(section.getSectionSchema().getSectionGroupHeaderId());

		// Headers are matched by id in a linear search; if none matches, a new header is created,
		// stored in the list and added to the grid before the section joins it.
		for (UISTGSectionGroupHeader sectionGroupHeader : sectionGroupHeaders)
		{
			if(sectionGroupHeader.getId() == id)
			{
				sectionGroupHeader.addSection(section);

				return;
			}
		}

		UISTGSectionGroupHeader sgh = UISTGSectionGroupHeader.getSectionGroupHeader(grid, id, caption);

		sectionGroupHeaders.add(sgh);

		grid.addSectionGroupHeader(sgh);

		sgh.addSection(section);
	}

	public UISTGRow getRow(final STGRowSchema rowSchema)
	{
		return rows.get(rowSchema);
	}

	@Override
	public void rowExpanded(final UISTGExpandableRow row)
	{
		// A cached detail is attached at once; otherwise the content is requested from the grid,
		// and the callback builds, caches and attaches the detail. In both paths the expanded
		// event fires only after the detail is set.
		final UISTGExpandableRowDetail detail = detailMap.get(row.getRowSchema());

		if(detail == null)
		{
			grid.requestRowDetailContent(new UISTGComponentDeliveryConsumer()
			{
				@Override
				public void componentDelivered(Component component)
				{
					final UISTGExpandableRowDetail detail = new UISTGExpandableRowDetail(grid, row);

					detail.setContent(component);
					detailMap.put(row.getRowSchema(), detail);

					row.setDetail(detail);
					grid.fireRowDetailExpanded(row.getRowSchema());
				}
			}, row.getRowSchema());
		}
		else
		{
			row.setDetail(detail);
			grid.fireRowDetailExpanded(row.getRowSchema());
		}
	}

	@Override
	public void rowCollapsed(UISTGExpandableRow row)
	{
		grid.fireRowDetailCollapsed(row.getRowSchema());
	}

	private UISTGRow displayRow(STGRowSchema rowSchema)
	{
		// Values of the visible columns
		ArrayList<Object> columnValues = new ArrayList<Object>(model.getColumns().size());

		// Model columns before the offset are skipped, and after it only visible columns add a
		// value, so columnValues lines up with the visible data columns.
		int colOffset = model.isShowSectionCaptionColumn() ? 2 : 1;

		for (int i = colOffset; i < model.getColumns().size(); i++)
		{
			if(model.getColumns().get(i).isVisible())
				columnValues.add(model.getValueAt(rowSchema, model.getColumns().get(i)));
		}

		UISTGSection section = displaySection(model.getSections().get(rowSchema.getSectionId()));

		UISTGExpandableRow row = section.addRow(rowSchema, "", columnValues, true, rowSchema.hasPopupItem());

		// A row whose group id has no caption in the model gets -1 as its group id.
		String sectionGroupHeaderCaption = model.getSectionGroupCaptions().get(rowSchema.getSectionGroupHeaderId());

		if(sectionGroupHeaderCaption != null)
		{
			row.setSectionGroupHeaderId(rowSchema.getSectionGroupHeaderId());
			row.setSectionGroupHeaderCaption(sectionGroupHeaderCaption);
		}
		else
			row.setSectionGroupHeaderId(-1);

		if(grid.getComponentPopupMenu() != null)
			row.getComponent().setComponentPopupMenu(grid.getComponentPopupMenu().getBasicPopupMenu());

		return row;
	}

	private UISTGSection displaySection(STGSectionSchema sectionSchema)
	{
		UISTGSection section = currentSection;

		if(section == null || section.getSectionSchema().getSectionId() != sectionSchema.getSectionId())
		{
			// Add section to grid
			section = UISTGSection.getSection(grid, sectionSchema);

			sectionsSorted.add(section);

			grid.addSection(section);

			sectionsChanged = true;

			currentSection = section;

			// A section footer is built only when the grid shows section footers, the schema
			// defines at least one footer row and the section has no footer yet; each footer row
			// goes into rows so that value updates can reach it.
			if(grid.isSectionFooters() && sectionSchema.getFooterSchema() != null &&
					sectionSchema.getFooterSchema().length > 0 && section.getFooter() == null)
			{
				UISTGSectionFooter sectionFooter = section.addFooter("", false);

				int colOffset = model.isShowSectionCaptionColumn() ? 2 : 1;

				ArrayList<Object> values = new ArrayList<Object>(model.getColumns().size() - colOffset);

				for (int i = colOffset; i < model.getColumns().size(); i++)
					values.add("");

				for (STGRowSchema footerSchema : sectionSchema.getFooterSchema())
				{
					sectionsChanged = true;

					UISTGRow footerRow = sectionFooter.addRow(footerSchema, values);

					rows.put(footerSchema, footerRow);
				}
			}
		}
		return section;
	}

	public void refreshRowHasPopupItem(STGRowSchema rowSchema)
	{
		UISTGRow row = rows.get(rowSchema);

		if(row != null)
			row.setHasPopupItem(rowSchema.hasPopupItem());
	}

	public List<Object> getColumnValues(STGColumnSchema column)
	{
		List<Object> result = new ArrayList<Object>();

		for (UISTGSection section : getSections())
			result.addAll(section.getColumnValues(column));

		return result;
	}

	/**
	 * Returns the largest inset among the displayed sections, or 0 when there are none.
	 */
	public int getInset()
	{
		int inset = 0;

		for (UISTGSection section : sectionsSorted)
		{
			if(section.getInset() > inset)
				inset = section.getInset();
		}
		return inset;
	}

	public void releaseRows()
	{
		rows.clear();
		sectionsSorted.clear();
		sectionGroupHeaders.clear();
		detailMap.clear();

		footer = null;

		sectionsChanged = true;
	}

	List<UISTGSection> getSections()
	{
		return sectionsSorted;
	}

	List<UISTGSectionGroupHeader> getSectionGroupHeaders()
	{
		return sectionGroupHeaders;
	}
}
