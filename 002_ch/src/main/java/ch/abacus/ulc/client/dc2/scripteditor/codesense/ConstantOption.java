/*
 * Option of type Constant, built from a name alone.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class ConstantOption extends Option {

    public ConstantOption(String name) {
        super(name, OptionType.Constant);
    }
}
