/*
 * Describes one PKCS#11 native library by a short library name and a display name, and turns it
 * into a SunPKCS11 provider for a slot index. The short name is decorated per OS, looked up on the
 * library path and written into an inline configuration text; probeProvider and listCerts both
 * build on getProvider. Static helpers fill a list with built-in entries or with entries read from
 * a file.
 */
package ch.abacus.ulc.shared.auth;

import ch.abacus.java.OSUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PKCS11Library
{
    private static final Logger LOG = Logger.getLogger("PKCS11Library");
    /**
     * Short name without OS prefix or suffix, such as opensc-pkcs11; decorated() adds them.
     */
    private final String mLibName;
    /**
     * Display name, written as the name= entry of the provider configuration.
     */
    private final String mName;
    
    public PKCS11Library(String libName, String name) {
        mLibName = libName;
        mName = name;
    }
    
    public String getLibName() {
        return mLibName;
    }
    
    public String getName() {
        return mName;
    }

	/**
	 * For libName opensc-pkcs11 this gives libopensc-pkcs11.so on Linux, libopensc-pkcs11.dylib on
	 * macOS and opensc-pkcs11.dll on Windows; on any other OS the IllegalStateException reaches
	 * getAbsolutePath, getConfigString and getProvider.
	 */
	private String decorated() throws IllegalStateException {
		if (OSUtil.isLinux()) {
			return "lib"+mLibName+".so";
		} else if (OSUtil.isMac()) {
			return "lib"+mLibName+".dylib";
		} else if (OSUtil.isWindows()) {
			return mLibName+".dll"; 
		} else {
			throw new IllegalStateException("Cannot decorate library for "+System.getProperty("os.name")+": "+mLibName);
		}
	}
	
	/**
	 * Tries the java.library.path entries first, then /usr/lib/java, then /usr/local/lib, and the
	 * first directory holding the decorated file wins.
	 */
	public String getAbsolutePath() {
		String libPath = System.getProperty("java.library.path", "")+File.pathSeparator+"/usr/lib/java"+File.pathSeparator+"/usr/local/lib";
		String[] pathes = libPath.split(File.pathSeparator);
		for (String path : pathes) {
			File libraryPath = new File(path, decorated());
			if (libraryPath.exists()) {
				return libraryPath.getAbsolutePath();
			}
		}
		
		// Return only library name -> PKCS is able for lookup
		// a library only by is name
        return decorated();
	}
	
	/**
	 * For slot 2 this yields three lines: name=<name>, library=<path>, slotListIndex=2.
	 */
	public String getConfigString(int slot) {
        return
            "name=" + mName + "\n" +
            "library=" + getAbsolutePath() + "\n" +
            "slotListIndex=" + slot;
	}
    
    public Provider getProvider(int slot) {
    	try {
    		// The SunPKCS11 provider is configured with the text itself ("--" marks inline
    		// configuration); each call gives a new provider instance. Every failure is rethrown
    		// wrapped in RuntimeException.
    		Provider sunpkcs11 = Security.getProvider("SunPKCS11");
    		if (sunpkcs11 == null) {
    			throw new ProviderException("SunPKCS11 provider not available");
    		}
    		return sunpkcs11.configure("--" + getConfigString(slot));
    	} catch (Exception e) {
    		throw new RuntimeException(e);
    	}
    }
    
    /**
     * Any failure, including the RuntimeException from getProvider, yields null, so callers can
     * try many slots without handling exceptions.
     */
    public Provider probeProvider(int slot) {
        try {
        	Provider p = getProvider(slot);
            // only checks that the provider can create a PKCS11 key store
            KeyStore.getInstance("PKCS11", p);

            return p;
        } catch(Exception e) {
            return null;
        }
    }
    
    /**
     * Debug helper that prints provider details and every key store alias to standard output;
     * NoLogin is set on the provider before the store is loaded.
     */
    public void listCerts(int slot)
        throws KeyStoreException, IOException,
               NoSuchAlgorithmException, CertificateException
    {
        Provider p = getProvider(slot);
        p.setProperty("NoLogin", "true");
        
        KeyStore ks = KeyStore.getInstance("PKCS11", p);
        System.out.println(toString()+"#"+slot+" => "+p);
        System.out.println("  info="+p.getInfo());
        System.out.println("  type="+ks.getType());
        ks.load(new KeyStoreParameter());
        Enumeration<String> ae = ks.aliases();
        while(ae.hasMoreElements()) {
            System.out.println("    "+ae.nextElement());
        }
    }

    @Override
    public String toString() {
        return mName + " -> " + mLibName;
    }

    /**
     * Appends in a fixed order without deduplication, so a second call doubles the entries.
     */
    public static void loadDefaults(final List<PKCS11Library> list) {
        list.add(new PKCS11Library("siecap11_PostTGD", "SiemensToken"));
        list.add(new PKCS11Library("siecap11", "SiemensToken"));
        list.add(new PKCS11Library("etpkcs11", "AKS"));
        list.add(new PKCS11Library("dkck201", "DataKey"));
        list.add(new PKCS11Library("aetpkss1", "AET"));
        list.add(new PKCS11Library("onepin-opensc-pkcs11", "OpenSC-OnePin"));
        list.add(new PKCS11Library("opensc-pkcs11", "OpenSC-Default"));
        list.add(new PKCS11Library("cvP11", "PostSuisseId"));
    }

    /**
     * Leaves the list unchanged when the property is unset or does not name a regular file.
     */
    public static void loadFromConfiguration(final List<PKCS11Library> list) {
        final String configFileName = System.getProperty("ch.abacus.pkcs11.configuration",
    	                                                 null);
    	
    	if (configFileName == null) {
    		return;
    	}
    	
    	final File configFile = new File(configFileName);
    	
    	if (!configFile.exists() || !configFile.isFile()){
    		return;
    	}

    	try {
    		BufferedReader reader = new BufferedReader(new FileReader(configFileName));
    		try {
		    	String in;
		    	do {
		    		in = reader.readLine();
		    		if (in != null) {
				    	// Splits at the first '=' only: foo=Bar Baz adds libName foo with name Bar
				    	// Baz, foo= adds an empty name, and lines without '=' are skipped.
				    	final String[] data = in.split("=", 2);
				    	if (data != null && data.length == 2) {
					    	list.add(new PKCS11Library(data[0], data[1]));
				    	}
		    		}
		    	} while(in != null);
    		} finally {
    			reader.close();
    		}
	    } catch(final IOException io) {
	    	// Read errors are logged rather than thrown; entries added before the failure stay in
	    	// the list.
	    	LOG.log(Level.WARNING, configFileName, io);
	    }
    }

    /**
     * Probes every built-in library on slot indexes 0 to 9 and prints each slot where a provider
     * could be created.
     */
    public static void main(String[] args) {
        
        final List<PKCS11Library> libs = new ArrayList<PKCS11Library>();
        loadDefaults(libs);
        
        for(PKCS11Library lib : libs) {
            for(int i=0; i<10; i++) {
                if(lib.probeProvider(i) != null) {
                    System.out.println("found "+lib);
                    System.out.println("  at slotIndex "+i);
                }
            }
        }
    }
}
