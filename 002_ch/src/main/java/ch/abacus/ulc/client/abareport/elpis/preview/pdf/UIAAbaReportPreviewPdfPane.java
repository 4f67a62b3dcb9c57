/*
 * ULC container whose Swing side is a borderless scroll pane holding the PDF preview. arguments[0]
 * is the designer pane and arguments[1] the display component. After initialization, the default
 * wheel listeners are replaced by momentum scrolling whose vertical wrap turns pages through
 * changePage. changePage registers a one-shot after-decode callback that positions the bar and
 * clears loadPageRunning. It then selects the neighbouring page in a rendered document or asks the
 * server to load one. The pane can also follow the designer pane's zoom and scrolling.
 */
package ch.abacus.ulc.client.abareport.elpis.preview.pdf;

import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.abareport.elpis.layout.UIADesignerPane;
import ch.abacus.ulc.client.preview.Viewer;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UISession;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class UIAAbaReportPreviewPdfPane extends UIContainer implements IUIStandardEvents {

	private UIADesignerPane designerPane;
	private UIAAbaReportPdfDisplayComponent abaReportPdfDisplay;

	/**
	 * Bar values used to land at the top after moving forward and at the bottom after moving back.
	 */
	private static final Function<JScrollBar, Integer> SCROLLBAR_TOP_VALUE = JScrollBar::getMinimum;
	private static final Function<JScrollBar, Integer> SCROLLBAR_BOTTOM_VALUE = scrollBar -> scrollBar.getMaximum()
			- scrollBar.getModel().getExtent();
	/**
	 * Set when a server page load is requested and cleared by the after-decode callback. While it
	 * is set and the document is not rendered, wheel events are dropped.
	 */
	private boolean loadPageRunning;


	// ----- IUIStandardEvents -----

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	@Override
	public boolean isVisible() {
		return getBasicComponent().isVisible();
	}

	@Override
	public boolean isFocusable() {
		return getBasicComponent().isFocusable();
	}

	@Override
	public boolean isInValidationContext() {
		return true;
	}

	// ----- Basic Component -----

	@Override
	protected Object createBasicObject(Object[] arguments) {
		// Both references must be set here, before postInitializeState and changePage use them.
		this.designerPane = (UIADesignerPane)arguments[0];
		this.abaReportPdfDisplay = (UIAAbaReportPdfDisplayComponent)arguments[1];
		PdfScrollPane pdfScrollPane = new PdfScrollPane();
		return pdfScrollPane;
	}

	private Viewer getBasicViewer() {
		return abaReportPdfDisplay.getBasicViewer();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();

		final PdfScrollPane scrollPane = getPdfScrollPane();

		// Remove default mouse wheel listener
		final MouseWheelListener[] scrollPaneDefaultListeners = scrollPane.getMouseWheelListeners();
		if (scrollPaneDefaultListeners != null) {
			Arrays.stream(scrollPaneDefaultListeners)
			      .forEach(scrollPane::removeMouseWheelListener);
		}

		// Add our custom mouse wheel listener
		scrollPane.addMouseWheelListener(new PreviewMouseWheelListener(scrollPane) {

			@Override
			protected boolean wrap(int direction, boolean adjustScrollbar) {
				// Horizontal scrolling never turns pages.
				return getOrientation() == SwingConstants.VERTICAL && changePage(direction, adjustScrollbar);
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (!getBasicViewer().isDocumentRendered() && loadPageRunning) {
					return;
				}
				super.mouseWheelMoved(e);
			}
		});
	}

	private boolean changePage(int direction, boolean adjustScrollbar) {
		if(direction < 0) {
			boolean rendered = getBasicViewer().isDocumentRendered();
			// Moving back requires a page above 1. It reads getPage when the document is rendered
			// and getVirtualPage otherwise.
			if((rendered ? getBasicViewer().getPage() : getBasicViewer().getVirtualPage()) > 1) {
				// The callback is registered before the page change starts so the decode end finds
				// it. Landing at the bottom of the previous page keeps scrolling continuous.
				abaReportPdfDisplay.runOnceAfterDecode(() -> {
					if(adjustScrollbar) {
						final JScrollBar verticalScrollBar = getPdfScrollPane().getVerticalScrollBar();
						verticalScrollBar.setValue(SCROLLBAR_BOTTOM_VALUE.apply(verticalScrollBar));
					}
					loadPageRunning = false;
				});
				if(rendered) {
					getBasicViewer().fireActionListeners("select", "previous", 0);
				} else {
					loadPage(-1);
				}
				return true;
			}
		} else if(direction > 0) {
			boolean rendered = getBasicViewer().isDocumentRendered();
			// Moving forward always asks the server while unrendered. When rendered, it moves only
			// if this is not the last page.
			if(!rendered ||getBasicViewer().getPage() < getBasicViewer().getPageCount()) {
				abaReportPdfDisplay.runOnceAfterDecode(() -> {
					if(adjustScrollbar) {
						final JScrollBar verticalScrollBar = getPdfScrollPane().getVerticalScrollBar();
						verticalScrollBar.setValue(SCROLLBAR_TOP_VALUE.apply(verticalScrollBar));
					}
					loadPageRunning = false;
				});
				if(rendered) {
					getBasicViewer().fireActionListeners("select", "next", 0);
				} else {
					loadPage(1);
				}
				return true;
			}
		}
		// false at the first or last page, or for direction 0, lets the wheel listener reset its
		// wrap state.
		return false;
	}

	private void loadPage(int direction) {
		loadPageRunning = true;
		invokeULC("loadPage", new Object[]{Integer.valueOf(direction)});
	}

	private PdfScrollPane getPdfScrollPane() {
		return (PdfScrollPane)getBasicComponent();
	}


	// ----- Interfaces ---------------------------------------------------------------------

	// Scrollsynchronization using master / slave pattern: Preview is the slave and designer pane is the master

	public void setZoomSlave(boolean isVisible) {
		// Passing the display when visible and null otherwise attaches or detaches zoom following.
		designerPane.setZoomSlave(isVisible ? abaReportPdfDisplay : null);
	}

	public void setScrollSlave(boolean isVisible) {
		if(isVisible) {
			// While following the designer's scrolling, the horizontal bar is hidden. Detaching
			// restores it to as-needed.
			designerPane.setScrollSlave(getPdfScrollPane(), false);
			getPdfScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		} else {
			designerPane.setScrollSlave(null, false);
			getPdfScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
	}

	@Override
	protected void addComponent(UIComponent uiComponent, Object constraints, int index) {
		// A "VIEWPORT" child is recorded and its Swing component becomes the scroll pane's view.
		// Other constraints use the normal container path.
		if("VIEWPORT".equals(constraints)){
			getConstraintsByComponent().put(uiComponent, constraints);
			getPdfScrollPane().setViewportView(uiComponent.getBasicComponent());
		} else {
			super.addComponent(uiComponent, constraints, index);
		}
	}

	private class PdfScrollPane extends JScrollPane {
		public PdfScrollPane() {
			setBorder(BorderFactory.createEmptyBorder());
		}
	}
}
