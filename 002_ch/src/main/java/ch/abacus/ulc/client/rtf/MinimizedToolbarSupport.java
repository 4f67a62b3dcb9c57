/*
 * Shows the editor's toolbar panel in a borderless, non-focusable dialog placed right above the
 * editor while the text pane has focus and is editable. Losing focus hides the dialog, and so does
 * moving the mouse out of the pane or the dialog in any direction other than between the two. The
 * dialog is built on first show. While it is visible, listeners on the window and on the editor
 * keep its position and width in step, and hide removes them. A global AWT mouse listener is added
 * at construction and stays until uninstall is called.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.ulc.client.UIUtilities;

import com.pilot.jword.JWordTextPane;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Support to show the toolbar as undecorated dialog positioned on the top of
 * the rtf pane (and close).
 */
final class MinimizedToolbarSupport {

	private static final Logger LOG = Logger.getLogger(MinimizedToolbarSupport.class.getName());

	@Nonnull
	private final BasicRTFEditor editor;
	@Nonnull
	private final JWordTextPane pane;
	@Nonnull
	private final JPanel toolbarsPane;
	private JDialog dialog;
	private ComponentListener dialogComponentListener;
	/**
	 * Records which window holds the move listener, so it can be removed even when the editor has
	 * moved to another window since.
	 */
	private Window dialogComponentListenerWindow;
	private ComponentListener editorComponentListener;
	private AWTEventListener awtEventListener;

	/**
	 * C-tor
	 */
	MinimizedToolbarSupport(@Nonnull final BasicRTFEditor editor, @Nonnull final JWordTextPane pane, @Nonnull final JPanel toolbarsPane) {
		this.editor = editor;
		this.pane = pane;
		this.toolbarsPane = toolbarsPane;
		pane.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {
				show();
			}

			@Override
			public void focusLost(final FocusEvent e) {
				hide();
			}

		});
		pane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent e) {
				// Entering the pane shows the toolbar again only when the pane already has focus.
				if (pane.isFocusOwner()) {
					show();
				}
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				// Leaving the pane left, right or below hides the dialog. Leaving upward, toward
				// the dialog, keeps it so the mouse can reach the toolbar. The bounds use the
				// dialog's position with the pane's width and height.
				if (null != dialog && dialog.isVisible()) {
					final Point m = e.getLocationOnScreen();
					final Point d = dialog.getLocationOnScreen();
					if (m.getX() <= d.getX()) {
						// left off window
						hide();
						return;
					}
					if (m.getX() >= d.getX() + pane.getWidth()) {
						// right off window
						hide();
						return;
					}
					if (m.getY() >= d.getY() + pane.getHeight()) {
						// below window
						hide();
					}
				}
			}

		});
		// The global listener handles only mouse exits from components inside the visible dialog.
		// Leaving left, above or right hides the dialog. Leaving downward, back toward the pane,
		// keeps it.
		this.awtEventListener = event -> {
			if (event.getID() != MouseEvent.MOUSE_EXITED) {
				return;
			}
			if (null != MinimizedToolbarSupport.this.dialog && MinimizedToolbarSupport.this.dialog.isVisible()) {
				final Object source = event.getSource();
				if (!(source instanceof Component)) {
					return;
				}
				if (!SwingUtilities.isDescendingFrom((Component) source, MinimizedToolbarSupport.this.dialog)) {
					return;
				}
				final Point m = ((MouseEvent) event).getLocationOnScreen();
				final Point d = MinimizedToolbarSupport.this.dialog.getLocationOnScreen();
				if (m.getX() <= d.getX()) {
					// left off window
					hide();
					return;
				}
				if (m.getY() <= d.getY()) {
					// above toolbar
					hide();
					return;
				}
				if (m.getX() >= d.getX() + MinimizedToolbarSupport.this.pane.getWidth()) {
					// right off window
					hide();
				}
			}
		};

		Toolkit.getDefaultToolkit().addAWTEventListener(this.awtEventListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	@Nonnull
	private JDialog getDialog() {
		if (null == this.dialog) {
			this.dialog = new JDialog();
			this.dialog.getContentPane().add(this.toolbarsPane);
			this.dialog.setUndecorated(true);
			this.dialog.setModal(false);
			// Showing a focusable dialog could take focus from the pane, and the pane's focusLost
			// would then hide the toolbar again.
			this.dialog.setFocusableWindowState(false);
			this.dialog.setFocusable(false);
		}
		return this.dialog;
	}

	private void installDialogComponentListener() {
		// Removing first means a repeated install never registers the same listener twice. The
		// listener object itself is created once and reused.
		uninstallDialogComponentListener();
		final Window window = SwingUtilities.getWindowAncestor(this.editor);
		if (null == window) {
			LOG.warning("No window");
			return;
		}
		if (null == this.dialogComponentListener) {
			this.dialogComponentListener = new ComponentAdapter() {
				@Override
				public void componentMoved(final ComponentEvent e) {
					updateDialogLocation();
				}
			};
		}
		this.dialogComponentListenerWindow = window;
		window.addComponentListener(this.dialogComponentListener);
	}

	private void uninstallDialogComponentListener() {
		if (null != this.dialogComponentListenerWindow) {
			this.dialogComponentListenerWindow.removeComponentListener(this.dialogComponentListener);
			this.dialogComponentListenerWindow = null;
		}
	}

	private void installEditorComponentListener() {
		uninstallEditorComponentListener();
		if (null == this.editorComponentListener) {
			this.editorComponentListener = new ComponentAdapter() {
				@Override
				public void componentResized(final ComponentEvent e) {
					updateDialogWidth();
				}

			};
		}
		this.editor.addComponentListener(this.editorComponentListener);
	}

	private void uninstallEditorComponentListener() {
		if (null != this.editorComponentListener) {
			// The field is kept after removal so the same listener can be added again on the next
			// show.
			this.editor.removeComponentListener(this.editorComponentListener);
		}
	}

	private void show() {
		if (!this.pane.isEditable()) {
			hide();
			return;
		}
		final JDialog dialog = getDialog();
		// An early return keeps the listeners from being added again while the dialog is already
		// up.
		if (dialog.isVisible()) {
			return;
		}
		// Size and position are set before setVisible, so the dialog appears in its final place.
		updateDialogWidth();
		updateDialogLocation();
		dialog.setVisible(true);
		dialog.toFront();
		installDialogComponentListener();
		installEditorComponentListener();
	}

	private int getToolbarHeight() {
		return (int) this.toolbarsPane.getPreferredSize().getHeight();
	}

	private void updateDialogWidth() {
		final int editorWidth = this.editor.getWidth();
		// The width is the editor's width, but at least the scaled 660. It is then cut so the
		// right edge stays on the pane's screen. For example, pane x 1500, editor width 600,
		// minimum 660 and a screen of 0..1920 give maxX 2160, an oversize of 240 and a width of
		// 420.
		final int minWidth = UIUtilities.scale(660);
		final int preferredWidth = Math.max(editorWidth, minWidth);
		int width = preferredWidth;
		// check right not off screen
		final Point locationOnScreen = this.pane.getLocationOnScreen();
		final Rectangle screenBounds = this.pane.getGraphicsConfiguration().getBounds();
		final int maxX = locationOnScreen.x + preferredWidth;

		if (maxX > screenBounds.getX() + screenBounds.getWidth()) {
			final int oversizeWidth = (int) (maxX - (screenBounds.getX() + screenBounds.getWidth()));
			width = width - oversizeWidth;
		}
		// This uses the field directly, so getDialog must already have run. The resize listener
		// that also calls this method is added only by show.
		this.dialog.setSize(width, getToolbarHeight());
	}

	private void updateDialogLocation() {
		final Point p = this.editor.getLocationOnScreen();
		// Moving up by the toolbar height puts the dialog's bottom edge on the editor's top edge.
		this.dialog.setLocation((int) p.getX(), (int) p.getY() - getToolbarHeight());
	}

	private void hide() {
		// hide can run before any dialog exists, for example when the pane is not editable on
		// focus gain.
		if (null != this.dialog) {
			this.dialog.setVisible(false);
		}
		uninstallEditorComponentListener();
		uninstallDialogComponentListener();
	}

	void uninstall() {
		// Only the global AWT listener is removed here. The focus and mouse listeners on the pane
		// are not touched.
		if (null != this.awtEventListener) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this.awtEventListener);
			this.awtEventListener = null;
		}
	}
}
