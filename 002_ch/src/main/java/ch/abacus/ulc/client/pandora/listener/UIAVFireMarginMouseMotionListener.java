package ch.abacus.ulc.client.pandora.listener;

import java.awt.event.MouseMotionAdapter;

/**
 * Mouse move listener for margin portion.
 * 
 */
public class UIAVFireMarginMouseMotionListener extends MouseMotionAdapter
{
}
