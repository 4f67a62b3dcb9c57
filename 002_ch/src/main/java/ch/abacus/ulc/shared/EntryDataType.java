/*
 * Lists the data types an entry may hold; several deprecated plain types have Aba-prefixed
 * counterparts below them.
 */
package ch.abacus.ulc.shared;

/**
 * Data types for entries.
 */

public enum EntryDataType {
	QuickSearch,
	String,
	@Deprecated
	Number,
	Integer,
	Long,
	@Deprecated
	Date,

	@Deprecated
	Time,

	@Deprecated
	DateTime,
	
	@Deprecated
	Month,

	Boolean,
	List,
	
	AbaDate,
	AbaTime,
	AbaDateTime,
	AbaMonth,
	AbaNumber,
	AbaNumberInt,
	AbaNumberLong
}
