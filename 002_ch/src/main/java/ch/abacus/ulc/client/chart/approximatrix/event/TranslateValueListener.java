package ch.abacus.ulc.client.chart.approximatrix.event;

import java.util.EventListener;

/**
 * Listener for events to be thrown by a ChartDataTable when a translation
 * of a value is necessary, in the case of an XYChartDataTable e.g. for the translation
 * of a long-value into a DATE- or TIME-String.
 * 
 */
public interface TranslateValueListener extends EventListener {

	/**
	 * Event thrown by a ChartDataTable, if a translation of a value is necessary.
	 * <br><br>
	 * @param source The number that has to be translated.
	 * @return The translation as a String.
	 */
	public String translateValue(Number source);
}
