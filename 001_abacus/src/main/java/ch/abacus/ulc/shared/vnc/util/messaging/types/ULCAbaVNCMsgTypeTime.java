/*
 * Stores a timestamp's seven fields in the inherited values list, year first and nanoseconds last;
 * the no-argument constructor adds none.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.types;

public class ULCAbaVNCMsgTypeTime extends ULCAbaVNCMsgType {

	public ULCAbaVNCMsgTypeTime (int year, byte month, byte day, byte hour, byte minute, byte second, int nanoseconds) {
		values.add(year);
		values.add(month);
		values.add(day);
		values.add(hour);
		values.add(minute);
		values.add(second);
		values.add(nanoseconds);
	}
	
	public ULCAbaVNCMsgTypeTime () {
	}

}
