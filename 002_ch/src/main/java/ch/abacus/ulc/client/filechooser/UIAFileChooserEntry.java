/*
 * Client side of a path entry that wraps the text field of a contained UIAEntry. It watches the
 * text, accepts dropped files, and opens the prompt when client files are not allowed. Text that
 * yields a container registers m_dirtyDataHandler. Its flush later sends that container only for
 * an absolute, exactly spelled path. folderOnly picks folder or file containers everywhere.
 * Listeners are attached only when a UIAEntry arrives through addComponent.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UIAFileChooserEntry extends UIABorderLayoutPane {
	private AbstractTextFieldEditorComponent textfield;
	private UIAEntry entry;
	private DocumentListener documentListener;
	private boolean folderOnly;
	private boolean allowClient = true;

	public UIAFileChooserEntry() {
		documentListener = new DocumentListener() {
			// Repeated events whose normalized text is unchanged are ignored; for example, adding
			// a trailing separator does not re-register.
			private String lastText = null;

			@Override
			public void insertUpdate(final DocumentEvent e) {
				update(e);
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				update(e);
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				update(e);
			}

			private void update(final DocumentEvent e) {
				final String text = getTextString();
				if (!StringUtil.equals(lastText, text)) {
					lastText = text;
					final File f = new File(text);
					// Text with a display-string prefix is never treated as a path, here or in
					// flushDirtyData.
					if (!FileUtil.hasDisplayStringPrefix(text)) {

						if (folderOnly) {
							final ClientFolderContainer clientFolder = ClientFolderContainer.createFolderFromFile(f);
							if (clientFolder != null) {
								getSession().addDirtyDataOwner(m_dirtyDataHandler);
							}
						} else {
							final ClientFileContainer clientFile = ClientFileContainer.createFromFile(f);
							if (clientFile != null) {
								getSession().addDirtyDataOwner(m_dirtyDataHandler);
							}
						}
					}
				}
			}
		};
	}

	private void updateTextField(final String text) {
		final String field = textfield.getText();
		// Leaves the field alone when it already holds the text with or without one trailing
		// separator, so the user's separator survives and no extra document event is fired.
		if (!text.equals(field) && !(text + File.separator).equals(field)) {
			textfield.setText(text);
		}
	}

	/**
	 * Drops one trailing separator, then removes the first "dir/.." segment, only when both "../"
	 * and "/.." occur and only with forward slashes. For example, "/a/b/../c/../d" finds "/b/.."
	 * and becomes "/a/c/../d".
	 */
	private String getTextString() {
		String text = textfield.getText().intern();
		if (text.endsWith(File.separator)) {
			text = text.substring(0, text.length() - 1);
		}

		// collapses the first "dir/.." segment
		final String key = "/..";
		if (text.contains("../") && text.contains(key)) {
			final int index = text.indexOf(key);
			String sub = text.substring(0, index);
			final int index0 = sub.lastIndexOf("/");
			if (index0 != -1) {
				sub = sub.substring(index0) + key;
				text = text.replace(sub, "");
			}
		}

		return text;
	}

	/**
	 * Sends only absolute text that equals its own absolute path, so relative or differently
	 * spelled text is kept in the field but not sent.
	 */
	protected IDirtyDataOwner m_dirtyDataHandler = new IDirtyDataOwner() {

		@Override
		public void flushDirtyData() {
			final String text = getTextString();
			final File f = new File(text);
			if (!FileUtil.hasDisplayStringPrefix(text)) {
				if (!f.getAbsoluteFile().equals(f)) {
					return;
				}
				if (!f.getAbsolutePath().equals(text)) {
					return;
				}
				if (folderOnly) {
					final ClientFolderContainer clientFolder = ClientFolderContainer.createFolderFromFile(f);
					if (clientFolder != null) {
						invokeULC("setFileInternal", new Object[] { clientFolder });
						updateTextField(text);
					}
				} else {
					final ClientFileContainer clientFile = ClientFileContainer.createFromFile(f);
					if (clientFile != null) {
						invokeULC("setFileInternal", new Object[] { clientFile });
						updateTextField(text);
					}
				}
			}
		}
	};

	@Override
	protected void addComponent(final UIComponent component, final Object constraints, final int index) {
		super.addComponent(component, constraints, index);
		// Only a UIAEntry gets the listeners, and its editor component must be an
		// AbstractTextFieldEditorComponent.
		if (component instanceof UIAEntry) {
			entry = (UIAEntry) component;
			textfield = (AbstractTextFieldEditorComponent) entry.getBasicEntryPanel().getEditorComponent().getComponent();
			textfield.getDocument().addDocumentListener(documentListener);
			new DropTarget(textfield, new DropTargetAdapter() {

				@Override
				public void drop(final DropTargetDropEvent dtde) {
                    try {
    		            final Transferable t = dtde.getTransferable();
    		            // A drop is accepted only when the entry is enabled, the data is a file
    		            // list and client files are allowed. Only the first dropped file is used.
    		            if (isEnabled() && t.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && allowClient) {
    		                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
    		                final List<File> f = (List<File>) t.getTransferData(DataFlavor.javaFileListFlavor);
                            if (folderOnly) {
                                final ClientFolderContainer clientFolder = ClientFolderContainer.createFolderFromFile(f.get(0));
                                // A file that yields no container ends the drop as failed and
                                // leaves the field and the server untouched.
                                if (clientFolder == null) {
                                    dtde.getDropTargetContext().dropComplete(false);
                                    return;
                                }
                                dtde.getDropTargetContext().dropComplete(true);
                                updateTextField(clientFolder.getFile().getAbsolutePath());
                                invokeULC("setFile", new Object[] { clientFolder });
                            } else {
                                final ClientFileContainer clientFile = ClientFileContainer.createFromFile(f.get(0));
                                if (clientFile == null) {
                                    dtde.getDropTargetContext().dropComplete(false);
                                    return;
                                }
                                dtde.getDropTargetContext().dropComplete(true);
                                updateTextField(clientFile.getFile().getAbsolutePath());
                                invokeULC("setFile", new Object[] { clientFile });
                            }
    		            } else {
    		                dtde.rejectDrop();
    		            }
                    } catch (final UnsupportedFlavorException ex) {
                        ex.printStackTrace();
                        dtde.rejectDrop();
                    } catch (final IOException ex) {
                        ex.printStackTrace();
                        dtde.rejectDrop();
                    }
				}
			});
			textfield.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(final KeyEvent e) {
					// With client files disallowed and the field empty, a lowercase letter or
					// digit opens the prompt and is consumed instead of typed; Escape and other
					// keys pass through.
					if (!allowClient && (textfield.getText() == null || textfield.getText().length() == 0) && e.getKeyCode() != KeyEvent.VK_ESCAPE) {
						if ((e.getKeyChar() >= 'a' && e.getKeyChar() <= 'z') || (e.getKeyChar() >= '0' && e.getKeyChar() <= '9')) {
							entry.firePrompt(0, e.getModifiers(), false);
							e.consume();
						}
					}
				}
			});
			textfield.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent e) {
					if (isEnabled() && !allowClient && (textfield.getText() == null || textfield.getText().length() == 0)) {
						// A click count above one is passed as true in the third argument.
						entry.firePrompt(0, e.getModifiers(), e.getClickCount() > 1);
					}
				}
			});
		}
	}

	/**
	 * Both flags are read at event time, so a change applies from the next edit, drop, key or
	 * click.
	 */
	public void setAllowClient(final boolean allowClient) {
		this.allowClient = allowClient;
	}

	public void setFolderOnly(final boolean folderOnly) {
		this.folderOnly = folderOnly;
	}


}
