package ch.abacus.ulc.client.chart.approximatrix.model;

import ch.abacus.ulc.client.chart.TimeSeries;
import ch.abacus.ulc.client.chart.approximatrix.event.ChartDataModelEvent;
import ch.abacus.ulc.client.chart.approximatrix.event.ChartDataModelListener;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

/**
 * ChartDataModel holding several named TimeSeries; the X-values are
 * taken from the main series.
 */
public class TimeseriesDataModel implements ChartDataModel {
  
  /**
   * Holding all datasets by name
   */
  private HashMap<String, TimeSeries> m_DataSets;
  
  /**
   * Series providing the X-values (timestamps).
   */
  private TimeSeries m_MainSeries;
  
  /**
   * Names of all datasets.
   */
  private ArrayList<String> m_DataSetNames;

  /**
   * List of all listeners registered.
   */
  protected EventListenerList m_ListenerList = new EventListenerList();

  /**
   * Default maximum X value.
   */
  private Number m_MaximumXDefault;
  
  /**
   * Default maximum Y value.
   */
  private Number m_MaxYDefault;
  
  /**
   * Default minimum X value.
   */
  private Number m_MinXDefault;
  
  /**
   * Default minimum Y value.
   */
  private Number m_MinYDefault;

  /**
   * Optional constraints for the axis of this datamodel.
   */
  protected ChartDataModelConstraints m_Constraints = null;

  /**
   * value to be highlighted.
   */
  private Number m_HighlightedValue;
  
  /*
   * TimeStamp fuer jeden SpecialValue des Timeseries
   */
  private ArrayList<Long> m_SpecialValuesTimestamps;
  
  /*
   * Text fuer jeden Special Value der Timeseries
   */
  private ArrayList<String> m_SpecialValuesTexts;

  /**
   * Constructor for a DataModel holding the given named datasets.
   */
  public TimeseriesDataModel(ArrayList<String> _DataSetNames,
		  					HashMap<String, TimeSeries> _dataSets,
		  					TimeSeries _MainSeries,
		  					Number _MinX, Number _MinY,
		  					Number _MaxX, Number _MaxY,
		  					Number _HighlightedValue) {
	  
	  
	  // The lists and map are kept as given, not copied, so later changes by the caller show up
	  // here.
	  m_DataSetNames = _DataSetNames;
	  m_DataSets = _dataSets;
	  m_MainSeries = _MainSeries;
	  m_MaximumXDefault = _MaxX;
	  m_MaxYDefault = _MaxY;
	  m_MinXDefault = _MinX;
	  m_MinYDefault = _MinY;
	  
	  m_HighlightedValue = _HighlightedValue;
	  // The constraints read this model on every call, so they follow later changes;
	  // setChartDataModelConstraints can replace them.
	  m_Constraints = new TimeseriesDataModelConstraints(this);
	  }
  
  /**
   * Setzt die SpecialValues (farbliche Markierung im Chart)
   */
  public void setSpecialValues (ArrayList<Long> _Timestamps,
		  					 ArrayList<String> _Texts) {
	  // Both lists are kept by reference; until this is called the getters return null.
	  m_SpecialValuesTimestamps = _Timestamps;
	  m_SpecialValuesTexts = _Texts;
  }

  /**
   * SpecialValues Texts (farbliche Markierung im Chart)
   */
  public ArrayList<String> getSpecialValuesTexts() {
	  return m_SpecialValuesTexts;
  }
  
	/*
	 * SpecialValues-Timestamps (farbliche Markierung im Chart)
	 */
	public ArrayList<Long> getSpecialValuesTimestamps() {
		return m_SpecialValuesTimestamps;
	}
	
  /**
   * {@inheritDoc}
   */
  @Override
  public int getDataSetLength(final int set) {
	// Every name in the name list needs a series in the map, and set must be a valid list index.
	String name = m_DataSetNames.get(set);
    return m_DataSets.get(name).length();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDataSetName(final int set) {
    return m_DataSetNames.get(set);
  }

  public int getDataSetIndex(String series) {
	// Returns -1 when no data set has this name.
	return m_DataSetNames.indexOf(series);
  }

  private TimeSeries getValuesForDataSet(final int _Index) {
	String sName = getDataSetName(_Index);
	return m_DataSets.get(sName);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Number getValueY(final int set, final int index) {
	TimeSeries values = getValuesForDataSet(set);
	  return values.getValueForIndex(index);
  }

  /**
   * Returns the Y-value of the dataset at the given timestamp.
   */
  public Number getValueY(final int set, final long _Timestamp) {
	  TimeSeries values = getValuesForDataSet(set);
	  return values.getValueForTimeStamp(_Timestamp);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Class getColumnClass() {
    return Number.class;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueX(final int col) {
    // X-values come only from the main series, so the other series are read by the same indices.
    return m_MainSeries.getTimestampForIndex(col);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueX(final int set, final int col) {
    // The column index itself is returned and the set is ignored, since all sets share the
    // X-values.
    return col;
  }

  public Number getMaxYDefault() {
		return m_MaxYDefault;
}

  /**
   * {@inheritDoc}
   */
  @Override
  public int getDataSetCount() {
    return m_DataSetNames.size();
  }

  /**
   * <i>Not implemented for ULC models!</i>
   * @return always 0.
   */
  @Override
  public int getAxisBinding(final int set) {
    return 0;
  }

  /**
   * {@inheritDoc}
   * @return currently set constraints
   */
  @Override
  public ChartDataModelConstraints getChartDataModelConstraints(final int constraint) {
    // The argument is ignored; one constraints object serves both axes.
    return m_Constraints;
  }

  /**
   * {@inheritDoc}
   * @param constraints the constraints to use
   */
  @Override
  public void setChartDataModelConstraints(final int axis, final ChartDataModelConstraints constraints) {
    // The axis is ignored; this replaces the constraints for X and Y alike.
    m_Constraints = constraints;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Number getMaximumX() {
	  
	  // This is the last index of the main series, not a timestamp: length 10 gives 9, and an
	  // empty series gives -1.
	  return (Number)(m_MainSeries.length()-1); 
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Number getMaximumY() {
		
	  // Starting at 0 means data that is negative everywhere yields 0.
	  Number result = new Long(0);
	  
	  for (String s : m_DataSetNames) {
		  TimeSeries series = m_DataSets.get(s);
		  // Maxima are compared by longValue(), so fractions do not count: 3.2 followed by 3.9
		  // keeps 3.2.
		  if (series.getMaximumValue().longValue() > result.longValue())
			  result = series.getMaximumValue();
	  }
	  return result; 
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Number getMinimumX() {
	  return m_MinXDefault;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Number getMinimumY() {
    return m_MinYDefault;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeChartDataModelListener(final ChartDataModelListener l) {
    m_ListenerList.remove(ChartDataModelListener.class, l);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addChartDataModelListener(final ChartDataModelListener l) {
    // EventListenerList ignores a null listener; adding the same one twice notifies it twice.
    m_ListenerList.add(ChartDataModelListener.class, l);
  }

  /**
   * Fires a ChartDataModelEvent with the given object as sender (<i>source</i>) to
   * all registered listeners.
   * @see ChartDataModelListener
   */
  public void fireChartDataModelChangedEvent(final Object src) {
    final ChartDataModelEvent e = new ChartDataModelEvent(src);
    // getListeners returns a new array, so listeners added or removed during dispatch take effect
    // only on the next event; listeners are notified in registration order.
    final ChartDataModelListener[] listeners = m_ListenerList.getListeners(ChartDataModelListener.class);
    for (final ChartDataModelListener listener : listeners) {
      listener.chartDataChanged(e);
    }
  }
  	public Number getHighlightedValueTimestamp() {
	return m_HighlightedValue;
    }
	
	public void setHighlightedValue(Number _highligtedValue) {
		m_HighlightedValue = _highligtedValue;
	}
	
	public TimeSeries getMainSeries() {
		return m_MainSeries;
	}

}
