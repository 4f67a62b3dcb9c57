/*
 * Finds named icons in an ordered list of repositories and returns them as ImageIcons. getIcon
 * asks each repository in turn for a stream and decodes the first one ImageIO can read. If asked,
 * it then scales the image to a square of the requested size. The directory, jar and path
 * repositories collect several candidate files per name and use SizeComperator to prefer the size
 * closest to the request, ranking an exact match first. Names use dots as separators: the jar and
 * class-path repositories turn them into slashes, while the directory repository uses the name as
 * the file name.
 */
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
 * This class is handle icons. It searches in different repositories for favorite icons. The description
 * of the icon set is a directory. Under this directory, the icons are stored in subfolders named
 * after the pixel size it contains. I.e. 24x24
 */
public class IconFactory
{
	/**
	 * getIcon treats a null stream as "not here" and an IOException as a reason to try the next
	 * repository.
	 */
	public interface Repository
	{
		/**
		 * Repositories are able to find an image according to the given name (i.e. card.ace.trump) and
		 * the requested size (i.e. 24) and return an InputStream
		 *
		 * @param aName i.e. card.ace.trump
		 * @param aSize i.e. 24
		 * @return i.e. FileInputStream.
		 */
		InputStream getImage(String aName, int aSize) throws IOException;
	}

	/**
	 * Adds a jar file which is searched for icons. The entries are named after the icon with the dots
	 * replaced by slashes, followed by the pixel size and the type. I.e. card/ace/trump24.png,
	 * gif, png or jpg
	 */
	public boolean addJar(String aFilename)
	{
		// The jar is opened at once and stays open inside the repository; if opening fails,
		// nothing is added and false is returned.
		try
		{
			mRepositories.add(new ZipFileRepository(aFilename));
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/**
	 * Adds a directory which is searched for icons. icons are always stored in a path like
	 * <directory>/<size>x<size>/icon.type I.e. icons/24x24/card.ace.trump.png typically
	 * gif or png
	 */
	public boolean addRepository(String aDirectory)
	{
		// Returns false, without adding anything, when the path is not an existing directory.
		try
		{
			mRepositories.add(new IconRepository(aDirectory));
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public void addRepository(Repository aRepository)
	{
		mRepositories.add(aRepository);
	}

	/**
	 * Same lookup, with scaling to aSize allowed.
	 */
	public ImageIcon getIcon(String aName, int aSize)
	{
		return getIcon(aName, aSize, true);
	}

	/**
	 * returns the icon as ImageIcon
	 *
	 * @param aName Name of the icon. I.e.: card.ace.trump
	 * @param aSize Size in pixel. I.e. 24
	 * @param aCanScale whether an icon of another size is scaled to the requested size
	 * @return Returns the icon or null if no file with this name exists.
	 */
	public ImageIcon getIcon(String aName, int aSize, boolean aCanScale)
	{
		// Repositories are asked in the order they were added. A stream that ImageIO cannot decode
		// yields null, so the loop goes on to the next repository; read errors are skipped the
		// same way.
		BufferedImage image = null;
		Iterator<?> iter = mRepositories.iterator();
		while(image == null && iter.hasNext())
		{
			try
			{
				Repository found = (Repository) iter.next();
				InputStream picture = found.getImage(aName, aSize);
				if(picture != null)
				{
					try
					{
						image = ImageIO.read(picture);
					}
					finally
					{
						// Closing in finally releases the file or jar stream even when decoding
						// fails.
						picture.close();
					}
				}
			}
			catch(IOException e)
			{
			}
		}
		if(image == null)
		{
			return null;
		}

		// Only the width is checked and the ratio is taken from it, so the result is always aSize
		// by aSize. A 32x32 image requested at 24 gets ratio 0.75 and fills the 24x24 canvas
		// exactly. A non-square image is scaled by the same ratio and is cropped or left
		// transparent in height.
		if(aCanScale && image.getWidth() != aSize)
		{
			BufferedImage tmp = new BufferedImage(aSize, aSize, BufferedImage.TYPE_INT_ARGB);
			double ratio = (double) aSize / (double) image.getWidth();
			Graphics2D g = (Graphics2D) tmp.getGraphics();
			AffineTransform transform = AffineTransform.getScaleInstance(ratio, ratio);
			g.setTransform(transform);
			g.drawImage(image, 0, 0, null);
			image = tmp;
		}
		return new ImageIcon(image);
	}

	/**
	 * Reads icons from <base>/<n>x<n>/<name>.<ext>, trying the size folders in order of preference
	 * for each request.
	 */
	protected static class IconRepository implements Repository
	{
		private final String mBaseDir;
		/**
		 * Widths of the size folders, read on first use and re-sorted in place on each lookup.
		 */
		private List<Integer> mIconSizes;

		public IconRepository(String aBaseDir) throws IOException
		{
			mBaseDir = aBaseDir;
			File base = new File(aBaseDir);
			if(!base.exists() || !base.isDirectory())
			{
				throw new IOException("Dir is not an existing directory: " + aBaseDir);
			}
		}

		/**
		 * Size folders are tried in preference order, and within each one .png is tried before
		 * .gif and then .jpg. The first existing file is opened, and the caller must close the
		 * stream.
		 */
		public InputStream getImage(String aName, int aSize) throws IOException
		{
			resort(aSize);
			Iterator<Integer> sizeDirs = mIconSizes.iterator();
			File picture = null;
			while(picture == null && sizeDirs.hasNext())
			{
				Integer subdir = sizeDirs.next();
				String dirName = subdir + "x" + subdir + File.separator + aName;
				picture = new File(mBaseDir, dirName + ".png");
				if(!picture.exists())
				{
					picture = new File(mBaseDir, dirName + ".gif");
				}
				if(!picture.exists())
				{
					picture = new File(mBaseDir, dirName + ".jpg");
				}
				if(!picture.exists())
				{
					picture = null;
				}
			}
			if(picture == null)
			{
				return null;
			}
			return new FileInputStream(picture);
		}

		private void resort(int aSize)
		{
			initSize();
			Collections.sort(mIconSizes, new SizeComperator(aSize));
		}

		/**
		 * listFiles is used only for its filter, which records the first number of each matching
		 * entry name, so "24x32" counts as 24. If nothing matches, the list stays empty and every
		 * lookup returns null.
		 */
		private void initSize()
		{
			if(mIconSizes != null)
			{
				return;
			}
			final Pattern sizeDir = Pattern.compile("^(\\d+)x\\d+$");
			mIconSizes = new ArrayList<Integer>();
			File base = new File(mBaseDir);
			base.listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					Matcher m = sizeDir.matcher(name);
					if(m.matches())
					{
						mIconSizes.add(Integer.parseInt(m.group(1)));
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Keeps the jar open for its whole life so it can list and read entries.
	 */
	protected static class ZipFileRepository implements Repository
	{
		private ZipFile mSourceFile;

		public ZipFileRepository(String aJarFileName) throws IOException
		{
			mSourceFile = new ZipFile(aJarFileName);
		}

		public InputStream getImage(String aName, int aSize) throws IOException
		{
			aName = aName.replace('.', '/');
			// Wraps the matched size and file suffix as a Number so SizeComperator can rank it.
			// toString yields the suffix, such as "24.png", which appended to the name rebuilds
			// the entry name.
			class Extension extends Number
			{
				int mSize;
				String mName;

				Extension(String aSize, String aFull)
				{
					mSize = Integer.parseInt(aSize);
					mName = aFull;
				}

				public String toString()
				{
					return mName;
				}

				public int intValue()
				{
					return mSize;
				}

				public double doubleValue()
				{
					return mSize;
				}

				public float floatValue()
				{
					return mSize;
				}

				public long longValue()
				{
					return mSize;
				}
			}
			;
			ArrayList<Extension> possibleHits = new ArrayList<Extension>();
			// The whole entry name must be the slashed name followed by digits and an image
			// extension, e.g. card/ace/trump24.png; group 2 is the size and group 1 the suffix.
			Pattern filenameHit = Pattern.compile(aName + "((\\d+)\\.(gif|png|jpg))");
			Enumeration<? extends ZipEntry> e = mSourceFile.entries();
			while(e.hasMoreElements())
			{
				ZipEntry file = (ZipEntry) e.nextElement();
				Matcher m = filenameHit.matcher(file.getName());
				if(m.matches())
				{
					possibleHits.add(new Extension(m.group(2), m.group(1)));
				}
			}
			if(possibleHits.size() == 0)
			{
				return null;
			}
			// For a request of 24, entries trump24.png, trump32.png and trump16.gif are tried in
			// that order, the exact size first.
			Collections.sort(possibleHits, new SizeComperator(aSize));
			for(Extension possibleHit : possibleHits)
			{
				ZipEntry imageEntry = mSourceFile.getEntry(aName + possibleHit);
				if(imageEntry != null)
				{
					return mSourceFile.getInputStream(imageEntry);
				}
			}
			return null;
		}
	}

	/**
	 * Builds candidate resource paths from every combination of class loader, prefix and postfix.
	 * It then opens the candidate whose postfix size hint best suits the request.
	 */
	public static class PathRepository implements Repository
	{
		private static class SizeExtension
		{
			private int size;
			private String name;

			public SizeExtension(String aName, int aSize)
			{
				name = aName;
				size = aSize;
			}

			public int getSize()
			{
				return size;
			}

			public String getName()
			{
				return name;
			}
		}

		/**
		 * Number view of a candidate, so SizeComperator ranks it by intValue, which is the
		 * postfix's size hint.
		 */
		private static class Potential extends Number
		{

			private int size;
			private String path;
			private ClassLoader cl;

			public Potential(String aPath, ClassLoader aClassLoader, int aSize)
			{
				path = aPath;
				size = aSize;
				cl = aClassLoader;
			}

			public URL getURL()
			{
				return cl.getResource(path);
			}

			public double doubleValue()
			{
				return 0;
			}

			public float floatValue()
			{
				return 0;
			}

			public int intValue()
			{
				return size;
			}

			public long longValue()
			{
				return size;
			}

		}

		private List<SizeExtension> mExtentions;

		private List<String> mPrefixes;

		private List<ClassLoader> mClassLoaders;

		public PathRepository()
		{
			mExtentions = new ArrayList<SizeExtension>();
			mPrefixes = new ArrayList<String>();
			mClassLoaders = new ArrayList<ClassLoader>();
		}

		/**
		 * Prefixes must begin with '/'; an empty string fails on charAt.
		 */
		public void addPrefix(String aPrefix)
		{
			if(aPrefix.charAt(0) != '/')
			{
				throw new IllegalArgumentException("Please specify prefixes including a root path");
			}
			mPrefixes.add(aPrefix);
		}

		/**
		 * A postfix added without a size hint gets 0.
		 */
		public void addPostfix(String aPosfix)
		{
			mExtentions.add(new SizeExtension(aPosfix, 0));
		}

		public void addPostfix(String aPosfix, int aSizeHint)
		{
			mExtentions.add(new SizeExtension(aPosfix, aSizeHint));
		}

		/**
		 * Each distinct class loader is kept once, in the order it was first added.
		 */
		public void addClassLoader(Class<?> aClass)
		{
			if(mClassLoaders.contains(aClass.getClassLoader()))
			{
				return;
			}

			mClassLoaders.add(aClass.getClassLoader());
		}

		@Override
		public InputStream getImage(String aName, int aSize) throws IOException
		{
			aName = aName.replace('.', '/');
			ArrayList<Potential> potentials = new ArrayList<Potential>();
			Iterator<?> cls = mClassLoaders.iterator();
			// Each of the three nested loops takes the items of its own list, or a single fallback
			// when that list is empty. The fallbacks are the loader of IconRepository, the prefix
			// "" and the postfix "" with hint 0. Each loop ends after its last item, so a fallback
			// is never added to a non-empty list.
			while(true)
			{
				ClassLoader cl;

				if(cls.hasNext())
				{
					cl = (ClassLoader) cls.next();
				}
				else
				{
					cl = IconRepository.class.getClassLoader();
				}

				Iterator<?> presIter = mPrefixes.iterator();
				while(true)
				{
					String prefix;
					if(presIter.hasNext())
					{
						prefix = (String) presIter.next();
					}
					else
					{
						prefix = "";
					}
					Iterator<?> postFixes = mExtentions.iterator();
					while(true)
					{
						SizeExtension ext;
						if(postFixes.hasNext())
						{
							ext = (SizeExtension) postFixes.next();
						}
						else
						{
							ext = new SizeExtension("", 0);
						}
						String path = prefix + aName + ext.getName();

						// Leading slashes are removed because ClassLoader resource names have
						// none; a prefix "/icons/" becomes "icons/".
						while(path.charAt(0) == '/')
						{
							path = path.substring(1);
						}

						if(cl.getResource(path) != null)
						{
							potentials.add(new Potential(path, cl, ext.getSize()));
						}
						if(!postFixes.hasNext())
						{
							break;
						}
					}
					if(!presIter.hasNext())
					{
						break;
					}
				}
				if(!cls.hasNext())
				{
					break;
				}
			}
			// Collections.sort is stable, so candidates with equal ratings keep the loader, prefix
			// and postfix order in which they were found.
			Collections.sort(potentials, new SizeComperator(aSize));
			Iterator<Potential> iter = potentials.iterator();
			while(iter.hasNext())
			{
				Potential potential = iter.next();
				URL url = potential.getURL();
				if(url != null)
				{
					return url.openStream();
				}
			}
			return null;
		}
	}

	/**
	 * Tries fixed prefix and extension combinations in each class loader and returns the first
	 * resource found; the requested size is ignored.
	 */
	public static class ClasspathRepository implements Repository
	{
		private String[] mExtentions;
		private String[] mPrefixes;
		private List<ClassLoader> mClassloaders = new ArrayList<ClassLoader>();

		public ClasspathRepository()
		{
			// The "" extension lets a name that already carries its extension be found as it is.
			mExtentions = new String[] { ".gif", ".png", "" };
			mPrefixes = new String[0];
			addClassloader(getClass().getClassLoader());
		}

		public ClasspathRepository(String[] aExtentions)
		{
			mPrefixes = new String[0];
			mExtentions = new String[aExtentions.length];
			System.arraycopy(aExtentions, 0, mExtentions, 0, aExtentions.length);
			addClassloader(getClass().getClassLoader());
		}

		/**
		 * Non-empty prefixes get a trailing "/", so "icons" becomes "icons/".
		 */
		public ClasspathRepository(String[] aPrefixes, String[] aExtentions)
		{
			mPrefixes = new String[aPrefixes.length];
			for(int i = 0; i < aPrefixes.length; i++)
			{
				mPrefixes[i] = aPrefixes[i];

				if(aPrefixes[i].length() > 0)
				{
					mPrefixes[i] += "/";
				}
			}
			mExtentions = new String[aExtentions.length];
			System.arraycopy(aExtentions, 0, mExtentions, 0, aExtentions.length);
			addClassloader(getClass().getClassLoader());
		}

		/**
		 * Null and duplicate loaders are ignored; the constructors add the loader of this object's
		 * class first.
		 */
		public void addClassloader(ClassLoader aLoader)
		{
			if(aLoader == null || mClassloaders.contains(aLoader))
			{
				return;
			}
			mClassloaders.add(aLoader);
		}

		/**
		 * Loaders are tried in the order they were added, and within each loader the paths in
		 * expand order. So an earlier loader wins even when its match uses a later extension.
		 */
		public InputStream getImage(String aName, int aSize) throws IOException
		{
			aName = aName.replace('.', '/');
			String[] paths = expand(aName);

			Iterator<?> cls = mClassloaders.iterator();
			while(cls.hasNext())
			{
				ClassLoader cl = (ClassLoader) cls.next();

				for(int i = 0; i < paths.length; i++)
				{
					String path = paths[i];
					InputStream in = cl.getResourceAsStream(path);
					if(in != null)
					{
						return in;
					}
				}
			}
			return null;
		}

		/**
		 * Builds max(1, extensions) * max(1, prefixes) names, every prefix with every extension. An
		 * empty list contributes a single "".
		 */
		private String[] expand(String aName)
		{
			// Example: prefixes {"icons/"} and extensions {".gif", ".png"} with name "card/ace"
			// give "icons/card/ace.gif" and then "icons/card/ace.png".
			String[] answer = new String[Math.max(1, mExtentions.length) * Math.max(1, mPrefixes.length)];

			int count = 0;
			for(int i = 0; i < Math.max(1, mPrefixes.length); i++)
			{
				for(int j = 0; j < Math.max(1, mExtentions.length); j++)
				{
					if(count >= answer.length)
					{
						return answer;
					}
					answer[count++] = (i < mPrefixes.length ? mPrefixes[i] : "") + aName + (j < mExtentions.length ? mExtentions[j] : "");
				}
			}
			return answer;
		}
	}

	/**
	 * getIcon searches these in insertion order.
	 */
	private final List<Repository> mRepositories = new ArrayList<Repository>();

	/**
	 * Orders sizes so the best match for the preferred size comes first.
	 */
	public static class SizeComperator implements Comparator, Serializable
	{
		private int size;

		public SizeComperator(int aPreferredSize)
		{
			size = aPreferredSize;
		}

		public int compare(Object o1, Object o2)
		{
			// revert order as we want the higher results first and no reverse
			return rate(((Number) o2).intValue()) - rate(((Number) o1).intValue());
		}

		/**
		 * An exact match rates 1000. A larger size rates its negative gap plus 5: for a wanted 24,
		 * a size of 32 gives -8 + 5 = -3 and 48 gives -19. A smaller size passes its positive gap
		 * to IntUtil.mulDiv with -8 and 5.
		 */
		private int rate(int in)
		{
			if(in == size)
			{
				return 1000;
			}

			int result = size - in;
			if(result > 0)
			{
				result = IntUtil.mulDiv(result, -8, 5);
			}

			if(in > size)
			{
				result += 5;
			}
			return result;
		}
	}

	/**
	 * Prints the image format names that ImageIO can read and write in this runtime; the readable
	 * ones are the formats getIcon can decode.
	 */
	public static void main(String[] args) throws Exception
	{
		String[] names = ImageIO.getReaderFormatNames();
		for(int i = 0; i < names.length; i++)
		{
			System.out.println("reader " + names[i]);
		}
		names = ImageIO.getWriterFormatNames();
		for(int i = 0; i < names.length; i++)
		{
			System.out.println("writer " + names[i]);
		}
	}
}
