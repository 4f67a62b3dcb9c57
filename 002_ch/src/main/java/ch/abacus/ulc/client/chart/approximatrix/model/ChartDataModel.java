package ch.abacus.ulc.client.chart.approximatrix.model;

import ch.abacus.ulc.client.chart.approximatrix.event.ChartDataModelListener;

/**
 * Interface of all containers for multiple chartdatasets.
 * All datasets inside the model should be of the same data-type.
 * <br><br>
 * @see ChartDataModelListener
 * @see ChartDataModelEvent 
 */
public interface ChartDataModel {

	/**
	 * @return number of datasets inside the model.
	 */
	public int getDataSetCount();

	/**
	 * <i>Not implemented for ULC models!</i>
	 * @return axis the dataset is bound to.
	 */
	public int getAxisBinding(int setIdx);


	/**
	 * @return maximum length of one of the datasets.
	 */
	public int getDataSetLength(int setIdx);


	/**
	 * @return name of specified data set.
	 */
	public String getDataSetName(int setIdx);


	/**
	 * @return Y-value of dataset located at indizes X, Y.
	 */
	public Number getValueY(int setIdx, int row);


	/**
	 * <i>Not implemented for ULC models!</i>
	 * @return number.
	 */
	public Class getColumnClass();


	/**
	 * @return X-value of dataset <i>Not implemented for ULC models!</i>
	 * all datasets are defined to own the same X-values 
	 */
	public Object getValueX(int idx);


	/**
	 * <i>Not implemented for ULC models!</i>
	 * The use of this method is not necessary for ULC models.
	 * All datasets are defined to own equal xValues.
	 * @param idx index of the xValue to be returned
	 * @return idx-th of the dataSet
	 */
	public Object getValueX(int setIdx, int idx);

	/**
	 * Adds a changelistener to the list 
	 * of all registered listeners.
	 * @see ChartDataModelListener
	 */
	public void addChartDataModelListener(ChartDataModelListener l);

	/**
	 * Removes a changelistener from the list 
	 * of all registered listeners.
	 * @see ChartDataModelListener
	 */
	public void removeChartDataModelListener(ChartDataModelListener l);

	/**
	 * Returns the models constraints for either Y- or X-values
	 * @return ChartDataModelConstraints
	 * @see ChartDataModelConstraints
	 */
	public ChartDataModelConstraints getChartDataModelConstraints(int constraint);
	
	/**
	 * Sets the models constraints for either Y- or X-values
	 * @param constraint the constraints to use
	 * @see ChartDataModelConstraints
	 */
	public void setChartDataModelConstraints(int model, ChartDataModelConstraints constraint);

	/**
	 * direct access to the models maximum y value.
	 */
	public Number getMaximumY();

	/**
	 * direct access to the models minimum y value.
	 */
	public Number getMinimumY();
	
	/**
	 * direct access to the models maximum x value.
	 */
	public Number getMaximumX();
	
	/**
	 * direct access to the models minimum x value.
	 */
	public Number getMinimumX();

}
