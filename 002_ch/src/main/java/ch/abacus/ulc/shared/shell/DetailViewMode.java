/*
 * Lists the three ways a detail view can show its entries.
 */
package ch.abacus.ulc.shared.shell;

public enum DetailViewMode
{
	Simple,
	Detail,
	IconPreview
}
