/*
 * Wraps a file's icon as a Swing ImageIcon that also carries the file's name and its directory and
 * hidden flags, so file lists can sort, compare and group entries. The superclass holds either a
 * 1x1 placeholder or a shell image. When an inner icon is set, size queries and painting go to
 * that icon instead. Previews of readable image files start as a layered busy icon, which can
 * later be replaced through setIcon; while it is animating, the busy icon repaints every
 * registered component. Static caches, filled on first use, hold the shortcut lists obtained from
 * SystemUtil.
 */
package ch.abacus.ulc.shared.shell;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.icons.IconsOther;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.WindowsExplorerStringComparator;
import ch.abacus.lib.awt.BorderIcon;
import ch.abacus.lib.awt.IconUtil;
import ch.abacus.lib.swing.util.LayeredIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import sun.awt.shell.ShellFolder;

public class FileImageIcon extends ImageIcon implements Comparable<FileImageIcon>
{
	/**
	 * Placeholder handed to the superclass by constructors that keep their real picture in mIcon;
	 * it is painted only when mIcon stays null, for example when a null file was given.
	 */
	private final static BufferedImage IMG_1x1 = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	final static Icon DEFAULT_FOLDER = IconID.getOriginalSizeIconByID(Icons.FOLDER_CLOSED);
	final static Icon DEFAULT_FILE = IconID.getOriginalSizeIconByID(Icons.DOCUMENT);
	public static final Icon ICO_LOAD_PROBLEM = IconID.getOriginalSizeImageIconByID(IconsOther.MANDATORY);

	/**
	 * Components that show the busy icon; the observer below repaints each of them whenever the
	 * animation produces a frame. Access is guarded by locking on the list itself.
	 */
	private final static ArrayList<JComponent> mRefreshLoadingComponents = new ArrayList<JComponent>();
	private final static ImageIcon ICO_REFRESH = IconID.getOriginalSizeImageIconByID(IconsOther.PROGRESS_BUSY);

	/**
	 * Registering the same component twice has no effect, so one removeGifLoadComp call is enough
	 * to stop its repaints.
	 */
	public static void addGifLoadComp(JComponent component)
	{
		synchronized(mRefreshLoadingComponents)
		{
			if(!mRefreshLoadingComponents.contains(component))
			{
				mRefreshLoadingComponents.add(component);
			}
		}
	}

	public static void removeGifLoadComp(JComponent component)
	{
		synchronized(mRefreshLoadingComponents)
		{
			mRefreshLoadingComponents.remove(component);
		}
	}

	/**
	 * Hooks the busy animation: each completed frame (FRAMEBITS) or full image (ALLBITS) triggers
	 * a repaint of the registered components that are showing. Returning false once ABORT or
	 * ALLBITS is set tells AWT to stop sending updates for this image.
	 */
	static
	{
		ICO_REFRESH.setImageObserver(new ImageObserver() {
			public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
				if((infoflags & (ALLBITS | FRAMEBITS)) != 0)
				{
					ArrayList<JComponent> v;
					synchronized(mRefreshLoadingComponents)
					{
						// copy the registered components so they are repainted outside the lock
						v = new ArrayList<JComponent>(mRefreshLoadingComponents);
					}

					for(JComponent comp : v)
					{
						if(comp.isShowing())
						{
							comp.repaint();
						}
					}
				}
				return (infoflags & (ABORT | ALLBITS)) == 0;
			}
		});
	}

	/**
	 * Icon that is actually painted and measured; null means the superclass image is used. It is
	 * swapped under the instance lock by setIcon.
	 */
	private Icon mIcon;
	private final String mName;
	private final boolean mDirectory;
	private final boolean mHidden;
	private final File mFile;
	private final int mPreviewSize;

	/**
	 * Same as the six-argument constructor with size 0, so no preview border or loading layer is
	 * added.
	 */
	@Deprecated
	public FileImageIcon(String aName, boolean aDirectory, boolean aHidden, String aDescription, File aFile)
	{
		this(aName, aDirectory, aHidden, aDescription, aFile, 0);
	}

	/**
	 * With aSize above zero, a readable image file gets the layered loading icon and any other
	 * file gets its system icon inside a BorderIcon of that size. With aSize zero or below, the
	 * plain system icon is used. If the system icon lookup throws, the default folder or document
	 * icon is used instead, bordered when aSize is positive. A null aFile leaves mIcon null.
	 */
	public FileImageIcon(String aName, boolean aDirectory, boolean aHidden, String aDescription, File aFile, int aSize)
	{
		super(IMG_1x1, aDescription);
		mName = aName;
		mPreviewSize = aSize;

		if(aFile != null)
		{
			try
			{
				if(aSize > 0)
				{
					if(IconUtil.isReadableImageFile(aFile))
					{
						mIcon = createLoadingIcon(SystemUtil.getInstance().getSystemIcon(aFile), aSize);
					}
					else
					{
						mIcon = new BorderIcon(SystemUtil.getInstance().getSystemIcon(aFile), aSize, null);
					}
				}
				else
				{
					mIcon = SystemUtil.getInstance().getSystemIcon(aFile);
				}
			}
			catch(Exception e)
			{
				Icon icon = aDirectory ? DEFAULT_FOLDER : DEFAULT_FILE;
				if(aSize > 0)
				{
					icon = new BorderIcon(icon, aSize, null);
				}
				mIcon = icon;
			}
		}
		mDirectory = aDirectory;
		mHidden = aHidden;
		mFile = aFile;
	}

	/**
	 * Stacks three layers in order: the file's system icon, the busy animation at the top left,
	 * and a gray border of aSize with no inner icon. The animation only repaints components
	 * registered through addGifLoadComp.
	 */
	public static LayeredIcon createLoadingIcon(Icon aIco, int aSize)
	{
		return new LayeredIcon().addIcon(aIco).addIconLeftTop(ICO_REFRESH).addIcon(new BorderIcon(null, aSize, Color.GRAY));
	}

	/**
	 * aFile must not be null, since its directory and hidden flags are read here; the preview size
	 * is marked -1.
	 */
	public FileImageIcon(Icon aIco, String aDescription, String aName, File aFile)
	{
		super(IMG_1x1, aDescription);
		mPreviewSize = -1;
		mName = aName;
		mIcon = aIco;
		mDirectory = aFile.isDirectory();
		mHidden = aFile.isHidden();
		mFile = aFile;
	}

	/**
	 * Leaves mIcon null, so the given image held by the superclass is what gets painted and
	 * measured.
	 */
	private FileImageIcon(Image img, String aDescription, String aName, File aFile)
	{
		super(img, aDescription);
		mPreviewSize = -1;
		mName = aName;
		mDirectory = aFile.isDirectory();
		mHidden = aFile.isHidden();
		mFile = aFile;
	}


	public static FileImageIcon create(File aFile, int aSize)
	{
		return new FileImageIcon(aFile.getName(), aFile.isDirectory(), aFile.isHidden(), SystemUtil.getInstance().getSystemDisplayName(aFile), aFile, aSize);
	}

	/**
	 * Prefers the image the shell folder supplies for the requested detail level and falls back to
	 * the system icon when that is null. The folder itself is stored as the file.
	 */
	public static FileImageIcon create(ShellFolder aFolder, boolean aDetail)
	{
		Image img = aFolder.getIcon(aDetail);
		return img != null ?
			new FileImageIcon(img, SystemUtil.getInstance().getSystemDisplayName(aFolder), aFolder.getName(), aFolder) :
			new FileImageIcon(SystemUtil.getInstance().getSystemIcon(aFolder), SystemUtil.getInstance().getSystemDisplayName(aFolder), aFolder.getName(), aFolder);
	}

	/**
	 * Synchronized with setIcon so the size reported matches the icon being painted.
	 */
	public synchronized int getIconHeight()
	{
		return mIcon == null ? super.getIconHeight() : mIcon.getIconHeight();
	}

	public synchronized int getIconWidth()
	{
		return mIcon == null ? super.getIconWidth() : mIcon.getIconWidth();
	}

	public File getFile()
	{
		return mFile;
	}

	public synchronized void paintIcon(Component c, Graphics g, int x, int y)
	{
		if(mIcon == null)
		{
			super.paintIcon(c, g, x, y);
		}
		else
		{
			mIcon.paintIcon(c, g, x, y);
		}
	}

	public String getName()
	{
		return mName;
	}

	public boolean isDirectory()
	{
		return mDirectory;
	}

	public boolean isHidden()
	{
		return mHidden;
	}

	private String mGroupId = "DEFAULT";

	public String getGroupId()
	{
		return mGroupId;
	}

	public void setGroupId(String aGroupId)
	{
		mGroupId = aGroupId;
	}

	/**
	 * Equality looks at the directory and hidden flags, the name and the file; description, icon,
	 * group id and preview size are ignored.
	 */
	public boolean equals(Object obj)
	{
		return obj instanceof FileImageIcon && equals((FileImageIcon)obj);
	}

	public boolean equals(FileImageIcon obj)
	{
		return isDirectory() == obj.isDirectory() && isHidden() == obj.isHidden() && mName.equals(obj.mName) && ObjectUtil.equals(mFile, obj.mFile);
	}

	/**
	 * On Windows, names are ordered the way Explorer orders them; elsewhere they are compared
	 * ignoring case.
	 */
	private final static Comparator<String> STRING_COMPARATOR;

	static
	{
		STRING_COMPARATOR = OSUtil.isWindows() ? new WindowsExplorerStringComparator() : new Comparator<String>()
		{
			public int compare(String aO1, String aO2)
			{
				return aO1.compareToIgnoreCase(aO2);
			}
		};
	}

	/**
	 * Directories sort before files, and entries of the same kind sort by name: a folder "b" comes
	 * before a file "a", while files "A.txt" and "b.txt" are ordered by STRING_COMPARATOR.
	 */
	public int compareTo(@Nonnull FileImageIcon aO)
	{
		if(aO.isDirectory() == isDirectory())
		{
			return STRING_COMPARATOR.compare(mName, aO.mName);
		}
		if(aO.isDirectory())
		{
			return 1;
		}
		return -1;
	}

	public synchronized void setIcon(Icon aIcon)
	{
		mIcon = aIcon;
	}

	/**
	 * Each list is loaded on first use and then kept for the life of the class.
	 */
	private static ArrayList<FileImageIcon> mShortCuts;
	private static ArrayList<FileImageIcon> mComboShortCuts;
	private static ArrayList<FileImageIcon> mComputerShortCuts;

	/**
	 * Returns a new array on each call, so callers can change it without touching the cache.
	 */
	public synchronized static FileImageIcon[] getShortCuts()
	{
		if(mShortCuts == null)
		{
			mShortCuts = SystemUtil.getInstance().getShortCuts(true);
		}
		return mShortCuts.toArray(new FileImageIcon[0]);
	}

	/**
	 * Matches on the last name segment of each shortcut's file and returns the first hit, or null.
	 */
	public synchronized static FileImageIcon findShortCut(String aName)
	{
		if(mShortCuts == null)
		{
			mShortCuts = SystemUtil.getInstance().getShortCuts(true);
		}
		for(FileImageIcon fii : mShortCuts)
		{
			File f = fii.getFile();
			if(f.getName().equals(aName))
			{
				return fii;
			}
		}
		return null;
	}

	public synchronized static FileImageIcon[] getComboShortCuts()
	{
		if(mComboShortCuts == null)
		{
			mComboShortCuts = SystemUtil.getInstance().getComboShortCuts(false);
		}
		return mComboShortCuts.toArray(new FileImageIcon[0]);
	}

	/**
	 * Looks in the combo shortcuts first and then in the computer shortcuts, each loaded once,
	 * comparing with File.equals; returns null when neither list contains the file.
	 */
	public synchronized static FileImageIcon findComboShortCut(File aName)
	{
		if(mComboShortCuts == null)
		{
			mComboShortCuts = SystemUtil.getInstance().getComboShortCuts(false);
		}
		for(FileImageIcon fii : mComboShortCuts)
		{
			File f = fii.getFile();
			if(f.equals(aName))
			{
				return fii;
			}
		}
		if(mComputerShortCuts == null)
		{
			mComputerShortCuts = SystemUtil.getInstance().getComputerShortCuts(false);
		}
		for(FileImageIcon fii : mComputerShortCuts)
		{
			File f = fii.getFile();
			if(f.equals(aName))
			{
				return fii;
			}
		}

		return null;
	}

	/**
	 * aSize from the sizing constructors, or -1 for icons built from a ready icon or image.
	 */
	public int getPreviewSize()
	{
		return mPreviewSize;
	}
}
