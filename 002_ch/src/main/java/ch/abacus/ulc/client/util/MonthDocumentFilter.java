/*
 * Document filter for month entries that adds nothing to DateDocumentFilter; its constructor only
 * forwards its arguments.
 */
package ch.abacus.ulc.client.util;

/**
 * Document filter for month entries; behaves like {@link DateDocumentFilter}.
 */
public class MonthDocumentFilter extends DateDocumentFilter {

    public MonthDocumentFilter(IUIATextFieldEditorComponent textfield, UIADateDataType dataType) {
        super(textfield, dataType);
    }

}
