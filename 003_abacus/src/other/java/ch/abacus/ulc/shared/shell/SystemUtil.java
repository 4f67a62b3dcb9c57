/*
 * Decides how a file chooser gets shortcut lists, display names and icons for files on the running
 * desktop. getInstance picks one subclass once (KDE, Mac, one of three Windows icon strategies, or
 * a FileSystemView-based default) and later calls go through that shared instance. Shortcut lists
 * come from the JDK shell-folder keys, the Finder sidebar loaded by reflection, or the KDE globals
 * file, and every path drops Windows network drives that are disconnected or hidden by a system
 * property. Icons found by lookup go into a process-wide cache that is emptied after every 1000
 * insertions.
 */
package ch.abacus.ulc.shared.shell;

import ch.abacus.icons.ExtensionIcons;
import ch.abacus.java.CollectionUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.shell.WindowsNetworkShares;
import ch.abacus.lib.awt.IconCache;
import ch.abacus.lib.awt.ShellFolderCache;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import sun.awt.shell.ShellFolder;

/**
 * Base type of the platform strategies; static helpers hold the shared icon cache and the
 * network-drive filter.
 */
public abstract class SystemUtil {
    private static final Logger LOG = Logger.getLogger("SystemUtil"); //$NON-NLS-1$
    /**
     * Fast Windows routines stay on unless this property is set to false; see USE_FAST_HACK.
     */
    private static final String FAST_HACK_PROPERTY = "ch.abacus.fastFileRoutines"; //$NON-NLS-1$
    /**
     * True when the property is absent or set true, so only an explicit false selects
     * DefaultSystemUtil on the non-JNA branch of getInstance.
     */
    private static final boolean USE_FAST_HACK = !PropertiesUtil.hasSystemProperty(FAST_HACK_PROPERTY)
            || PropertiesUtil.getSystemPropertyBool(FAST_HACK_PROPERTY);
    /**
     * System icons are used unless this property is true, in which case getInstance builds
     * WindowsSystemUtilFast, which never asks the shell for icons.
     */
    private static final boolean SYSTEM_ICONS = !PropertiesUtil.getSystemPropertyBool("ch.abacus.file.chooser.no.system.icons"); //$NON-NLS-1$
    /**
     * Drive prefixes such as "Z:" read from a comma-separated property;
     * isDisconnectedNetWorkDevice compares them against the upper-cased first two characters of a
     * path.
     */
    private static final Set<String> HIDDEN_DRIVES = CollectionUtil.setOf(System.getProperty("ch.abacus.file.chooser.hidden.drives"), ',', String::toUpperCase); //$NON-NLS-1$
    private static final boolean JNA_ICONS = PropertiesUtil.getSystemPropertyBool("ch.abacus.file.chooser.jna.icons"); //$NON-NLS-1$
    /**
     * Shared by every SystemUtil instance; mCacheSize counts insertions rather than live entries,
     * so overwriting a key still counts toward the flush.
     */
    private static final ConcurrentHashMap<File,Icon> mFileIconCache = new ConcurrentHashMap<File,Icon>();
    private static final AtomicInteger mCacheSize = new AtomicInteger();
    private static SystemUtil mInstance;

    /**
     * Lazily builds the single instance under the class lock, so concurrent first calls cannot
     * create two strategies. KDE is tested first, then Mac. Otherwise JNA icons win only on
     * Windows when requested; without JNA the two flags choose the class, e.g. SYSTEM_ICONS true
     * with the fast flag unset gives WindowsSystemUtil.
     */
    public static synchronized SystemUtil getInstance() {
        if( mInstance == null ) {
            if( systemIsKDE() ) {
                mInstance = new KDESystemUtil();
            }    
            else if( OSUtil.isMac() ) {
                mInstance = new MacSystemUtil();
            }
            else {
                mInstance = JNA_ICONS && OSUtil.isWindows() ? new WindowsSystemUtilJNA() : (SYSTEM_ICONS ? (USE_FAST_HACK
                        ? new WindowsSystemUtil()               
                        : new DefaultSystemUtil()) : new WindowsSystemUtilFast());              
            }
        }
        return mInstance;
    }

    public abstract List<FileImageIcon> getShortCuts( boolean isLargeIcons );

    public abstract List<FileImageIcon> getComboShortCuts( boolean isLargeIcons );

    public abstract List<FileImageIcon> getComputerShortCuts( boolean isLargeIcons );

    public abstract File getFile( String filename );
        
    @Nullable
    private static Icon getIconFromCache(File f){
        return mFileIconCache.get(f);
    }
    
    @Nonnull
    private static Icon putIconIntoCache(File f, @Nonnull Icon i){
        mFileIconCache.put(f, i);
        if(mCacheSize.incrementAndGet()>1000){
            mCacheSize.set(0);
            mFileIconCache.clear();
        }   
        return i;
    }
    
    /**
     * Also true for WindowsSystemUtilFast and WindowsSystemUtilJNA, because both extend
     * WindowsSystemUtil.
     */
    public static boolean isUseFastHack() {
        return getInstance() instanceof WindowsSystemUtil;
    }

    /**
     * Synchronized on the class so shell-folder queries do not overlap with the icon filling done
     * under the same lock. Returns null instead of throwing: an IllegalAccessError logs the module
     * opening that is needed, and any other Throwable is dropped silently.
     */
    public static synchronized Object shellFolderGet( String arg ) {
        try {
            return ShellFolder.get( arg );
        } catch( IllegalAccessError e ) {
            LOG.warning( "missing " + ExceptionUtil.extractAddOpens( e ) );
            return null;            
        } catch( Throwable t ) {
            return null;
        }
    }

    /**
     * Builds shortcut lists from JDK shell-folder keys and fills icons and names through
     * FileSystemView.
     */
    protected static class DefaultSystemUtil extends SystemUtil {

        private final FileSystemView mFileSystemView = FileSystemView.getFileSystemView();

        public ArrayList<FileImageIcon> getShortCuts( boolean isLargeIcons, String name ) {
            return getShortCuts( isLargeIcons, name, false );
        }

        /**
         * The shell query runs outside the class lock, and only the icon filling is synchronized
         * on SystemUtil.class, matching the lock held by shellFolderGet.
         */
        public ArrayList<FileImageIcon> getShortCuts( boolean isLargeIcons, String name, boolean locals ) {
            ArrayList<FileImageIcon> fileRoots = new ArrayList<FileImageIcon>();
            List<File> files = shellFolderGetAsFileList( name );
            synchronized( SystemUtil.class ) {
                fillFileImageIcons( isLargeIcons, files, fileRoots );
            }
            return fileRoots;
        }

        /**
         * Appends one entry per reachable file to fileRoots, in input order. Disconnected network
         * drives are skipped, and a RuntimeException for one file is logged and that file left
         * out, so one bad entry does not lose the rest. ShellFolder entries use
         * FileImageIcon.create; other files use the FileSystemView icon and display name.
         */
        private void fillFileImageIcons( boolean isLargeIcons, List<File> files, ArrayList<FileImageIcon> fileRoots ) {
            for( File file : files ) {
                if( !isDisconnectedNetWorkDevice( file ) ) {
                    try {
                        if( file instanceof ShellFolder ) {
                            fileRoots.add( FileImageIcon.create( (ShellFolder)file, isLargeIcons ) );
                        }
                        else {
                            fileRoots.add( new FileImageIcon( mFileSystemView.getSystemIcon( file ),
                                    mFileSystemView.getSystemDisplayName( file ), file.getName(), file ) );
                        }
                    } catch( RuntimeException re ) {
                        LOG.log( Level.WARNING, file.toString(), re );
                    }
                }
            }
        }

        @Override
        public ArrayList<FileImageIcon> getShortCuts( boolean isLargeIcons ) {
            return getShortCuts( isLargeIcons, "fileChooserShortcutPanelFolders", false ); //$NON-NLS-1$
        }

        @Override
        public ArrayList<FileImageIcon> getComboShortCuts( boolean isLargeIcons ) {
            return getShortCuts( isLargeIcons, "fileChooserShortcutPanelFolders", true ); //$NON-NLS-1$
        }

        /**
         * Scans the shortcut-panel folders for the entry whose text is "Computer" or whose path is
         * the given shell literal, and lists its children as entries. Only the first match is
         * used; if none matches or it cannot be listed, the list is empty.
         */
        @Override
        public ArrayList<FileImageIcon> getComputerShortCuts( boolean isLargeIcons ) {
            ArrayList<FileImageIcon> result = new ArrayList<FileImageIcon>();
            for( File file : shellFolderGetAsFileList( "fileChooserShortcutPanelFolders" ) ) { //$NON-NLS-1$
                if( "Computer".equals( file.toString() ) || file.getPath().equals("ShellFolder: 0x11") ) { //$NON-NLS-1$
                    File[] files = file.listFiles();
                    if( files != null ) {
                        fillFileImageIcons( isLargeIcons, Arrays.asList( files ), result );
                    }
                    break;
                }
            }
            return result;
        }

        @Override
        public File getFile( String filename ) {
            return new File( filename );
        }
    }

    
    /**
     * Windows strategy that caches icons and returns fallback icons without calling FileSystemView
     * where possible.
     */
    protected static class WindowsSystemUtil extends DefaultSystemUtil {
        
        /**
         * ShellFolder objects carry their own display name; plain files get the name from
         * FileUtil.getFileName without a shell call.
         */
        @Override
        public String getSystemDisplayName(File f){
            if(f instanceof ShellFolder){
                return ((ShellFolder) f).getDisplayName();
            }
            return FileUtil.getFileName(f);
        }
        
        @Nullable
        protected Icon getSystemImageIcon( @Nonnull File f ) {
            try {
                if( !(f instanceof ShellFolder) ) {
                    ImageIcon rootIcon = ShellFolderCache.ROOT_ICONS_MAP.get( f.getPath() );
                    if( rootIcon != null ) {
                        return rootIcon;
                    }
                }
                ShellFolder sf = ShellFolder.getShellFolder( f );
                Image image = sf.getIcon( false );
                if( image != null ) {
                    return new Icon() {
                        @Override
                        public void paintIcon( Component c, Graphics g, int x, int y ) {
                            g.drawImage( image, x, y, null );
                        }
    
                        @Override
                        public int getIconWidth() {
                            return image.getWidth( null );
                        }
    
                        @Override
                        public int getIconHeight() {
                            return image.getHeight( null );
                        }
                    };
                }
            } catch( IllegalAccessError e ) {
                ExceptionUtil.rethrowIllegalAccessError( e );                 
            } catch( FileNotFoundException e ) {
                // expected...
            }
            return null;
        }
        
        @Override
        public Icon getSystemIcon(File f){
            if(f==null){
                return FileImageIcon.DEFAULT_FILE;
            }            
            Icon result = getIconFromCache( f );
            if(result != null){
                return result;
            }
            if(isDisconnectedNetWorkDevice(f)){
                return f.getParentFile() == null ? FileImageIcon.DEFAULT_NET_WORK : FileImageIcon.DEFAULT_FOLDER;
            }            
            result = getSystemImageIcon( f );
            if( result != null ) {
                return putIconIntoCache( f, result );
            }
            if(f.isDirectory()){
                return FileImageIcon.DEFAULT_FOLDER;
            }
            result = ExtensionIcons.getIconForFilename( f.getPath(), null );
            return result != null ? result : FileImageIcon.DEFAULT_FILE;
        }
    }
    
    /**
     * Never queries the shell, so getSystemIcon falls through to the folder, extension or default
     * icons.
     */
    protected static class WindowsSystemUtilFast extends WindowsSystemUtil {
        @Override
        @Nullable
        protected Icon getSystemImageIcon( @Nonnull File f ) {
            return null;
        }
    }
    
    /**
     * Gets large icons (second argument true) through FileIconFetcher, memoised per path in a
     * class-wide IconCache separate from the shared icon map.
     */
    protected static class WindowsSystemUtilJNA extends WindowsSystemUtil {
        private static final IconCache iconCache = new IconCache();
        
        @Override
        @Nullable
        protected Icon getSystemImageIcon( @Nonnull File f ) {
            return iconCache.computeIfAbsent( f.toPath(), () -> FileIconFetcher.getSystemIcon( f.getAbsolutePath(), true ) );
        }
    }
    
    /**
     * Mac strategy that reads shortcuts from the Finder sidebar and names and traversal from the
     * Aqua file view, both loaded by reflection.
     */
    protected static class MacSystemUtil extends DefaultSystemUtil {
        private final JFileChooser chooser;
        private FileView fileView;
        private Object finder;

        /**
         * Both reflective setups only log on failure, leaving finder or fileView null, and every
         * override checks for that and falls back to DefaultSystemUtil behaviour.
         */
        public MacSystemUtil() {
            chooser = new JFileChooser();
            getFinderSideBar();
            initFileView();
        }

        @SuppressWarnings("unchecked")
        private void initFileView() {
            try {
                Method createUIMethod = ReflectionUtil.getStaticMethod( "com.apple.laf.AquaFileChooserUI", "createUI", JComponent.class );   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                Object ui = ReflectionUtil.callStatic( createUIMethod, chooser );
                Class<? extends FileView> fileViewClass = (Class<? extends FileView>)Class.forName( "com.apple.laf.AquaFileView" ); //$NON-NLS-1$
                Constructor<? extends FileView>[] constructors = (Constructor<? extends FileView>[])fileViewClass.getConstructors();
                constructors[0].setAccessible( true );
                fileView = constructors[0].newInstance( ui );
            } catch( Exception e ) {
                LOG.log( Level.WARNING, "", e ); //$NON-NLS-1$
            }
        }

        /**
         * Loads the sidebar class once. After a failed attempt finder stays null, so each later
         * call tries to load it again.
         */
        private synchronized Object getFinderSideBar() {
            if( finder == null ) {
                try {
                    Class<?> finderClass = Class.forName( "ch.abacus.ulc.client.os.mac.findersidebar.FinderSidebar" ); //$NON-NLS-1$
                    finder = finderClass.newInstance();
                } catch( Exception e ) {
                    LOG.log( Level.WARNING, "", e ); //$NON-NLS-1$
                }
            }
            return finder;
        }

        @SuppressWarnings("unchecked")
        private ArrayList<FileImageIcon> getFinderHack( boolean isLargeIcons, boolean userItems ) {
            try {
                Object finder = getFinderSideBar();
                if( finder == null ) {
                    return null;
                }
                Method finderMethod = finder.getClass().getMethod( "getFinderSystemItems", boolean.class ); //$NON-NLS-1$
                ArrayList<FileImageIcon> list = (ArrayList<FileImageIcon>)finderMethod.invoke( finder, false );
                if( userItems ) {
                    finderMethod = finder.getClass().getMethod( "getFinderUserItems", boolean.class ); //$NON-NLS-1$
                    list.addAll( (ArrayList<FileImageIcon>)finderMethod.invoke( finder, Boolean.valueOf( false ) ) );
                }
                return list;
            } catch( Exception e ) {
                LOG.log( Level.WARNING, "", e ); //$NON-NLS-1$
            }
            return null;
        }

        @Override
        public synchronized ArrayList<FileImageIcon> getShortCuts( boolean isLargeIcons, String name ) {
            ArrayList<FileImageIcon> list = getFinderHack( isLargeIcons, false );
            if( list == null ) {
                return super.getShortCuts( isLargeIcons, name );
            }
            return list;
        }

        @Override
        public synchronized ArrayList<FileImageIcon> getShortCuts( boolean isLargeIcons ) {
            ArrayList<FileImageIcon> list = getFinderHack( isLargeIcons, true );
            if( list == null ) {
                return super.getShortCuts( isLargeIcons, "fileChooserShortcutPanelFolders" ); //$NON-NLS-1$
            }
            return list;
        }

        @Override
        public ArrayList<FileImageIcon> getComboShortCuts( boolean isLargeIcons ) {
            ArrayList<FileImageIcon> list = getFinderHack( isLargeIcons, false );
            if( list == null ) {
                return super.getShortCuts( isLargeIcons, "fileChooserShortcutPanelFolders" ); //$NON-NLS-1$
            }
            return list;
        }

        @Override
        public String getSystemDisplayName( File f ) {
            String result = null;
            if( fileView != null ) {
                result = fileView.getDescription( f );
            }
            if( result == null ) {
                result = chooser.getName( f );
            }
            if( result == null ) {
                result = super.getSystemDisplayName( f );
            }
            return result;
        }

        @Override
        public Icon getSystemIcon( File f ) {
            // The Finder sidebar is used when it has loaded; otherwise the base lookup is used.
            if( finder == null ) {
                return super.getSystemIcon( f );
            }
            return (Icon)ReflectionUtil.invoke( ReflectionUtil.getAccessibleMethod( finder.getClass(), "getIcon", File.class ), finder, f );
        }

        @Override
        public boolean isTraversable(File f){
            if(f==null){
                throw new NullPointerException("f");
            }
            if( fileView != null ) {
                return fileView.isTraversable(f);
            }
            return super.isTraversable(f);
        }
    }
    
    /**
     * KDE strategy that reads shortcuts from the user's kdeglobals file and looks up icons in KDE
     * theme folders.
     */
    protected static class KDESystemUtil extends SystemUtil {

        @Override
        public ArrayList<FileImageIcon> getComboShortCuts( boolean isLargeIcons ) {
            return getShortCuts( isLargeIcons );
        }

        @Override
        public synchronized ArrayList<FileImageIcon> getShortCuts( boolean isLargeIcons ) {
            Properties p = new Properties();
            try {
                p.load( new FileInputStream( System.getProperty( "user.home" ) + "/.kde/share/config/kdeglobals" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } catch( IOException ioe ) {
                // File not found: ignored
            }
            if( !p.containsKey( "URL_0" ) ) { //$NON-NLS-1$
                p.putAll( getKDEDefaultShortCuts() );
            }
            IconFactory iconFactory = new IconFactory();
            if( p.containsKey( "Theme" ) ) { //$NON-NLS-1$
                iconFactory.addRepository( "/usr/local/kde/share/icons/" + p.getProperty( "Theme" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            iconFactory.addRepository( "/usr/local/kde/share/icons/default.kde" ); //$NON-NLS-1$
            if( p.containsKey( "Theme" ) ) { //$NON-NLS-1$
                iconFactory.addRepository( "/usr/share/icons/" + p.getProperty( "Theme" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            iconFactory.addRepository( "/usr/share/icons/default.kde" ); //$NON-NLS-1$
            if( p.containsKey( "Theme" ) ) { //$NON-NLS-1$
                iconFactory.addRepository( "/opt/kde3/share/icons/" + p.getProperty( "Theme" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            iconFactory.addRepository( "/opt/kde3/share/icons/default.kde" ); //$NON-NLS-1$
            ArrayList<FileImageIcon> v = new ArrayList<FileImageIcon>();
            int icons;
            try {
                // Without an entry count the limit is Integer.MAX_VALUE, so the loop below stops
                // only at the first missing URL_n key.
                icons = Integer.parseInt( p.getProperty( "Number of Entries", "2147483647" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            } catch( NumberFormatException nfe ) {
                icons = Integer.MAX_VALUE;
            }
            Set<String> paths = new HashSet<>();
            for( int icon = 0; icon < icons && p.getProperty( "URL_" + icon ) != null; icon++ ) { //$NON-NLS-1$
                // Only the first $HOME is expanded; with user.home "/home/u",
                // "file:$HOME/Desktop/" becomes "file:/home/u/Desktop/". Repeated paths are
                // skipped through the paths set.
                String fileName = replace( p.getProperty( "URL_" + icon ), "$HOME", System.getProperty( "user.home" ) ); //$NON-NLS-1$ //$NON-NLS-2$
                if( !paths.contains( fileName ) ) {
                    paths.add( fileName );
                    File root;
                    try {
                        // File(URI) accepts only file: URIs, so "devices:/" fails here and becomes
                        // LinuxDevicesFile, while other schemes such as "floppy:/" become plain
                        // Files and are kept only if that path exists.
                        root = new File( new URI( fileName ) );
                    } catch( IllegalArgumentException iae ) {
                        if( fileName.equals( "devices:/" ) || fileName.equals( "xfm:/" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
                            root = new LinuxDevicesFile();
                        }
                        else {
                            root = new File( fileName );
                        }
                    } catch( URISyntaxException e ) {
                        root = new File( fileName );
                    }
                    if( root.exists() ) {
                        // The icon is looked up by the Icon_n name first and then by the
                        // lower-cased description, at 32 pixels for large icons and 24 otherwise.
                        v.add( new FileImageIcon( getKDEIcon( iconFactory, p.getProperty( "Icon_" + icon ), p.getProperty( "Description_" + icon ).toLowerCase(), isLargeIcons ? 32 : 24 ), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                p.getProperty( "Description_" + icon ), root.getName(), root ) ); //$NON-NLS-1$
                    }
                }
            }
            if( !v.isEmpty() ) {
                return v;
            }
            return null;
        }

        @Override
        public List<FileImageIcon> getComputerShortCuts( boolean isLargeIcons ) {
            return CollectionUtil.emptyList();
        }

        @Override
        public File getFile( String filename ) {
            if( filename.equals( "devices:/" ) ) { //$NON-NLS-1$
                return new LinuxDevicesFile();
            }
            else {
                return new File( filename );
            }
        }

        /**
         * Five default entries used when kdeglobals gives no URL_0; the keys follow the same
         * Description_n, Icon_n and URL_n scheme the loop reads.
         */
        protected Map<String, String> getKDEDefaultShortCuts() {
            Map<String, String> map = new HashMap<String, String>();
            map.put( "Description_0", "Desktop" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Description_1", "Home Folder" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Description_2", "Floppy" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Description_3", "Devices" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Description_4", "Temporary Files" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Icon_0", "" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Icon_1", "folder_home" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Icon_2", "3floppy_mount" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Icon_3", "blockdevice" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Icon_4", "file_temporary" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "Number of Entries", "5" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "URL_0", "file:$HOME/Desktop/" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "URL_1", "file:$HOME" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "URL_2", "floppy:/" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "URL_3", "devices:/" ); //$NON-NLS-1$ //$NON-NLS-2$
            map.put( "URL_4", "file:/tmp/" ); //$NON-NLS-1$ //$NON-NLS-2$
            return map;
        }

        /**
         * Tries the name bare and then under the apps, filesystems, devices and mimetypes folders.
         * It then retries once with name2, passing null as the next fallback so the recursion
         * ends, and returns null if nothing matches.
         */
        protected static Icon getKDEIcon( IconFactory iconFactory, String name, String name2, int size ) {
            Icon icon = iconFactory.getIcon( name, size );
            if( icon != null ) {
                return icon;
            }
            icon = iconFactory.getIcon( "apps/" + name, size ); //$NON-NLS-1$
            if( icon != null ) {
                return icon;
            }
            icon = iconFactory.getIcon( "filesystems/" + name, size ); //$NON-NLS-1$
            if( icon != null ) {
                return icon;
            }
            icon = iconFactory.getIcon( "devices/" + name, size ); //$NON-NLS-1$
            if( icon != null ) {
                return icon;
            }
            icon = iconFactory.getIcon( "mimetypes/" + name, size ); //$NON-NLS-1$
            if( icon != null ) {
                return icon;
            }
            if( name2 != null ) {
                return getKDEIcon( iconFactory, name2, null, size );
            }
            return null;
        }

        /**
         * Virtual folder for mounted devices: it always exists, is read-only, and its children are
         * the mount points of /dev devices.
         */
        protected static class LinuxDevicesFile extends File {
            public LinuxDevicesFile() {
                super( "/devices" ); //$NON-NLS-1$
            }

            @Override
            public boolean exists() {
                return true;
            }

            @Override
            public boolean canWrite() {
                return false;
            }

            @Override
            public File[] listFiles() throws SecurityException {
                return listFiles( (FileFilter)null );
            }

            @Override
            public File[] listFiles( FileFilter filter ) throws SecurityException {
                File[] list = FileUtil.EMPTY_FILE_ARRAY;
                try( BufferedReader mtab = new BufferedReader( new FileReader( "/etc/mtab" ) ) ) { //$NON-NLS-1$
                    ArrayList<File> files = new ArrayList<File>();
                    String line;
                    while( ( line = mtab.readLine() ) != null ) {
                        if( line.startsWith( "#" ) || !( line.startsWith( "/dev/" ) ) ) { //$NON-NLS-1$ //$NON-NLS-2$
                            continue;
                        }
                        int firstIndex = line.indexOf( ' ' );
                        int secondIndex = firstIndex + 1;
                        while( line.charAt( secondIndex ) == ' ' ) {
                            secondIndex++;
                        }
                        String fileName = line.substring( firstIndex, line.indexOf( ' ', secondIndex + 1 ) ).trim();
                        if( fileName.startsWith( "/" ) && !fileName.equals( "/" ) ) {  //$NON-NLS-1$//$NON-NLS-2$
                            File f = new File( fileName );
                            if( filter == null || filter.accept( f ) ) {
                                files.add( f );
                            }
                        }
                    }
                    list = new File[files.size()];
                    files.toArray( list );
                } catch( IOException ioe ) {
                    // ignored
                }
                return list;
            }

            @Override
            public String toString() {
                return "devices:/"; //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Default traversal check through FileSystemView; null is rejected with a named exception.
     */
    public boolean isTraversable(File f){
        if(f==null){
            throw new NullPointerException("f");
        }
        return fsv.isTraversable(f);
    }

    /**
     * Instance field, so it is set before any subclass constructor body runs.
     */
    private final FileSystemView fsv = FileSystemView.getFileSystemView();
    
    /**
     * Disconnected network drives skip FileSystemView to avoid touching the share. An NPE from
     * FileSystemView is logged and handled like a missing name. The fallback is the file name and
     * then the whole path, so a root such as "C:\", whose getName is empty, shows its path.
     */
    public String getSystemDisplayName(File f){
        if(f==null){
            throw new NullPointerException("f");
        }
        String result = null;
        if(!isDisconnectedNetWorkDevice( f )){
            try {
                result = fsv.getSystemDisplayName( f.getAbsoluteFile() );  
            } catch(NullPointerException npe){                
                LOG.log( Level.WARNING, String.valueOf(f), npe );
            }
        }
        if(result == null){
            result = f.getName();
        }
        if(StringUtil.isEmpty( result )){
            result = f.getPath();
        }
        return result;          
    }
    
    /**
     * Returns null for a null file, unlike WindowsSystemUtil, which returns a default icon.
     * Disconnected drives get the network icon without caching, so it is recomputed after they
     * reconnect.
     */
    public Icon getSystemIcon(File f){
        if(f == null) {
            return null;
        }
        if(fsv == null) {
            return null;
        }
        Icon icon = getIconFromCache( f );
        if(icon == null){
            if(isDisconnectedNetWorkDevice( f )){
                return FileImageIcon.DEFAULT_NET_WORK;
            }
            icon = fsv.getSystemIcon( f.getAbsoluteFile() );
            if(icon != null){
                putIconIntoCache( f, icon );
            }
        }    
        return icon;
    }
    
    /**
     * Only Windows paths are checked. A path starting with a drive listed in the hidden-drives
     * property counts as disconnected; otherwise the root network drive of the path decides, and
     * local paths (no net drive) count as connected.
     */
    public static boolean isDisconnectedNetWorkDevice( File f ) {
        if( OSUtil.isWindows() ) {
            String driveName = StringUtil.substring( f.getPath(), 0, 2 );
            if( StringUtil.is( driveName ) ) {
                if( !HIDDEN_DRIVES.isEmpty() && HIDDEN_DRIVES.contains( driveName.toUpperCase() ) ) {
                    return true;
                }
            }
            WindowsNetworkShares.NetDrive netDrive = WindowsNetworkShares.getRootNetDrive( f );
            return netDrive != null && !netDrive.isConnected();
        }
        return false;
    }

    /**
     * Returns an empty list when the shell query fails or does not return a File array, so callers
     * can always iterate the result.
     */
    public static List<File> shellFolderGetAsFileList( String arg ) {
        ArrayList<File> result = new ArrayList<File>();
        Object o = shellFolderGet( arg );
        if( o instanceof File[] ) {
            for( File file : (File[])o ) {
                if( !isDisconnectedNetWorkDevice( file ) ) {
                    result.add( file );
                }
            }
        }
        return result;
    }

    /**
     * Treats Linux as KDE only when a .kde folder exists in the user's home.
     */
    private static boolean systemIsKDE() {
        return OSUtil.isLinux() && new File( System.getProperty( "user.home" ) + "/.kde" ).exists();  //$NON-NLS-1$//$NON-NLS-2$
    }    
    
    /**
     * Replaces only the first match of search; null input gives null, and with no match the same
     * string is returned.
     */
    public static String replace( String str, String search, String replace ) {
        if( str == null ) {
            return null;
        }
        int pos = str.indexOf( search );
        if( pos < 0 ) {
            return str;
        }
        return str.substring( 0, pos ) + replace + str.substring( pos + search.length() );
    }    
}
