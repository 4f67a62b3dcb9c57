package ch.abacus.ulc.client;

import ch.abacus.icons.ExtensionIcons;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.lib.awt.IconUtil;

import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;
import javax.swing.ImageIcon;

public class UIARefIcon extends UIIcon {

    private String mIconURL;

    public String getIconURL() {
        return mIconURL;
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        mIconURL = (String) arguments[0];

        return new UIIcon.BasicIcon(UIARefIcon.this);
    }

    @Override
    public BasicIcon getBasicIcon() {
        UIIcon.BasicIcon result = super.getBasicIcon();
        // While the image stays null, every call tries to load again, so a cache miss is retried
        // on later calls.
        if (result.getImage() == null) {
            Image img = loadImage(mIconURL);

            if (img != null) {
                result.setImage(img);
            }
        }

        return result;
    }

    protected void preInitializeState() {
    }

    public void restoreState(Anything args) {
    }

    protected void postInitializeState() {
    }

    public void resetImage(String newURL) {
        mIconURL = newURL;
        resetImage();
    }

    public void resetImage() {
        HashMap<String, Object> map = new HashMap<>(1);
        // The one-element array matches what createBasicObject reads as arguments[0], so init
        // picks up the current mIconURL.
        map.put("ulc.createState", new Object[]{mIconURL});
        init(new Anything(map));
    }
    
    @Nullable
    public static Image loadImage(String urlString) {
        // A null urlString throws NullPointerException here, before any prefix check.
        if (urlString.startsWith("LocalExt://")) {
            String filename = StringUtil.rightOf(urlString, "LocalExt://");
            return ExtensionIcons.getIconForFilename(filename).getImage();

        }
        if (urlString.startsWith("LocalCache://")) {
            String cacheKey = StringUtil.rightOf(urlString, "LocalCache://");
            ImageIcon ii = IconUtil.getCachedIcon(cacheKey);
            return ii != null ? ii.getImage() : null;
        }

        InputStream stream = null;

        try {
            URL url = new URL(urlString);

            // The cast only succeeds for https URLs; other schemes throw ClassCastException, which
            // the catch below turns into IllegalArgumentException.
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

            stream = con.getInputStream();

            // The stream is read into memory in full before the image is created from the bytes.
            return Toolkit.getDefaultToolkit().createImage(ByteArrayOutputStream.copy(stream).toByteArray());
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read image from the URL: " + urlString, e);
        } finally {
            // Runs on success and failure; stream is still null if the connection failed before it
            // was opened.
            StreamUtil.close(stream);
        }
    }
}
