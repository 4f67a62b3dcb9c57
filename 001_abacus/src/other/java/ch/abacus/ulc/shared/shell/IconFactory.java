package ch.abacus.ulc.shared.shell;

import ch.abacus.java.IntUtil;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Class IconFactory Hilfsklasse um beliebige Iconpfade zu verarbeiten
 */

public class IconFactory {

    private List<Repository> mRepositories;

    /**
     * Returning null means "no image here", and the factory then asks the next repository.
     */
    public static interface Repository {
        /**
         * This Method may return any Image (it should not, that any of the parameters may be interpreted as a binding answer) If it is not sure, the method returns
         * null.
         */
        InputStream getImage(String name, int size) throws IOException;
    }

    public IconFactory() {
        if (mRepositories == null) {
            mRepositories = new ArrayList<>();
        }
    }

    /**
     * Adds a zip or jar file as source for images.
     *
     * @return True, if the file could be opened
     */
    public boolean addJar(String path) {
        try {
            mRepositories.add(new ZipFileRepository(path));
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Adds a directory for images.
     * Dose the provided dir exists, it returns true
     * * @return True, if repository could be used
     */
    public boolean addRepository(String path) {
        try {
            mRepositories.add(new IconRepository(path));
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public void addRepository(Repository repository) {
        mRepositories.add(repository);
    }

    public ImageIcon getIcon(String name, int size) {
        return getIcon(name, size, true);
    }

    /**
     * Repositories are asked in the order they were added, and the first decodable image wins. An
     * IOException or an unreadable format moves on to the next repository.
     */
    public ImageIcon getIcon(String name, int size, boolean canScale) {
        BufferedImage image = null;
        Iterator iter = mRepositories.iterator();
        while (image == null && iter.hasNext()) {
            try {
                InputStream picture = ((Repository) iter.next()).getImage(name, size);
                if (picture != null) {
                    try {
                        image = ImageIO.read(picture);
                    } finally {
                        picture.close();
                    }
                }
            } catch (IOException e) {
                // Ignored
            }
        }
        if (image == null) {
            return null;
        }

        // Scaling is decided by width only, and the result is always size x size. For example,
        // 32x48 scaled to 16 draws 16x24, so the bottom 8 rows fall outside the image.
        if (canScale && image.getWidth() != size) {
            BufferedImage tmp = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            double ratio = (double) size / image.getWidth();
            Graphics2D g = (Graphics2D) tmp.getGraphics();
            AffineTransform transform = AffineTransform.getScaleInstance(ratio, ratio);
            g.setTransform(transform);
            g.drawImage(image, 0, 0, null);
            image = tmp;
        }
        return new ImageIcon(image);
    }

    /**
     * Expects subdirectories named like "16x16" under the base directory. An image is looked up as
     * <base>/<N>x<N>/<name>.png, then .gif, then .jpg.
     */
    protected static class IconRepository implements Repository {

        private String mBaseDir;
        private List<Integer> mIconSizes;

        public IconRepository(String baseDir) throws IOException {
            mBaseDir = baseDir;
            File base = new File(baseDir);
            if (!base.exists() || !base.isDirectory()) {
                throw new IOException("Dir is not an existing directory: " + baseDir);
            }
        }

        /**
         * @see Repository#getImage(String, int)
         */
        @Override
        public InputStream getImage(String name, int size) throws IOException {
            // The size directories are re-sorted on every call so the best match for this size is
            // tried first.
            resort(size);
            Iterator<Integer> sizeDirs = mIconSizes.iterator();
            File picture = null;
            while (picture == null && sizeDirs.hasNext()) {
                Integer subdir = sizeDirs.next();
                // Only the first number of the directory name is used, so a directory "16x24" is
                // counted at scan time but looked up as "16x16".
                String dirName = subdir + "x" + subdir + File.separator + name;
                picture = new File(mBaseDir, dirName + ".png");
                if (!picture.exists()) {
                    picture = new File(mBaseDir, dirName + ".gif");
                }
                if (!picture.exists()) {
                    picture = new File(mBaseDir, dirName + ".jpg");
                }
                if (!picture.exists()) {
                    picture = null;
                }
            }
            if (picture == null) {
                return null;
            }
            return new FileInputStream(picture);
        }

        private void resort(int size) {
            initSize();
            Collections.sort(mIconSizes, new SizeComperator(size));
        }

        /**
         * The base directory is scanned once, so size directories added later are not seen. The
         * filter records sizes as a side effect, and the returned list of files is not used.
         */
        private void initSize() {
            if (mIconSizes != null) {
                return;
            }
            // For example, "16x16" yields 16. Names with other characters are ignored.
            final Pattern sizeDir = Pattern.compile("^(\\d+)x\\d+$");
            mIconSizes = new ArrayList<>();
            new File(mBaseDir).listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    Matcher m = sizeDir.matcher(name);
                    if (m.matches()) {
                        mIconSizes.add(Integer.parseInt(m.group(1)));
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Entries are matched as <name with dots turned into slashes><size>.<ext>. For example,
     * "icons.open" with a 16 entry gives "icons/open16.png".
     */
    protected static class ZipFileRepository implements Repository {

        private ZipFile mSourceFile;

        public ZipFileRepository(String baseDir) throws IOException {
            mSourceFile = new ZipFile(baseDir);
        }

        /**
         * @see Repository#getImage(String, int)
         */
        @Override
        public InputStream getImage(String name, int size) throws IOException {
            name = name.replace('.', '/');
            // Extends Number so SizeComperator can rate it by intValue. toString gives the
            // size-and-extension suffix, which is appended to the name.
            class Extension extends Number {
                int mSize;
                String mName;

                Extension(String size, String full) {
                    mSize = Integer.parseInt(size);
                    mName = full;
                }

                /*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Object#toString()
				 */
                @Override
                public String toString() {
                    return mName;
                }

                /*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Number#intValue()
				 */
                @Override
                public int intValue() {
                    return mSize;
                }

                /*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Number#doubleValue()
				 */
                @Override
                public double doubleValue() {
                    return mSize;
                }

                /*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Number#floatValue()
				 */
                @Override
                public float floatValue() {
                    return mSize;
                }

                /*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Number#longValue()
				 */
                @Override
                public long longValue() {
                    return mSize;
                }

            }
            ArrayList<Extension> possibleHits = new ArrayList<>();
            // The name goes into the pattern as is, so any regex characters in it keep their regex
            // meaning.
            Pattern filenameHit = Pattern.compile(name + "((\\d+)\\.(gif|png|jpg))");
            for (Enumeration e = mSourceFile.entries(); e.hasMoreElements(); ) {
                ZipEntry file = (ZipEntry) e.nextElement();
                Matcher m = filenameHit.matcher(file.getName());
                if (m.matches()) {
                    possibleHits.add(new Extension(m.group(2), m.group(1)));
                }
            }
            if (possibleHits.size() == 0) {
                return null;
            }
            // Every entry of the zip is scanned on each call, then the hits are sorted with the
            // best size first.
            Collections.sort(possibleHits, new SizeComperator(size));
            for (Extension possibleHit : possibleHits) {
                ZipEntry imageEntry = mSourceFile.getEntry(name + possibleHit.toString());
                if (imageEntry != null) {
                    return mSourceFile.getInputStream(imageEntry);
                }
            }
            return null;
        }
    }

    /**
     * Factory to create an {@link ClassLoader#getResource(String)} parameter.
     * In singular it accepts pre and post fixes. If no prefix or postfix is add, an primary list is used.
     */
    public static class PathRepository implements Repository {
        private List<SizeExtension> mExtentions = new ArrayList<>();
        private List<String> mPrefixes = new ArrayList<>();
        private List<ClassLoader> mClassLoaders = new ArrayList<>();

        public void addPrefix(String prefix) {
            // A prefix must start with '/'. An empty prefix fails at charAt with
            // StringIndexOutOfBoundsException.
            if (prefix.charAt(0) != '/') {
                throw new IllegalArgumentException("Please specify prefixes including a root path");
            }
            mPrefixes.add(prefix);
        }

        public void addPostfix(String post) {
            // Without a size hint the postfix gets size 0.
            mExtentions.add(new SizeExtension(post, 0));
        }

        public void addPostfix(String post, int sizeHint) {
            mExtentions.add(new SizeExtension(post, sizeHint));
        }

        /**
         * Adds the class loader of the given class, if not already present
         */
        public void addClassLoader(Class classForClassLoader) {
            if (mClassLoaders.contains(classForClassLoader.getClassLoader())) {
                return;
            }
            mClassLoaders.add(classForClassLoader.getClassLoader());
        }

        /**
         * @see Repository#getImage(String, int)
         */
        @Override
        public InputStream getImage(String name, int size) throws IOException {
            // convert to path style name
            name = name.replace('.', '/');
            // collect all existing resources
            ArrayList<Potential> potentials = new ArrayList<>();
            // Each empty list falls back to one default: this class's loader, prefix "", or
            // extension "" with size 0. Every loader x prefix x extension combination is probed.
            for (ClassLoader cl : mClassLoaders.isEmpty() ? Collections.singletonList(IconRepository.class.getClassLoader()) : mClassLoaders) {
                for (String prefix : mPrefixes.isEmpty() ? Collections.singletonList("") : mPrefixes) {
                    for (SizeExtension ext : mExtentions.isEmpty() ? Collections.singletonList(new SizeExtension("", 0)) : mExtentions) {
                        // construct path and for each classloader
                        String path = prefix + name + ext.getName();
                        // remove all prefixes to the path element (cause we already have a loader instance)
                        while (path.charAt(0) == '/') {
                            // ClassLoader.getResource expects paths without a leading '/', so all
                            // of them are stripped.
                            path = path.substring(1);
                        }
                        if (cl.getResource(path) != null) {
                            potentials.add(new Potential(path, cl, ext.getSize()));
                        }
                    }
                }
            }
            // Best size match first. Collections.sort is stable, so ties keep loader, prefix and
            // extension order.
            Collections.sort(potentials, new SizeComperator(size));

            for (Potential potential : potentials) {

                // The resource is looked up again here, and a null URL skips to the next
                // potential.
                URL url = potential.getURL();
                if (url != null) {
                    return url.openStream();
                }
            }
            return null;
        }

        private static class SizeExtension {

            private int size;
            private String name;

            public SizeExtension(String name, int size) {
                this.name = name;
                this.size = size;
            }

            public int getSize() {
                return size;
            }

            public String getName() {
                return name;
            }

        }

        /**
         * SizeComperator reads only intValue, so the 0 returned by doubleValue and floatValue does
         * not affect ordering.
         */
        private static class Potential extends Number {

            private int size;
            private String path;
            private ClassLoader cl;

            public Potential(String path, ClassLoader cl, int size) {
                this.path = path;
                this.size = size;
                this.cl = cl;
            }

            public URL getURL() {
                return cl.getResource(path);
            }
            /**
             * @see java.lang.Number#doubleValue()
             */
            @Override
            public double doubleValue() {
                return 0.0d;
            }
            /**
             * @see java.lang.Number#floatValue()
             */
            @Override
            public float floatValue() {
                return 0.0f;
            }
            /**
             * @see java.lang.Number#intValue()
             */
            @Override
            public int intValue() {
                return size;
            }
            /**
             * @see java.lang.Number#longValue()
             */
            @Override
            public long longValue() {
                return size;
            }

        }
    }

    /**
     * Resource fetcher delegated to java class path
     */
    public static class ClasspathRepository implements Repository {

        private String[] mExtentions;
        private String[] mPrefixes;
        private List<ClassLoader> mClassloaders = new ArrayList<>();

        /** does default */
        public ClasspathRepository() {
            // By default it tries .gif, then .png, then the bare name, with no prefix, using this
            // class's loader.
            mExtentions = new String[]{".gif", ".png", ""};
            mPrefixes = new String[]{};
            addClassloader(this.getClass().getClassLoader());
        }

        public ClasspathRepository(String[] extentions) {
            mPrefixes = new String[]{};
            mExtentions = new String[extentions.length];
            System.arraycopy(extentions, 0, mExtentions, 0, extentions.length);
            addClassloader(getClass().getClassLoader());
        }

        public ClasspathRepository(String[] prefixes, String[] extentions) {
            mPrefixes = new String[prefixes.length];
            for (int i = 0; i < prefixes.length; i++) {
                mPrefixes[i] = prefixes[i];
                if (prefixes[i].length() > 0) {
                    // A non-empty prefix gets '/' appended, as resource paths expect.
                    mPrefixes[i] += "/";
                }
            }
            mExtentions = new String[extentions.length];
            System.arraycopy(extentions, 0, mExtentions, 0, extentions.length);
            addClassloader(this.getClass().getClassLoader());
        }

        /**
         * <p>
         * Adds a classloader to seek the images in. The classloaders are searched in the order they were added, the first hit wins. A null-classloader or one
         * already added is ignored.
         *
         * @param cl
         *        that want to be used to find the resource
         */
        public void addClassloader(ClassLoader cl) {
            if (cl == null || mClassloaders.contains(cl)) {
                return;
            }
            mClassloaders.add(cl);
        }

        /*
		 * (non-Javadoc)
		 * 
		 * @see Repository#getImage(String, int)
		 */
        @Override
        public InputStream getImage(String name, int size) throws IOException {
            name = name.replace('.', '/');
            String[] paths = expand(name);
            // Loaders are the outer loop, so the first loader with any matching path wins. Within
            // one loader, paths are tried in expand order.
            for (ClassLoader cl : mClassloaders) {
                for (String path : paths) {
                    InputStream in = cl.getResourceAsStream(path);
                    if (in != null) {
                        return in;
                    }
                }
            }
            return null;
        }

        private String[] expand(String name) {
            // The array holds max(1, extensions) x max(1, prefixes) paths. An empty list
            // contributes a single empty entry, so every combination is probed. With
            // the defaults this gives "n.gif", "n.png", "n".
            String[] answer = new String[Math.max(1, mExtentions.length) * Math.max(1, mPrefixes.length)];
            int count = 0;
            for (int i = 0; i < Math.max(1, mPrefixes.length); i++) {
                for (int j = 0; j < Math.max(1, mExtentions.length); j++) {
                    if (count >= answer.length) {
                        return answer;
                    }
                    answer[count++] = (i < mPrefixes.length ? mPrefixes[i] : "") + name + (j < mExtentions.length ? mExtentions[j] : "");
                }
            }
            return answer;
        }

    }

    /**
     * Class SizeComperator Comparator for giving a size hint to Icons: sizes are ordered by how well they match the preferred size, best match first.
     */
    public static class SizeComperator
            implements
            Comparator,
            Serializable {
        private int size;

        public SizeComperator(int preferredSize) {
            size = preferredSize;
        }

        /*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(Object, Object)
		 */
        @Override
        public int compare(Object o1, Object o2) {
            // Higher rating sorts first. Elements must be Numbers and are compared by intValue.
            return rate(((Number) o2).intValue()) - rate(((Number) o1).intValue());
        }

        /**
         * For preferred 16 the ratings are: 16 is 1000, 24 is -8+5 = -3, 12 is about -6, 32 is
         * -16+5 = -11, and 8 is about -13. Images smaller than preferred lose 8/5 per missing
         * pixel, and larger ones get +5.
         */
        private int rate(int in) {
            if (in == size) {
                return 1000;
            }

            // It differs, so the higher rating is the better match
            int result = size - in;
            if (result > 0) {
                // smaller images are penalized more
                result = IntUtil.mulDiv(result, -8, 5);
            }
            if (in > size) {
                // if it is larger, maybe we can scale it down
                result += 5;
            }
            return result;
        }
    }
}
