package ch.abacus.ulc.shared.auth;

import ch.abacus.java.OSUtil;
import ch.abacus.java.xml.DOMUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Pairs a PKCS#11 library with match rules: an ATR regex plus an optional OS name and
 * architecture. A null OS or arch matches any system, while a null ATR pattern matches no card.
 */
public class PKCS11LibConfig {
    private static final Logger LOG =
            Logger.getLogger(PKCS11LibConfig.class.getName());
    /**
     * Shared default list searched by findLib in order, so earlier entries win. addDefaultConfigs
     * prepends to it while holding its monitor.
     */
    private final static ArrayList<PKCS11LibConfig> DEFAULT_CONFIGS =
            new ArrayList<PKCS11LibConfig>();
    static {
        try {
            // Failures are only logged. Entries parsed before the failure stay in the list, e.g.
            // when a later ATR is not a valid regex.
            parseConfigStreamXML(PKCS11LibConfig.class.getResourceAsStream("pkcs11_library_config.xml"), DEFAULT_CONFIGS);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Problem loading default pkcs11 lib configs: pkcs11_library_config.xml", e);
        }
    }
    
    private final PKCS11Library mLibrary;
    private final Pattern mATRPattern;
    private final String mOSName;
    private final String mArch;

    public PKCS11LibConfig(PKCS11Library library, String atrPattern, String osName, String arch) {
        mLibrary = library;
        // Compiled once here, so an invalid regex makes the constructor throw
        // PatternSyntaxException.
        mATRPattern = (atrPattern != null) ? Pattern.compile(atrPattern) : null;
        mOSName = osName;
        mArch = arch;
    }
        
    public PKCS11Library getLibrary() {
        return mLibrary;
    }
    
    public String getATRPattern() {
        // An empty string stands for "no pattern". toXML writes it as an empty ATR element.
        return mATRPattern != null ? mATRPattern.pattern() : "";
    }
    
    public boolean matchATR(String normalizedATR) {
        // matches() requires the whole normalized ATR to match, not just a substring.
        return mATRPattern != null && mATRPattern.matcher(normalizedATR).matches();
    }

    public String getOSName() {
        return (mOSName != null) ? mOSName : "";
    }
    
    public String getArch() {
        return (mArch != null) ? mArch : "";
    }
    
    // =================================================
    // Methods to find System Lib
    // =================================================
    
    /**
     * Check the configured system name against the system property "os.name"
     * @return boolean - matches the system os 
     */
    public boolean matchSystemOS() {
        // "Windows" acts as a family name accepted for any Windows that OSUtil recognises. Without
        // this, it would fail against an os.name such as "Windows 10", because other names must
        // equal os.name ignoring case.
        if (getOSName().equalsIgnoreCase("Windows") && OSUtil.isWindows()) {
            return true;
        } else {
            String osname = System.getProperty("os.name");
    
            return matchOS(osname);
        }
    }
    
    /**
     * Check the configured architecture name against the system property "os.arch"
     * @return boolean - matches the system architecture 
     */
    
    public boolean matchSystemArch() {
        String arch = System.getProperty("os.arch");
        
        return matchArch(arch);
    }
    
    /**
     * Check system os and architecture names
     * @return boolean
     */
    public boolean matchSystem() {
        return matchSystemOS() && matchSystemArch();
    }
    
    /**
     * Check the configured os name against the given os name.
     * A config without os name matches any os.
     * @param osname String
     * @return boolean 
     */
    private boolean matchOS(String osname) {
        // Only the configured value is trimmed. A null system value never equals a configured
        // name.
        return (mOSName == null || mOSName.trim().equalsIgnoreCase(osname));
    }
    
    /**
     * Check the configured architecture name against the given architecture name.
     * A config without architecture name matches any architecture.
     * @param arch String
     * @return boolean 
     */
    private boolean matchArch(String arch) {
        return (mArch == null || mArch.trim().equalsIgnoreCase(arch));
    }
    
    public boolean isOSDependant() {
        // A blank name counts as unset here, but matchOS treats only null as unset.
        return mOSName != null && mOSName.trim().length() > 0;
    }
    
    public boolean isArchDependant() {
        return mArch != null && mArch.trim().length() > 0;
    }
    
    @Override
    public String toString() {
        return mLibrary.toString() + " " +getATRPattern() + " "+getOSName() + " " + getArch();
    }
    
    // =================================================
    // Methods to handle configuration xml files
    // =================================================
    
    /**
     * Add external default configs. 
     * They are inserted before the existing default configs and so are matched first.
     * @param list List<{@link PKCS11LibConfig}> All configs
     */
    public static void addDefaultConfigs(List<PKCS11LibConfig> list) {
        synchronized (DEFAULT_CONFIGS) {
        	// Index 0 puts the external configs ahead of the built-in ones, so findLib returns
        	// them first.
        	DEFAULT_CONFIGS.addAll(0, list);
        }
    }
    
    public void toXML (Element parent) {
        Element element = DOMUtil.addElement(parent, "pkcs11lib");
        element.setAttribute("name", mLibrary.getName());
        element.setAttribute("libName", mLibrary.getLibName());
        
        DOMUtil.addElement(element, "ATR", getATRPattern());
        if (isOSDependant()) {
            DOMUtil.addElement(element, "OS", getOSName());
        }
        if (isArchDependant()) {
            DOMUtil.addElement(element, "Arch", getArch());
        }
    }
    
    /**
     * Every pkcs11lib element yields one config per OS and Arch combination, all sharing its ATR
     * pattern. For example, 2 OS and 3 Arch elements give 6 configs, and a missing OS or Arch list
     * becomes null (any). Configs are appended to the given list.
     */
    public static void parseConfigStreamXML(InputStream in, List<PKCS11LibConfig> list) throws IOException, ParserConfigurationException, SAXException {
        Document doc = DOMUtil.getNormalizedDocument(in);
        // A document whose root is not "config" adds nothing and raises no error.
        if ("config".equals(doc.getDocumentElement().getNodeName())) {
            for (Element e : DOMUtil.elements(doc, "pkcs11lib")) {
                String name = e.getAttribute("name");
                String libName = e.getAttribute("libName");
                String atrPattern = DOMUtil.getFirstElementValue(e, "ATR");
                ArrayList<String> oses = new ArrayList<String>();
                for (Element eo : DOMUtil.elements(e, "OS")) {
                    oses.add(eo.getTextContent());
                }
                ArrayList<String> archs = new ArrayList<String>();
                for (Element eo : DOMUtil.elements(e, "Arch")) {
                    archs.add(eo.getTextContent());
                }
                
                if (oses.size() == 0) {
                    if (archs.size() == 0) {
                        // Each config gets its own PKCS11Library instance, even when built from
                        // the same element.
                        list.add(new PKCS11LibConfig(new PKCS11Library(libName, name), atrPattern, null, null));
                    } else {
                        for (String arch: archs) {
                            list.add(new PKCS11LibConfig(new PKCS11Library(libName, name), atrPattern, null, arch));
                        }
                    }
                } else {
                	if (archs.size() == 0) {
                		for (String os : oses) {
                			list.add(new PKCS11LibConfig(new PKCS11Library(libName, name), atrPattern, os, null));
                		}
                    } else {
                        for (String os : oses) {
                            for (String arch: archs) {
                                list.add(new PKCS11LibConfig(new PKCS11Library(libName, name), atrPattern, os, arch));
                            }
                        }
                    }
                }
            }
        }
    }
    
    public static void configListToXML(Element root, List<PKCS11LibConfig> list) {
        Element configElement = DOMUtil.addElement(root, "config");

        for (PKCS11LibConfig config : list) {
            // Null entries are skipped instead of failing the whole export.
            if (config != null) {
                config.toXML(configElement);                
            }
        }
    }
    
    // =================================================
    // Methods to get PKCS11LibConfig by ATR
    // =================================================
    
    /**
     * Find a pkcs11 lib config in the default configs by normalized atr.
     * @param normalizedATR {@link SmartCardInfo#getNormalizedATR()}
     * @return Matched config or null if not found
     */
    public static PKCS11LibConfig findLib(String normalizedATR) {
        return findLib(normalizedATR, DEFAULT_CONFIGS);
    }
    
    /**
     * Find a pkcs11 lib config by normalized atr. 
     * @param normalizedATR  {@link SmartCardInfo#getNormalizedATR()}
     * @param list List<{@link PKCS11LibConfig}> The configs to search; the first matching config in list order is returned.
     * @return Matched config or null if not found
     */
    public static PKCS11LibConfig findLib(String normalizedATR, List<PKCS11LibConfig> list) {
        // Returns the first config in list order that matches both the running system and the ATR.
        for (PKCS11LibConfig plc : list) {
            if (plc.matchSystem() && plc.matchATR(normalizedATR)) {
                return plc;
            }
        }
        
        return null;
    }

    /**
     * Copy the default configs into the given list
     * @param list List<{@link PKCS11LibConfig}>
     */
    public static void listDefaultConfigs(List<PKCS11LibConfig> list) {
        // Appends the same config objects. Later changes to the default list do not reach the
        // caller's list.
        list.addAll(DEFAULT_CONFIGS);
    }

}
