/*
 * Concrete panel that adds nothing to AbstractChartPanel, which builds the coordinate system from
 * the given model.
 */
package ch.abacus.ulc.client.chart.approximatrix.swing;

import ch.abacus.ulc.client.chart.approximatrix.model.ChartDataModel;

/**
 * Chart panel of a data model with a title, using the default coordinate system of the model.
 */
public class ChartPanel extends AbstractChartPanel
{
	public ChartPanel( final ChartDataModel model, final String title )
	{
		super( model, title );
	}
}
