package ch.abacus.ulc.client;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.io.ByteArrayInputStream;
import ch.abacus.lib.awt.ImageUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.io.ClientDataProvider;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFileLoader;
import ch.abacus.ulc.client.io.IOThreads;
import ch.abacus.ulc.client.io.LoaderObserverAdapter;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.shared.SwingErrorDialog;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIProxy;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.TransferHandler;

/**
 * Proxy on client clipboard.
 */
public class UIAClipboard extends UIProxy
        implements ClipboardOwner, IDirtyDataOwner {

    private static final Logger LOG = Logger
            .getLogger(UIAClipboard.class.getSimpleName());

    /** Last value set from the server calling the setClipboardString method. */
    private String mLastValue;

    private boolean mInLostOwnerShip;
    private String mImageFormat;

    private volatile boolean mLoading;
    private volatile DataFlavor[] mAvailableDataFlavors;

    private boolean mTextOnlyMode;
    private DataFlavor mPreferredDataFlavor;

    @Override
    protected Object createBasicObject(Object[] aArguments) {
        final Clipboard clipboard = Toolkit.getDefaultToolkit()
                .getSystemClipboard();

        if (clipboard != null) {
            clipboard.addFlavorListener(e -> updateDataFlavors());
        }
        return clipboard;
    }

    public Clipboard getBasicClipboard() {
        return (Clipboard) getBasicObject();
    }

    public void setClipboardString(String aValue) {
        mLastValue = aValue;
        setContentsWithRetry(aValue);
        updateDataFlavors();
        getSession().addDirtyDataOwner(this);
    }

    private void setContentsWithRetry(String aValue) {
        // retry 3 times before a last attempt that reports the error
        for (int i = 0; i < 3; i++) {
            try {
                setContentsImpl(aValue);
                return;
            } catch (Exception e) {
                ThreadUtil.sleep(500);
            }
        }
        try {
            setContentsImpl(aValue);
        } catch (Exception e) {
            final SwingErrorDialog error = new SwingErrorDialog(
                    "Clipboard error", "Unexpected Error",
                    "Can not set clipboard content.", null, e);
            error.setVisible(true);
            error.dispose();
        }
    }

    private void setContentsImpl(String aValue) {
        getBasicClipboard().setContents(new StringSelection(aValue), this);
    }

    public void setClipboardServerOnly() {
        setClipboardString("");
    }

    public String getImageFormat() {
        return mImageFormat;
    }

    public void setImageFormat(String aImageFormat) {
        mImageFormat = aImageFormat;
    }

    @Override
    public void lostOwnership(Clipboard aClipboard,
            Transferable aContents) {
        mInLostOwnerShip = true;
        try {
            invokeULC("resetServerClipboardValue");
        } finally {
            mInLostOwnerShip = false;
        }
    }

    private void updateDataFlavors() {
       final DataFlavor[] dataFlavors = getBasicClipboard().getAvailableDataFlavors();
        if (dataFlavors == null || dataFlavors.length == 0) {
            invokeULC("updateDataFlavors", new Object[]{null});
        } else {

            final String[] dfs = new String[dataFlavors.length];
            for (int i = 0; i < dataFlavors.length; i++) {
                dfs[i] = dataFlavors[i].getMimeType();
            }

            invokeULC("updateDataFlavors", new Object[]{dataFlavors});
        }
    }

    public void loadDataFlavors() {
        updateDataFlavors();
    }

    /**
     * Returns whether a load is in progress and marks a load as started.
     */
    private boolean checkLoading() {
        try {
            return mLoading;
        } finally {
            mLoading = true;
        }
    }

    private void setLoadCompleted() {
        mLoading = false;
    }

    @Override
    public void flushDirtyData() {
        if (mInLostOwnerShip) {
            return;
        }
        String s = null;
        try {
            final Transferable t = getBasicClipboard().getContents(null);
            try {
                s = (String) t.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException | IOException e) {
                LOG.log(Level.WARNING, "", e);
            }
        } catch (IllegalStateException e) {
            LOG.log(Level.WARNING, "", e);
            return;
        }
        if (mLastValue != null && !mLastValue.equals(s)) {
            invokeULC("resetServerClipboardValue");
        } else {
            getSession().addDirtyDataOwner(this);
        }
    }

    public void setClipboardStringFile(String aTicketURLString) {
        try {
            final URL url = new URL(aTicketURLString);

            // compressed
            ClientUtilities.downloadFromURL(url, is -> {

                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buf = new byte[131072];
                final byte[] buf2 = new byte[131072];
                final Inflater i = new Inflater();

                try {
                    int len = is.read(buf);

                    while (len != -1) {
                        if (len > 0) {
                            i.setInput(buf, 0, len);
                            while (!i.finished()) {
                                try {
                                    len = i.inflate(buf2);
                                    if (len == 0) {
                                        if (i.needsInput()) {
                                            break;
                                        }
                                    } else {
                                        out.write(buf2, 0, len);
                                    }
                                } catch (DataFormatException de) {
                                    de.printStackTrace();
                                    return null;
                                }
                            }
                        } else {
                            Thread.yield();
                        }

                        len = is.read(buf);
                    }
                } finally {
                    i.end();
                }

                final Clipboard clipboard = getBasicClipboard();

                clipboard.setContents(new StringSelection(
                                mLastValue = out.toString(StandardCharsets.UTF_16)),
                        this);

                return null;
            });
        } catch (IOException e) {
            LOG.log(Level.WARNING, "", e);
        }
    }

    public void directLoadImageFromClient(String filePath, String format) {
        LOG.info(filePath + ", " + format);
        if (checkLoading()) {
            return; // loading in progress
        }
        final Transferable transferable = getBasicClipboard().getContents(
                null);

        if (transferable != null
                && transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {

            try {
                final BufferedImage image = ImageUtil.toBufferedImage(
                        (Image) transferable.getTransferData(
                                DataFlavor.imageFlavor));
            ImageIO.write(image, format, new File(filePath));

                setLoadCompleted();
                invokeULC("imageLoaded");

            } catch (UnsupportedFlavorException | IOException e) {
                loadFailed(filePath + ": " + format, e);
            }
        } else {
            loadFailed("No image in clipboard");
        }
    }

    public void loadImageFromClient(String uploadURL, String format) {
        LOG.info(uploadURL + ", " + format);
        if (checkLoading()) {
            return; // loading in progress
        }
        final Transferable transferable = getBasicClipboard().getContents(
                null);

        if (transferable != null
                && transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {

            internLoadImage(uploadURL, format, transferable);

        } else {
            loadFailed("No image in clipboard");
        }
    }

    private void internLoadImage(String uploadURL, String format,
            @Nonnull Transferable transferable) {

        try {
            final BufferedImage image = ImageUtil.toBufferedImage(
                    (Image) transferable.getTransferData(DataFlavor.imageFlavor));

            ClientFileLoader cil = new ClientFileLoader(new LoaderObserverAdapter() {

                @Override
                public void loadSuccess() {
                    setLoadCompleted();
                    invokeULC("imageLoaded");
                }

                @Override
                public void loadCancelled() {
                    UIAClipboard.this.loadFailed("Cancelled");
                }

                @Override
                public void loadFailed(Exception io) {
                    UIAClipboard.this.loadFailed(null, io);
                }
                @Override
                public void loadFailed(String detail, String message) {
                    UIAClipboard.this.loadFailed(message + ": " + detail);
                }

            },

            new ClientDataProvider() {

                File mFile;

                // writes the image to a temporary file on first use
                private void store() {
                    if (mFile == null) {
                        mFile =
                                FileUtil.createTempFile(
                                        "clip_img_*." + format);
                        try {
                            ImageIO.write(image, format, mFile);
                        } catch (IOException e) {
                            LOG.log(Level.WARNING, mFile.getPath(), e);
                            FileUtil.delete(mFile);
                        }
                    }
                }

                @Override
                public File getFile() {
                    store();
                    return mFile;
                }

                @Override
                public long getLength() {
                    store();
                    return mFile.length();
                }

                @Override
                public InputStream getInputStream()
                        throws IOException {
                    store();
                    return new FileInputStream(mFile);
                }
            }, uploadURL);

            if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()
                    && IDEUtil.isInAbaTesting()) {
                cil.run();

            } else {
                IOThreads.submit("Sending: " + uploadURL, cil);
            }

        } catch (UnsupportedFlavorException | IOException e) {
            loadFailed(uploadURL, e);
        }
    }

    public void directLoadFromClient(String filePath) {
        LOG.info(filePath);
        if (checkLoading()) {
            return; // loading in progress
        }
        final Transferable transferable = getBasicClipboard().getContents(
                null);

        if (transferable != null) {
            if (isTextOnlyMode()) {
                DataFlavor textFlavor = getPreferredDataFlavor();
                if (textFlavor == null) {
                    textFlavor = DataFlavor.selectBestTextFlavor(
                            transferable.getTransferDataFlavors());
                }
                if (textFlavor == null) {
                    loadFailed("No text in clipboard");
                    return;
                }
                try {
                    final Reader reader = textFlavor.getReaderForText(transferable);
                    final StringBuilder text = new StringBuilder();
                    StreamUtil.copyReader(reader, text);
                    directLoadString(filePath, text.toString(), textFlavor);
                } catch (UnsupportedFlavorException | IOException e) {
                    loadFailed(filePath, e);
                }
            } else if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                setLoadCompleted();
                directLoadImageFromClient(filePath, mImageFormat);
            } else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                internLoadFileList(transferable);
            } else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    directLoadString(filePath, (String) transferable.getTransferData(DataFlavor.stringFlavor),
                            DataFlavor.stringFlavor);
                } catch (UnsupportedFlavorException | IOException e) {
                    loadFailed(filePath, e);
                }
            } else {
                loadFailed("Unsupported clipboard content");
            }
        } else {
            loadFailed("Empty clipboard");
        }
    }

    private void directLoadString(String filePath, String s, DataFlavor dataFlavor) throws IOException {
        if (s.length() < MAX_STRING_SIZE) {
            setLoadCompleted();
            invokeULC("stringLoaded", new Object[]{s, dataFlavor});
        } else {
            try (FileOutputStream fout = new FileOutputStream(filePath)) {
                fout.write(s.getBytes(StandardCharsets.UTF_8));
            }
            setLoadCompleted();
            invokeULC("bigStringLoaded", new Object[]{dataFlavor});
        }
    }

    private void loadFailed(String message) {
        loadFailed(message, (Exception) null);
    }

    private void loadFailed(String message, @Nullable Exception e) {
        setLoadCompleted();
        if (e != null) {
            LOG.log(Level.WARNING, message, e);
            if (StringUtil.isEmpty(message)) {
                message = e.toString();
            }
        } else {
            LOG.warning(message);
        }
        invokeULC("loadFailed", new Object[]{message});
    }

    private static final int MAX_STRING_SIZE = 1024 * 32;

    public void loadFromClient(String uploadURL) {
        LOG.info(uploadURL);
        if (checkLoading()) {
            return; // loading in progress
        }
        final Transferable transferable = getBasicClipboard().getContents(
                null);

        if (transferable != null) {
            final StringBuilder sb = new StringBuilder();
            for (final DataFlavor df : transferable.getTransferDataFlavors()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                try {
                    final Object o = transferable.getTransferData(df);
                    sb.append("Type: ").append(df.getMimeType())
                            .append(" Class: ").append(o.getClass().getName())
                            .append(" Value: ")
                            .append(StringUtil.truncate(String.valueOf(o), 50));
                } catch (UnsupportedFlavorException | IOException e) {
                    sb.append("Type: ").append(df.getMimeType())
                            .append(" -> ").append(e);
                }
            }
            LOG.info("AvailableDataFlavors:\n" + sb);

            if (isTextOnlyMode()) {
                LOG.info("LoadTextOnly");
                internLoadText(uploadURL, transferable);
            } else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                LOG.info("LoadFileList");
                internLoadFileList(transferable);
            } else if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                LOG.info("LoadImage: " + uploadURL);
                internLoadImage(uploadURL, mImageFormat, transferable);
            } else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                LOG.info("LoadString");
                internLoadString(uploadURL, transferable);
            } else {
                loadFailed("Unsupported clipboard content");
            }
        } else {
            loadFailed("Empty clipboard");
        }
    }

    private void internLoadText(String uploadURL, Transferable transferable) {
        DataFlavor textFlavor = getPreferredDataFlavor();
        if (textFlavor == null) {
            textFlavor = DataFlavor.selectBestTextFlavor(transferable.getTransferDataFlavors());
        }
        if (textFlavor == null) {
            loadFailed("No text in clipboard");
            return;
        }
        try {
            final Reader reader = textFlavor.getReaderForText(transferable);
            final StringBuilder text = new StringBuilder();
            StreamUtil.copyReader(reader, text);
            internLoadString(uploadURL, text.toString(), textFlavor);
        } catch (UnsupportedFlavorException | IOException e) {
            loadFailed(uploadURL, e);
        }
    }

    private void internLoadString(String uploadURL, String s, DataFlavor dataFlavor) {
        if (s.length() < MAX_STRING_SIZE) {
             setLoadCompleted();
             invokeULC("stringLoaded", new Object[]{s, dataFlavor});
        } else {
            ClientFileLoader cil = new ClientFileLoader(new LoaderObserverAdapter() {

                @Override
                public void loadSuccess() {
                    setLoadCompleted();
                    invokeULC("bigStringLoaded", new Object[]{dataFlavor});
                }

                @Override
                public void loadCancelled() {
                    UIAClipboard.this.loadFailed("Cancelled");
                }

                @Override
                public void loadFailed(Exception io) {
                    UIAClipboard.this.loadFailed(null, io);
                }
                @Override
                public void loadFailed(String detail, String message) {
                    UIAClipboard.this.loadFailed(message + ": " + detail);
                }

            },

            new ClientDataProvider() {
                @Override
                public File getFile() {
                    return null;
                }

                @Override
                public long getLength() {
                    return StringUtil.toUTF8(s).length;
                }

                @Override
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(StringUtil.toUTF8(s));
                }
            }, uploadURL);

            if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()
                    && IDEUtil.isInAbaTesting()) {
                cil.run();
            } else {
                IOThreads.submit("Sending: " + uploadURL, cil);
            }
        }
    }

    /**
     * Invoked if {@link DataFlavor#stringFlavor} supported.
     */
    private void internLoadString(String uploadURL, Transferable transferable) {
        try {
            internLoadString(uploadURL, (String) transferable.getTransferData(DataFlavor.stringFlavor),
                    DataFlavor.stringFlavor);
        } catch (UnsupportedFlavorException | IOException e) {
            loadFailed(uploadURL, e);
        }
    }

    private void internLoadFileList(Transferable transferable) {
        try {
            final Collection<?> files = (Collection<?>) transferable.getTransferData(
                    DataFlavor.javaFileListFlavor);
            if (!CollectionUtil.isEmpty(files)) {
                final ArrayList<ClientFileContainer> clientFiles = new ArrayList<>();
                for (final Object file : files) {
                    if (file instanceof File f) {
                        clientFiles.add(ClientFileContainer.createFromFile(f));
                    }
                }
                setLoadCompleted();
                invokeULC("filesLoaded", new Object[]{clientFiles});
            } else {
                loadFailed("No files in client clipboard");
            }
        } catch (UnsupportedFlavorException | IOException e) {
            loadFailed(null, e);
        }
    }

    public void cut(@Nonnull UIComponent component) {
        TransferHandler.getCutAction()
                .actionPerformed(
                        new ActionEvent(component.getBasicComponent(),
                                ActionEvent.ACTION_PERFORMED,
                                "\u007f",
                                System.currentTimeMillis(),
                                ActionEvent.SHIFT_MASK));
    }

    public void copy(@Nonnull UIComponent component) {
        if (component instanceof UIATable) {
            dispatchControlKeyPressed(component, '\u0043');
        } else {
            TransferHandler.getCopyAction().actionPerformed(
                    new ActionEvent(component.getBasicComponent(),
                            ActionEvent.ACTION_PERFORMED,
                            "\u0003",
                            System.currentTimeMillis(),
                            ActionEvent.CTRL_MASK));
        }
    }

    public void paste(@Nonnull UIComponent component) {
        TransferHandler.getPasteAction().actionPerformed(
                new ActionEvent(component.getBasicComponent(),
                        ActionEvent.ACTION_PERFORMED,
                        "\u0016",
                        System.currentTimeMillis(), ActionEvent.CTRL_MASK));
    }

    private void dispatchControlKeyPressed(@Nonnull UIComponent component, int keyCode) {
        final Component c = component.getBasicComponent();
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(),
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), keyCode,
                (char) keyCode));
    }

    public boolean isTextOnlyMode() {
        return mTextOnlyMode;
    }

    public void setTextOnlyMode(boolean textOnlyMode) {
        mTextOnlyMode = textOnlyMode;
    }

    @Nullable
    public DataFlavor getPreferredDataFlavor() {
        return mPreferredDataFlavor;
    }

    public void setPreferredDataFlavor(@Nullable DataFlavor preferredDataFlavor) {
        mPreferredDataFlavor = preferredDataFlavor;
    }
}
