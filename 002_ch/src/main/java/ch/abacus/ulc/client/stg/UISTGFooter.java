/*
 * Footer panel for the grid that puts an optional placeholder for the section caption column in
 * the west and a container of footer rows in the center. Instances are taken from the session's
 * recycler and reinitialised when one is free, and are constructed otherwise. release drops both
 * child references, so the lazy getters build new ones the next time they are used.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.client.stg.row.UISTGFooterRow;
import ch.abacus.ulc.client.stg.row.UISTGRow;
import ch.abacus.ulc.client.stg.row.UISTGRows;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

public class UISTGFooter extends UISTGBaseCell
{
	private UISTGRows rows;
	private UISTGBaseCell placeholder;

	public static UISTGFooter getFooter(UISTGContainer container)
	{
		// claim returning null selects the constructor path; a claimed footer is reinitialised
		// instead.
		UISTGFooter result = (UISTGFooter) UISTGRecycler.getRecycler(container.getSession()).claim(UISTGFooter.class);

		if(result == null)
			result = new UISTGFooter(container);
		else
			result.reinit(container);

		return result;
	}

	private UISTGFooter(UISTGContainer container)
	{
		super(container, null);

		init(container);
	}

	private void reinit(UISTGContainer container)
	{
		super.init(container, null);

		init(container);
	}

	private void init(UISTGContainer container)
	{
		container.activateReleasing(this);

		getComponent().setBorder(container.getBorderFactory().getFooterBorder());
		getComponent().setBackground(UISTGColors.getColor(UISTGColors.STGColor.FOOTER_BACKGROUND));

		// The placeholder exists only when the model shows the section caption column, so
		// otherwise the west slot stays empty.
		if(getPlaceholder() != null)
			getComponent().add(getPlaceholder().getComponent(), BorderLayout.WEST);

		getComponent().add(getRows().getComponent(), BorderLayout.CENTER);
	}

	public UISTGRow addRow(STGRowSchema rowSchema, ArrayList values)
	{
		UISTGRow newRow = UISTGFooterRow.getFooterRow(getContainer(), this, rowSchema, values);

		getRows().addRow(newRow);
		
		return newRow;
	}

	public UISTGRows getRows()
	{
		if(rows == null)
			rows = UISTGRows.getRows(getContainer(), this);

		return rows;
	}

	private UISTGBaseCell getPlaceholder()
	{
		if(placeholder == null && getContainer().getModel().isShowSectionCaptionColumn())
			placeholder = UISTGBaseCell.getBaseCell(getContainer(), this);
		return placeholder;
	}

	public void setColumnWidth(int column, int width)
	{
		// With a caption column, grid column 0 sets the placeholder's preferred width and keeps
		// its height; without one, column 0 goes to the rows 2 pixels narrower, so a width of 100
		// becomes 98.
		if(getContainer().isSectionCaptionColumn() && column == 0)
		{
			Dimension dim = placeholder.getComponent().getPreferredSize();

			dim.setSize(width, dim.getHeight());

			placeholder.getComponent().setPreferredSize(dim);
		}
		else
		{
			if(!getContainer().isSectionCaptionColumn() && column == 0)
				width -= 2;

			rows.setColumnWidth(column, width);
		}
	}

	@Override
	public void release()
	{
		super.release();

		placeholder = null;
		rows = null;
	}
}
