/*
 * Design-time radio group that inherits all behaviour from UIDisplayUARadioGroup and also declares
 * IDesignContainer.
 */
package ch.abacus.ulc.client.dc2;

public class UIDisplayUACustomizerRadioGroup extends UIDisplayUARadioGroup implements IDesignContainer
{

}
