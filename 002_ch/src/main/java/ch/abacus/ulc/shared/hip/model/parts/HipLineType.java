/*
 * Describes a line style as a float dash pattern plus integer cap and join types, with a name that
 * defaults to "undefined". The static equals and getPatternAsString both read the pattern array
 * directly, so a pattern array must be set before either is called.
 */
package ch.abacus.ulc.shared.hip.model.parts;

public class HipLineType {
	/**
	 * This class represents a linetype definition.
	 */

	float[] pattern;
	int joinType = 0;
	int capType = 0;
	String name = "undefined";


	public float[] getPattern() {
		return pattern;
	}

	public void setPattern(float[] pattern) {
		this.pattern = pattern;
	}

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public int getCapType() {
		return capType;
	}

	public void setCapType(int capType) {
		this.capType = capType;
	}

	public HipLineType(float[] pattern, int capType, int joinType) {
		this.pattern = pattern;
		this.capType = capType;
		this.joinType = joinType;
	}

	/**
	 * Patterns must have the same length and equal elements under float ==, and cap and join must
	 * match. The name is ignored.
	 */
	public static boolean equals(HipLineType lineType, HipLineType testLineType) {
		if( lineType.pattern.length != testLineType.pattern.length)
			return false;
		for ( int i=0; i<lineType.pattern.length; ++i) {
			if( lineType.pattern[i] != testLineType.pattern[i])
				return false;
		}
		return lineType.capType == testLineType.capType && lineType.joinType == testLineType.joinType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * For {4.0, 2.0} the result is "2 Elements. 4.0,  2.0", because each value gets a leading
	 * space and all but the last get a trailing ", ". An empty pattern gives "0 Elements.".
	 */
	public String getPatternAsString() {
		String returnValue = pattern.length + " Elements.";
		for (int i = 0; i < pattern.length; i++) {
			returnValue += " " + pattern[i];

			if (i != pattern.length - 1) {
				returnValue += ", ";
			}
		}
		return returnValue;
	}

	public String toString() {
		return "Name: " + name + ", Cap: " + capType + ", Join: " + joinType + ", Pattern: " + getPatternAsString();
	}
}
