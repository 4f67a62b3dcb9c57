package ch.abacus.ulc.client.filechooser;

import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

/**
 * Only handleDrop is overridden. All other transfer behaviour is inherited unchanged.
 */
public class UIAFileTransferHandlerAdapter extends UITransferHandlerAdapter {
	// drops are always handled as coming from an internal drag source
	@Override
	public void handleDrop(final int dropAction, final IDnDData dragData, final IDnDData dropData, final boolean externalDragSource) {
		super.handleDrop(dropAction, dragData, dropData, false);
	}
}
