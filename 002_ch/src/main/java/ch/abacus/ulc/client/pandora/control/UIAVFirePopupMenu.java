package ch.abacus.ulc.client.pandora.control;

import javax.swing.JPopupMenu;

/**
 * The visual class for the popup menu.
 *
 */
public class UIAVFirePopupMenu extends JPopupMenu
{}
