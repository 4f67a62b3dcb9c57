/*
 * Lists the three kinds of window that a single uls document display can attach: one for designer
 * gui components, one for margin and scale control, and one for auxiliary settings tools.
 */
package ch.abacus.ulc.shared.pandora.misc;

public enum ULCFireTopPanel
{
			/** The single uls document display should have an attached window to support the display area's document
			 *  designer gui components. 
			 */
			TOP_PANEL_DESIGNER, 
			
			/** The single uls document display should have an attached window to support the display area's  
			 * margin and scale control area for designer gui correction.
			 */
			TOP_PANEL_MARGIN_CONTROL, 
			/** The single uls document display should have an attached window to support the display area's  
			 * auxiliary tools (settings).
			 */
			TOP_PANEL_AUXILIARY_TOOL}
