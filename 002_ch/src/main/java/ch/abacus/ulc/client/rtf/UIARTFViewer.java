/*
 * Shows RTF text in a scroll pane and also renders RTF cells in tables, both through one lazily
 * created BasicRTFViewer. Content arrives either directly through setContent or from
 * downloadFromURL. downloadFromURL inflates a compressed download and passes the decoded text to
 * setContent. As a table renderer it loads each cell's text into that shared viewer, measures it
 * and grows the row to fit before returning the viewer. Tree, list and table-tree renderers throw
 * UnsupportedOperationException.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableCellRenderer;

import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public final class UIARTFViewer extends UIComponent implements IRendererComponent, TableCellRenderer {

	private BasicRTFViewer viewer;
	private JPanel emptyRendererPane;

	/**
	 * Created on first use; the scroll pane, setContent, setLineWrap and the cell renderer all
	 * work on this same instance.
	 */
	private BasicRTFViewer getViewer() {
		if (null == viewer) {
			viewer = new BasicRTFViewer();
		}
		return viewer;
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		return new JScrollPane(getViewer());
	}

	public void downloadFromURL(@Nonnull String _ticketURLString) throws IOException {
		URL url = new URL(_ticketURLString);
		ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<File>() {
			@Override
			public File process(InputStream is) throws IOException {
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024 * 128];
				byte[] buf2 = new byte[1024 * 128];
				int len;
				// The body is read in 128 KB chunks and each chunk is fed to the Inflater, whose
				// output is drained into buf2 until it finishes or asks for more input; end() in
				// the finally releases its native memory even when reading fails.
				final Inflater inflater = new Inflater();
				try {
					len = is.read(buf);
					while (len != -1) {
						if (len > 0) {
							inflater.setInput(buf, 0, len);
							while (!inflater.finished()) {
								final int bytesread;
								try {
									bytesread = inflater.inflate(buf2);
								} catch (DataFormatException e) {
									// A corrupt stream surfaces as an unchecked exception rather
									// than as an IOException.
									throw ExceptionUtil.toUnchecked(e);
								}
								if (bytesread == 0) {
									if (inflater.needsInput()) {
										break;
									}
								} else {
									out.write(buf2, 0, bytesread);
								}
							}
						} else {
							// A zero-length read feeds nothing to the Inflater and yields before
							// reading again.
							Thread.yield();
						}
						len = is.read(buf);
					}
				} finally {
					inflater.end();
				}
				// Bytes are decoded with the platform default charset; the handler returns no
				// file, since its only result is the viewer's new content.
				UIARTFViewer.this.setContent(new String(out.toByteArray()));
				return null;
			}
		});
	}

	public void setContent(@Nullable String _rtf) {
		getViewer().setRTF(_rtf);
		getViewer().repaint();
	}

	public void setLineWrap(boolean _wrap) {
		getViewer().setLineWrap(_wrap);
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		return this;
	}

	public TreeCellRenderer getTreeCellRenderer() {
		throw new UnsupportedOperationException();
	}

	public ListCellRenderer getListCellRenderer() {
		throw new UnsupportedOperationException();
	}

	public TableTreeCellRenderer getTableTreeCellRenderer() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		String content = (String) value;
		// An empty string gets a blank panel, created once and reused; a null value does not match
		// and goes on to setRTF.
		if ("".equals(content)) {
			if (null == emptyRendererPane) {
				emptyRendererPane = new JPanel();
			}
			return emptyRendererPane;
		}
		BasicRTFViewer viewer = getViewer();
		viewer.setRTF(content);
		// With line wrap the height depends on the cell width
		Integer cellWidth = null;
		// Passing null leaves the width unconstrained when wrapping is off.
		if (viewer.isLineWrap()) {
			cellWidth = table.getCellRect(row, column, false).width;
		}
		int height = viewer.calculatePreferredSize(cellWidth, table).height;
		// A cell never gets less than the table's row height: a preferred height of 12 with a row
		// height of 18 gives 18. The table must be a UIATable.AbaBasicTable or the cast fails.
		height = Math.max(height, table.getRowHeight());
		ClientDefaultAbacusTableCellRenderer.adjustRowHeight((UIATable.AbaBasicTable) table, row, column, height);
		return viewer;
	}
}
