/*
 * A plain enum of named Y-axis value formats, with no formatting logic.
 */
package ch.abacus.ulc.shared.chart;

public enum YAxisFormat {
	Integer, Percent, Kilobyte, Megabyte, Megabyte_00, Gigabyte, Gigabyte_00, Milliseconds, MillisecondsDouble_00;
}
