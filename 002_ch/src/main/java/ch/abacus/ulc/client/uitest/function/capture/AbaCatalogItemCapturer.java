/*
 * Records a click on a catalog item as a menu-item trigger statement on the item's reference.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.MenuItemTriggerStmt;

import com.ulcjava.base.client.UIAbstractButton;

final class AbaCatalogItemCapturer extends AbstractButtonCapturer {
	
	public AbaCatalogItemCapturer(ScriptCapturer _script, UIAButton _item) {
		// The cast through Object lets the button type be passed as UIAbstractButton; it fails at
		// run time if the item is not one.
		super(_script, (UIAbstractButton)(Object)_item);
	}
	
	@Override
	protected void callTrigger(Ref _ref) {
		call(new MenuItemTriggerStmt(_ref));
	};

}
