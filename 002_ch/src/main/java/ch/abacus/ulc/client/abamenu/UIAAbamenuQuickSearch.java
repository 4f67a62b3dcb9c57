/*
 * Adapts the inherited quick search so that the typed text is discarded whenever the text field
 * loses focus, and so that the list selection is exchanged with the server half in both
 * directions. setOwner replaces the inherited focus listener on mTextComponent. setList reports
 * every user selection through invokeULC, and setSelectSearchIndex applies an index that comes
 * from outside.
 */
package ch.abacus.ulc.client.abamenu;

import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.UIAQuickSearch;

import com.ulcjava.base.client.UIList;

import java.awt.event.FocusEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Quick search for the Abamenu
 */
public class UIAAbamenuQuickSearch extends UIAQuickSearch {

	@Override
	public void setOwner(UIAEntry entry, AbstractTextFieldEditorComponent textComp) {
		super.setOwner(entry, textComp);

		// The inherited listener is removed first, so that only the replacement below is
		// registered and reacts to focus loss.
		mTextComponent.removeFocusListener(mFocusListener);
		mFocusListener = new UIAQuickSearch.MyFocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Inherited focus handling runs first; then both the search state and the visible
				// field text are cleared.
				super.focusLost(e);
				clearSearchText();
				mTextComponent.setText("");
			}
		};
		mTextComponent.addFocusListener(mFocusListener);
	}

    public void setSelectSearchIndex(int index) {
    	if ((mList != null) && (mList.getModel() != null) && (mList.getModel().getSize() >= index)) {
    		mList.setSelectedIndex(index);
    		mList.ensureIndexIsVisible(index);
    	}
	}

    @Override
    public void setList(UIList list) {
        super.setList(list);
        // This fires for every selection event, and -1 is sent when the selection is cleared;
        // selections made by setSelectSearchIndex are also sent back through this path.
        mList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                invokeULC("setSelectedListIndex", new Object[] { mList.getSelectedIndex() });
            }
        });
    }
}
