/*
 * A client-side chart widget that keeps one TimeSeries per named data set and draws them through a
 * chart panel. The creation arguments fix the title, the resolution, the data-set names with their
 * colours, a default maximum and the y-axis format. The first data set acts as the main series,
 * which sets the x-axis extent and the mapping from index to time. Callers append data, set the
 * range and then call refreshChart, which builds a fresh data model, coordinate system and
 * renderer for the lazily created panel. Left clicks become a highlighted timestamp that is sent
 * back through invokeULC.
 */
package ch.abacus.ulc.client.chart;

import ch.abacus.java.annotation.UsedBy;
import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.chart.approximatrix.CoordSystem;
import ch.abacus.ulc.client.chart.approximatrix.event.TranslateValueListener;
import ch.abacus.ulc.client.chart.approximatrix.model.ChartDataModel;
import ch.abacus.ulc.client.chart.approximatrix.model.TimeseriesDataModel;
import ch.abacus.ulc.client.chart.approximatrix.render.RowColorModel;
import ch.abacus.ulc.client.chart.approximatrix.render.TimeSeriesChartRenderer;
import ch.abacus.ulc.client.chart.approximatrix.swing.AbstractChartPanel;
import ch.abacus.ulc.client.chart.approximatrix.swing.ChartPanel;
import ch.abacus.ulc.shared.chart.YAxisFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.annotation.Nonnull;

@UsedBy({ "ch.abacus.atk.abamonitor.ui.UATimeSeriesChart" })
public class UIATimeSeriesChart extends UIABorderLayoutPane implements MouseListener
{
	private String					title;
	private int						m_Resolution;
	// The order of these names gives each data set its row index for colours in getRenderer.
	private ArrayList<String>		m_DataSetNames					= new ArrayList<String>();
	private HashMap<String, TimeSeries>	m_Values	= new HashMap<String, TimeSeries>();
	private TimeSeries				m_MainTimeSeries;
	private HashMap<String, Color>	m_DataSetLineColors				= new HashMap<String, Color>();
	private HashMap<String, Color>	m_DataSetFillColors				= new HashMap<String, Color>();
	private YAxisFormat				m_YAxisFormat;
	private ArrayList<Long>			m_SpecialValuesTimestamps;
	private ArrayList<String>		m_SpecialValuesTexts;
	private AbstractChartPanel		m_ChartPanel;
	// -1 means no timestamp is highlighted; clearData and setHighlightedValue(null) reset it to
	// this value.
	private long					m_HighlightedTimestampValue		= -1;
	private long					m_DefaultMaxValue				= -1;
	private int						m_TopMargin						= 0;
	private boolean					m_DrawXTicks;

	private final DecimalFormat		format							= new DecimalFormat("#,##0");
	private final DecimalFormat		format_00						= new DecimalFormat("#,##0.00");

	@Override
	protected Object createBasicObject(@Nonnull Object[] arguments)
	{
		final BasicBorderLayoutPane resultPanel = new BasicBorderLayoutPane();

		// Arguments are read by position: title, resolution, data-set names, line colours, fill
		// colours, default maximum and y-axis format name; both colour arrays must be at least as
		// long as the names array.
		this.title = (String) arguments[0];
		m_Resolution = (Integer) arguments[1];
		final String[] _DataSets = (String[]) arguments[2];
		final Color[] _LineColors = (Color[]) arguments[3];
		final Color[] _FillColors = (Color[]) arguments[4];
		m_DefaultMaxValue = (Long) arguments[5];
		m_YAxisFormat = YAxisFormat.valueOf((String) arguments[6]);

		for (int i = 0; i < _DataSets.length; i++)
		{
			final String dataSet = _DataSets[i];
			m_DataSetNames.add(dataSet);
			m_DataSetLineColors.put(dataSet, _LineColors[i]);
			// A null fill colour leaves the data set out of the fill map, so getRenderer sets no
			// fill for that row.
			if (_FillColors[i] != null)
			{
				m_DataSetFillColors.put(dataSet, _FillColors[i]);
			}
			final TimeSeries series = new TimeSeries(dataSet, m_Resolution);
			m_Values.put(dataSet, series);
		}

		// main timeseries for x axis boundaries
		this.m_MainTimeSeries = m_Values.get(m_DataSetNames.get(0));

		this.setBackgroundColor(Color.white);
		resultPanel.setBorder(null);
		((BorderLayout) resultPanel.getLayout()).setHgap(0);
		((BorderLayout) resultPanel.getLayout()).setVgap(0);

		return resultPanel;
	}

	public void appendData(String _DataSet, ArrayList<Number> _Values, ArrayList<Long> _Timestamps)
	{
		TimeSeries series = m_Values.get(_DataSet);

		for (int i = 0; i < _Values.size(); i++)
		{
			// Each value is paired with the timestamp at the same index, so the timestamp list
			// must be at least as long as the value list, and the data-set name must be one given
			// at creation.
			series.setValueForTimeStamp(_Timestamps.get(i), _Values.get(i));
		}
	}

	public void setDataRange(Long _Start, Long _End)
	{
		for (final String name : m_DataSetNames)
		{
			final TimeSeries series = this.m_Values.get(name);
			series.setRange(_Start, _End);
		}
	}

	public void setSpecialValues(ArrayList<Long> _Timestamps, ArrayList<String> _Texts)
	{
		m_SpecialValuesTimestamps = _Timestamps;
		m_SpecialValuesTexts = _Texts;
	}

	public void clearData()
	{
		m_SpecialValuesTimestamps = null;
		m_SpecialValuesTexts = null;
		for (final String name : m_DataSetNames)
		{
			final TimeSeries series = m_Values.get(name);
			series.clear();
		}
		m_HighlightedTimestampValue = -1;
		refreshChart();
	}

	private String translateValueX(Number _Value)
	{
		final GregorianCalendar calendar = new GregorianCalendar();
		// The x axis works in indices of the main series rather than in timestamps, so the value
		// is mapped back through getTimestampForIndex; -1 and an empty series both give an empty
		// label.
		final int i = _Value.intValue();
		if (i == -1)
		{
			return "";
		}
		if (m_MainTimeSeries.length() == 0)
		{
			return "";
		}
		calendar.setTimeInMillis(m_MainTimeSeries.getTimestampForIndex(i));

		String sHour = Integer.toString(calendar.get(GregorianCalendar.HOUR_OF_DAY));
		String sMin = Integer.toString(calendar.get(GregorianCalendar.MINUTE));
		String sSec = Integer.toString(calendar.get(GregorianCalendar.SECOND));

		// Each field is padded to two digits, so 9:5:3 becomes 09:05:03.
		if (sHour.length() < 2)
		{
			sHour = "0" + sHour;
		}
		if (sMin.length() < 2)
		{
			sMin = "0" + sMin;
		}
		if (sSec.length() < 2)
		{
			sSec = "0" + sSec;
		}

		return sHour + ":" + sMin + ":" + sSec;
	}

	private String translateValueY(Number _Value)
	{
		if (_Value == null)
		{
			return "";
		}

		try
		{
			if (YAxisFormat.MillisecondsDouble_00 == m_YAxisFormat)
			{
				return format_00.format(_Value.doubleValue()) + "ms";
			}

			long value = _Value.longValue();

			if (YAxisFormat.Milliseconds == m_YAxisFormat)
			{
				return format.format(value) + "ms";
			}
			else if (YAxisFormat.Integer == m_YAxisFormat)
			{
				return format.format(value);
			}
			else if (YAxisFormat.Percent == m_YAxisFormat)
			{
				return format.format(value) + "%";
			}
			else if (YAxisFormat.Kilobyte == m_YAxisFormat)
			{
				int rounded = 0;
				if (value != 0L)
				{
					// Integer division happens before floor, so any non-zero value is raised to
					// the next whole unit: 1500 bytes shows as 2K.
					rounded = (int) Math.floor(value / 1024) + 1;
				}
				return format.format(rounded) + "K";
			}
			else if (YAxisFormat.Megabyte == m_YAxisFormat)
			{
				int rounded = 0;
				if (value != 0L)
				{
					rounded = (int) Math.floor(value / 1024 / 1024 + 1);
				}
				return format.format(rounded) + "M";
			}
			else if (YAxisFormat.Megabyte_00 == m_YAxisFormat)
			{
				return format_00.format(value == 0 ? 0 : (double) value / 1024 / 1024) + "M";
			}
			else if (YAxisFormat.Gigabyte_00 == m_YAxisFormat)
			{
				return format_00.format(value == 0 ? 0 : (double) value / 1024 / 1024 / 1024) + "G";
			}
			else if (YAxisFormat.Gigabyte == m_YAxisFormat)
			{
				int rounded = 0;
				if (value != 0)
				{
					rounded = (int) Math.floor(_Value.longValue() / 1024 / 1024 / 1024 + 1);
				}
				return format.format(rounded) + "G";
			}
			else
			{
				// A format not handled above, or a formatting failure, yields null instead of a
				// label.
				return null;
			}
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	public void refreshChart()
	{
		// The y maximum is the larger of the default maximum and the main series' maximum, so the
		// other data sets do not widen the scale; the x range runs from 0 to the main series'
		// length.
		final TimeseriesDataModel model = new TimeseriesDataModel(m_DataSetNames, m_Values, m_MainTimeSeries, 0, 0, m_MainTimeSeries.length(),
				Math.max(m_DefaultMaxValue, m_MainTimeSeries.getMaximumValue().longValue()), m_HighlightedTimestampValue);
		model.setSpecialValues(m_SpecialValuesTimestamps, m_SpecialValuesTexts);

		// The panel is created only on the first call; later calls reuse it and swap in the new
		// model, coordinate system and renderer.
		initChartPanel(model);
		m_ChartPanel.setChartDataModel(model);

		CoordSystem coord = getCoordSystem(model);
		m_ChartPanel.setCoordSystem(coord);
		m_ChartPanel.addChartRenderer(getRenderer(model, coord), 0);

		model.fireChartDataModelChangedEvent(this);
		m_ChartPanel.repaint();
	}

	public void setTopMargin(int _topMargin)
	{
		this.m_TopMargin = _topMargin;
	}

	public void setDrawXTicks(boolean _drawXTicks)
	{
		this.m_DrawXTicks = _drawXTicks;
	}

	private CoordSystem getCoordSystem(ChartDataModel _Model)
	{
		final CoordSystem coord = new CoordSystem(_Model);
		coord.setPaintGrid(true);
		coord.setPaintLabels(true);
		coord.setPaintAxes(true);
		coord.setTopMargin(m_TopMargin);
		coord.setDrawXTicks(m_DrawXTicks);
		// Axis labels go through the listeners below, so tick values are formatted by
		// translateValueX and translateValueY.
		coord.getXAxis().addTranslateValueListener(new TranslateValueListener()
		{
			public String translateValue(Number _Value)
			{
				return translateValueX(_Value);
			}
		});
		coord.getFirstYAxis().addTranslateValueListener(new TranslateValueListener()
		{
			public String translateValue(Number _Value)
			{
				return translateValueY(_Value);
			}
		});

		return coord;
	}

	private void initChartPanel(ChartDataModel _Model)
	{
		if (m_ChartPanel != null)
		{
			return;
		}
		m_ChartPanel = new ChartPanel(_Model, "Test");
		m_ChartPanel.setTitle(null);
		m_ChartPanel.setLegend(null);
		m_ChartPanel.setBackground(Color.white);
		m_ChartPanel.setBorder(null);
		m_ChartPanel.addMouseListener(this);

		// The popup menu present when the panel is first built is attached to the panel.
		if (getComponentPopupMenu() != null)
		{
			m_ChartPanel.setComponentPopupMenu(getComponentPopupMenu().getBasicPopupMenu());
		}

		((BasicBorderLayoutPane) getBasicObject()).add(m_ChartPanel, BorderLayout.CENTER);
	}

	@Nonnull
	private TimeSeriesChartRenderer getRenderer(ChartDataModel _Model, CoordSystem _coord)
	{
		// RenderData init
		final TimeSeriesChartRenderer renderer = new TimeSeriesChartRenderer(title, _coord, _Model);
		m_ChartPanel.addChartRenderer(renderer, 0);

		for (int i = 0; i < m_DataSetNames.size(); i++)
		{
			// Row i of the colour model matches the i-th data-set name, which is the same list
			// passed to the data model.
			final RowColorModel rcm = renderer.getRowColorModel();
			rcm.setColor(i, m_DataSetLineColors.get(m_DataSetNames.get(i)));
			if (m_DataSetFillColors.containsKey(m_DataSetNames.get(i)))
			{
				rcm.setFillColor(i, m_DataSetFillColors.get(m_DataSetNames.get(i)));
			}
		}
		return renderer;
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mousePressed(final MouseEvent e)
	{
		if (e.getButton() != MouseEvent.BUTTON1) // only for left click
		{
			return;
		}

		// The transform maps model coordinates to screen coordinates; its inverse turns the click
		// point back into a model x, which is an index into the main series.
		final AffineTransform at = m_ChartPanel.getCoordSystem().getDefaultTransform(0);
		try
		{
			final Point2D modelPoint = at.inverseTransform(e.getPoint(), null);
			if (modelPoint != null)
			{
				final TimeseriesDataModel model = (TimeseriesDataModel) m_ChartPanel.getChartDataModel();
				int d = (int) modelPoint.getX();
				// Index 0 is excluded, as is anything at or beyond the model's maximum x, so only
				// clicks strictly inside the plotted range set a highlight.
				if (d > 0 && d < model.getMaximumX().intValue())
				{
					final long highlightedValue = m_MainTimeSeries.getTimestampForIndex(d);

					model.setHighlightedValue(highlightedValue);
					m_HighlightedTimestampValue = highlightedValue;

					m_ChartPanel.repaint();

					// The click count is passed along so the receiver can tell single clicks from
					// repeated ones.
					invokeULC("highlightedValueChanged", new Object[] { m_HighlightedTimestampValue, e.getClickCount() });
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void setHighlightedValue(Long _Timestamp)
	{
		// Null clears the highlight by storing -1. In either case the model is updated and
		// repainted only when the panel and its model exist; otherwise the value waits in the
		// field for the next refreshChart.
		if (_Timestamp == null)
		{
			m_HighlightedTimestampValue = -1;
			if (m_ChartPanel != null)
			{
				TimeseriesDataModel model = (TimeseriesDataModel) m_ChartPanel.getChartDataModel();
				if (model != null)
				{
					model.setHighlightedValue(m_HighlightedTimestampValue);
					m_ChartPanel.repaint();
				}
			}
		}
		else
		{
			m_HighlightedTimestampValue = _Timestamp;
			if (m_ChartPanel != null)
			{
				TimeseriesDataModel model = (TimeseriesDataModel) m_ChartPanel.getChartDataModel();
				if (model != null)
				{
					model.setHighlightedValue(m_HighlightedTimestampValue);
					m_ChartPanel.repaint();
				}
			}
		}
	}

}
