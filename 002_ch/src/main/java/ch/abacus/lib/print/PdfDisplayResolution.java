/*
 * Pairs each display resolution with a sampling value, one of them taken from
 * SamplingFactory.none; fromSamplingValue finds the first constant with that value and gives High
 * when none matches.
 */
package ch.abacus.lib.print;

import org.jpedal.images.SamplingFactory;

public enum PdfDisplayResolution {
	Low(1),
	Medium(2),
	High(SamplingFactory.none),
	SharpenMedium(5),
	SharpenHigh(6),
	;

	private int samplingValue;
	
	private PdfDisplayResolution(int samplingValue) {
		this.samplingValue = samplingValue;
	}
	
	public int getSamplingValue() {
		return samplingValue;
	}
	
	public static PdfDisplayResolution fromSamplingValue(int samplingValue) {
		for (PdfDisplayResolution value : PdfDisplayResolution.values()) {
			if (value.getSamplingValue() == samplingValue) {
				return value;
			}
		}
		return High;
	}
}
