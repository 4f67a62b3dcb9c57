/*
 * Recording modes: off, load test or function test.
 */
package ch.abacus.ulc.shared.uitest;

public enum RecordingState
{
	Inactive,
	LoadTest,
	FunctionTest,
	;
}
