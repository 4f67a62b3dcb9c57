package ch.abacus.ulc.client.chart.approximatrix.model;

/**
 * Interface for Constraints to be added to a ChartDataModel.
 * The source data can optionally be further restricted by minimum- 
 * and maximumvalues of the X and Y Axis.<br>
 * @see ChartDataModel
 */
public interface ChartDataModelConstraints {

  /**
   * @return Minimumvalue of the Y-Axis
   */
  public Number getMinimumY();

  /**
   * @return Maximumvalue of the Y-Axis
   */
  public Number getMaximumY();

  /**
   * @return Minimumvalue of the X-Axis
   */
  public Number getMinimumX();

  /**
   * @return Maximumvalue of the X-Axis
   */
  public Number getMaximumX();
}
