package ch.abacus.ulc.client.uitest.function.replay;

/**
 * Simple marker interface. Used when IElementChooser is supposed to match a popup element.
 */
public interface IPopupMenuItem extends IElementChooser {

}
