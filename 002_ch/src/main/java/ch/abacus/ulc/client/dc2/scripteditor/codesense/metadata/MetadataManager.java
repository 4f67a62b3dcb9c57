/*
 * Keeps the classes, keywords and core functions known to script code completion and turns them
 * into option lists. The constructor loads everything from the ECMAScript.xml resource at once.
 * Callers can then register more classes through addClass or addClassMetadata and attach value
 * lists to method parameters. Each method that takes a master list walks the stored entries and
 * keeps those whose option name passes StringUtil.camelCaseMatch against the prefix pattern. It
 * appends them to the caller's list without clearing it. Lookups by class name are linear and
 * return the first class with that name.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.java.StringUtil;
import ch.abacus.java.xml.XMLUtil;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.CodeSenseController;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.OptionType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MetadataManager {
  private static final Logger LOG = Logger.getLogger(MetadataManager.class.getName());

  private final CodeSenseController m_codeSenseController;
  /**
   * Addition order is kept; getMetaClass relies on it and picks the first of any classes that
   * share a name.
   */
  protected List<MetaClass> m_classes; // java.util.List<MetaClass>
  protected List<MetaKeyword> m_keywords; // java.util.List<MetaKeyword>
  protected List<MetaFunction> m_coreFunctions; // java.util.List<MetaFunction>

  /**
   * Creates the manager and loads the classes, keywords and core functions from ECMAScript.xml.
   */
  public MetadataManager(CodeSenseController codeSenseController) {
    m_codeSenseController = codeSenseController;
    m_classes = new ArrayList<MetaClass>();
    m_keywords = new ArrayList<MetaKeyword>();
    m_coreFunctions = new ArrayList<MetaFunction>();
    // Loading runs inside the constructor. The lists are therefore already filled when the manager
    // is returned, or left partly or fully empty after a logged error.
    loadMetaClasses();
  }

  public void addClass(MetaClass metaClass) {
    m_classes.add(metaClass);
  }

  public List<MetaClass> getMetaClasses() {
    return m_classes;
  }

  /**
   * Loads the definitions from XML file ECMAScript.xml and creates MetaClass objects.
   */
  protected void loadMetaClasses() {
    Document metadataDoc = null;
    // XMLUtil supplies the factory. If no builder can be made, a warning is logged and nothing is
    // loaded.
    DocumentBuilderFactory dbf = XMLUtil.newDocumentBuilderFactory();
    DocumentBuilder db = null;
    try {
      db = dbf.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      LOG.log(Level.WARNING, e.getMessage(), e);
      return;
    }

    InputStream stream = null;
    try {
      // The resource is resolved relative to this class's package.
      stream = MetadataManager.class.getResourceAsStream("ECMAScript.xml");
      metadataDoc = db.parse(stream);
      Element xmlJavaScript = metadataDoc.getDocumentElement();
      // <Classes>...</Classes>
      NodeList xmlClassesNode = xmlJavaScript.getElementsByTagName("Classes");
      // Only the first Classes element is used, and getElementsByTagName collects Class elements
      // at any depth below it.
      Element node = (Element)xmlClassesNode.item(0);
      NodeList xmlClasses = node.getElementsByTagName("Class");
      for (int iNode = 0; iNode < xmlClasses.getLength(); iNode++) {
        Element xmlClass = (Element)xmlClasses.item(iNode);
        loadMetaClass(xmlClass);
      }
      // Keywords
      NodeList xmlKeywordsNode = xmlJavaScript.getElementsByTagName("Keywords");
      Element xmlKeywordElement = (Element)xmlKeywordsNode.item(0);
      // The Keywords and CoreFunctions sections are optional; a missing one leaves that list
      // empty.
      if (xmlKeywordElement != null) {
        NodeList xmlKeywords = xmlKeywordElement.getElementsByTagName("Keyword");
        for (int iNode = 0; iNode < xmlKeywords.getLength(); iNode++) {
          Element xmlKeyword = (Element)xmlKeywords.item(iNode);
          String sKeyword = xmlKeyword.getAttribute("name");
          m_keywords.add(new MetaKeyword(sKeyword));
        }
      }
      // Create global function options
      NodeList xmlGlobalFunctionsNode = xmlJavaScript.getElementsByTagName("CoreFunctions");
      Element xmlFunctionsElement = (Element)xmlGlobalFunctionsNode.item(0);
      if (xmlFunctionsElement != null) {
        NodeList xmlFunctions = xmlFunctionsElement.getElementsByTagName("Function");
        for (int iNode = 0; iNode < xmlFunctions.getLength(); iNode++) {
          Element xmlFunction = (Element)xmlFunctions.item(iNode);
          String sFunctionName = xmlFunction.getAttribute("name");
          // Core functions take their parameters from the nested Param elements and keep the
          // CoreFunction option type from MetaFunction.
          MetaFunction metaFunction = new MetaFunction(sFunctionName);
          metaFunction.setParams(getParams(xmlFunction));
          m_coreFunctions.add(metaFunction);
        }
      }
    } catch (SAXException e) {
      LOG.log(Level.SEVERE, "SAX Exception reading ECMAScript.xml", e);
    } catch (IOException e) {
      LOG.log(Level.SEVERE, "Exception accessing ECMAScript.xml", e);
    } finally {
      // The stream is closed on every path. A failure to close is ignored because loading has
      // already ended.
      if (stream != null)
        try {
          stream.close();
        } catch (IOException e) {
          // ignore
        }
    }
  }

  /**
   * Loads a single MetaClass.
   *
   * @param xmlClass
   * The root element of the class definition.
   */
  private void loadMetaClass(Element xmlClass) {
    String sName = xmlClass.getAttribute("name");
    MetaClass metaClass = new MetaClass(sName);
    // The class is registered first and then filled. This loader reads static methods, constants
    // and constructors, but no instance methods or fields.
    m_classes.add(metaClass);
    String sSuperclass = null;
    if (xmlClass.getElementsByTagName("Superclass").item(0).getFirstChild() != null)
      sSuperclass = xmlClass.getElementsByTagName("Superclass").item(0).getFirstChild().getNodeValue();
    NodeList xmlStaticMethodsNode = xmlClass.getElementsByTagName("StaticMethods");
    // Only the first StaticMethods element is read. Its Method elements become ClassMethod
    // entries, with their Param children as parameters.
    if (xmlStaticMethodsNode.getLength() > 0) {
      NodeList xmlMethods = ((Element)xmlStaticMethodsNode.item(0)).getElementsByTagName("Method");
      for (int iMethod = 0; iMethod < xmlMethods.getLength(); iMethod++) {
        Element xmlMethod = (Element)xmlMethods.item(iMethod);
        String sMethodName = xmlMethod.getAttribute("name");
        MetaMethod metaMethod = new MetaMethod(sMethodName, OptionType.ClassMethod);
        metaMethod.setParams(getParams(xmlMethod));
        metaClass.addStaticMethod(metaMethod);
      }
    }
    // <Constants> . . </Constants>
    NodeList xmlConstantsNode = xmlClass.getElementsByTagName("Constants");
    // Constants carry only a name attribute and no parameters.
    if (xmlConstantsNode.getLength() > 0) {
      NodeList xmlConstants = ((Element)xmlConstantsNode.item(0)).getElementsByTagName("Constant");
      for (int iConstant = 0; iConstant < xmlConstants.getLength(); iConstant++) {
        Element xmlConstant = (Element)xmlConstants.item(iConstant);
        String sConstantName = xmlConstant.getAttribute("name");
        MetaConstant metaConstant = new MetaConstant(sConstantName);
        metaClass.addConstant(metaConstant);
      }
    }
    NodeList xmlConstructorsNode = xmlClass.getElementsByTagName("Constructors");
    if (xmlConstructorsNode.getLength() > 0) {
      NodeList xmlConstructors = ((Element)xmlConstructorsNode.item(0)).getElementsByTagName("Constructor");
      for (int iConstructor = 0; iConstructor < xmlConstructors.getLength(); iConstructor++) {
        Element xmlConstructor = (Element)xmlConstructors.item(iConstructor);
        // Each Constructor element becomes one overload named after the class. A class with two
        // Constructor elements therefore yields two constructor entries with the same name and
        // different parameter lists.
        MetaConstructor metaConstructor = new MetaConstructor(sName);
        metaConstructor.setParams(getParams(xmlConstructor));
        metaClass.addConstructor(metaConstructor);
      }
    }

  }

  /**
   * @param parent
   * @return the parameters read from the Param elements below parent.
   */
  private List<MetaParameter> getParams(Element parent) {
    ArrayList<MetaParameter> params = new ArrayList<MetaParameter>();
    // getElementsByTagName searches all descendants, so Param elements nested anywhere under
    // parent are included, in document order.
    NodeList xmlParamsList = parent.getElementsByTagName("Param");
    for (int iParam = 0; iParam < xmlParamsList.getLength(); iParam++) {
      Element xmlParam = (Element)xmlParamsList.item(iParam);
      // The parameter name is the value of the element's first child, its text; a Param element
      // whose text is radix gives a parameter named radix.
      String sParam = xmlParam.getFirstChild().getNodeValue();
      MetaParameter metaParameter = new MetaParameter(sParam);
      params.add(metaParameter);
    }
    // The result is never null; an element without Param children gives an empty list.
    return params;
  }

  /**
   * @param sClassName
   * @return the class with that name, or null.
   */
  public MetaClass getMetaClass(String sClassName) {
    // Linear scan with an exact, case-sensitive name comparison; when names repeat, the earliest
    // added class wins.
    for (MetaClass metaClass : m_classes)
      if (metaClass.getName().equals(sClassName))
        return metaClass;
    return null;// not found!
  }

  public void addKeywordOptions(List<Option> masterList, String sPrefixPattern) {
    // Matching keyword options are appended in stored order. masterList is not cleared, so results
    // from several add calls build up in one list.
    for (MetaKeyword keyword : m_keywords) {
      Option option = keyword.getOption();
      if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
        masterList.add(option);
    }
  }

  public void addCoreFunctions(List<Option> masterList, String sPrefixPattern) {
    // Each core function builds its option on first use and caches it, so every call appends the
    // same option objects.
    for (MetaFunction funtion : m_coreFunctions) {
      Option option = funtion.getOption();
      if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
        masterList.add(option);
    }
  }

  /**
   * @param masterList
   * @param sPrefixPattern
   */
  public void addConstructors(List<Option> masterList, String sPrefixPattern) {
    // Every constructor of every class is tested. Constructors are named after their class, so a
    // matching class contributes all of its overloads.
    for (MetaClass metaClass : m_classes) {
      for (MetaConstructor constructor : metaClass.getConstructors()) {
        Option option = constructor.getOption();
        if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
          masterList.add(option);
      }
    }
  }

  /**
   * @param masterList
   * @param sPrefixPattern
   */
  public void addClassesWithStaticMembers(List<Option> masterList, String sPrefixPattern) {
    for (MetaClass metaClass : m_classes) {
      Option option = metaClass.getOption();
      // A class with no constants, no static methods and no fields is skipped before matching;
      // fields count here alongside the static members.
      if (metaClass.getConstants().isEmpty() && metaClass.getStaticMethods().isEmpty() && metaClass.getClassFields().isEmpty())
        continue;
      if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
        masterList.add(option);
    }
  }

  /**
   * @param masterList
   * @param sPrefixPattern
   */
  public void addClassStaticMethods(String sClassName, List<Option> masterList, String sPrefixPattern) {
    // An unknown class name adds nothing. The lookup goes through getMetaClass, so only the first
    // class of a given name is consulted.
    MetaClass metaClass = getMetaClass(sClassName);
    if (metaClass == null)
      return;

    for (MetaMethod method : metaClass.getStaticMethods()) {
      Option option = method.getOption();
      if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
        masterList.add(option);
    }
  }

  /**
   * @param masterList
   * @param sPrefixPattern
   */
  public void addClassInstanceMethods(String sClassName, List<Option> masterList, String sPrefixPattern) {
    // Lists the instance methods first, then the class fields through addClassFields, which looks
    // the class up a second time.
    MetaClass metaClass = getMetaClass(sClassName);
    if (metaClass == null)
      return;

    for (MetaMethod method : metaClass.getInstanceMethods()) {
      Option option = method.getOption();
      if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
        masterList.add(option);
    }

    // fields are same as instance vars
    addClassFields(sClassName, masterList, sPrefixPattern);
  }

  /**
   * @param masterList
   * @param sPrefixPattern
   */
  public void addClassConstants(String sClassName, List<Option> masterList, String sPrefixPattern) {
    MetaClass metaClass = getMetaClass(sClassName);
    if (metaClass == null)
      return;

    for (MetaConstant constant : metaClass.getConstants()) {
      Option option = constant.getOption();
      if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
        masterList.add(option);
    }
  }

  /**
   * @param masterList
   * @param sPrefixPattern
   */
  public void addClassFields(String sClassName, List<Option> masterList, String sPrefixPattern) {
    MetaClass metaClass = getMetaClass(sClassName);
    if (metaClass == null)
      return;
    for (MetaClassField constant : metaClass.getClassFields()) {
      Option option = constant.getOption();
      if (StringUtil.camelCaseMatch(option.getName(), sPrefixPattern))
        masterList.add(option);
    }
  }

    /**
     * @param sClassName
     */
    public void addClassMetadata(String sClassName, String[] instanceMethodInfos, String[] fields) {
      // A new class is always appended, even when one with the same name exists. Lookups by name
      // still return the earlier class.
      MetaClass metaClass = new MetaClass(sClassName);
      m_classes.add(metaClass);
      // methods
      for (String sMethodInfo : instanceMethodInfos) {
        String sMethodName;
        ArrayList<MetaParameter> params = new ArrayList<MetaParameter>();
        // Each entry is a method name followed by colon-separated parameter names.
        // "substring:start:end" gives method substring with parameters start and end, and "length"
        // gives a method with no parameters. String.split drops trailing empty strings, so "trim:"
        // also yields no parameters.
        String[] namePlusParams = sMethodInfo.split(":");
        sMethodName = namePlusParams[0];
        for (int iParam=1; iParam<namePlusParams.length; iParam++) {
          String sParam = namePlusParams[iParam];
          MetaParameter param = new MetaParameter(sParam);
          params.add(param);
        }
        // Methods added this way use the ObjectMethod option type, unlike the ClassMethod type of
        // static methods read from XML.
        MetaMethod metaMethod = new MetaMethod(sMethodName, OptionType.ObjectMethod);
        metaMethod.setParams(params);
        metaClass.addInstanceMethod(metaMethod);
      }
      // fields
      for (String sField : fields) {
        MetaClassField metaField = new MetaClassField(sField);
        metaClass.addClassField(metaField);
      }
    }


    /**
     * @param sClassName
     */
    public void addClassMetadata(String sClassName, String[] fields) {
      // Works like the other overload but adds no methods, giving a class that has only fields.
      // addClassesWithStaticMembers still lists it when it has at least one field.
      MetaClass metaClass = new MetaClass(sClassName);
      m_classes.add(metaClass);
      // fields
      for (String sField : fields) {
        MetaClassField metaField = new MetaClassField(sField);
        metaClass.addClassField(metaField);
      }
    }

    /**
     * @param sClassName
     * @param sMethodName
     * @param iParam
     * @param valueList
     * @param displayList
     */
    public void addParamOptionList(String sClassName, String sMethodName, int iParam, List<String> valueList, List<String> displayList) {
      // A missing class or method leaves everything unchanged. iParam is a zero-based index into
      // the method's parameter list and must be within its size, because List.get throws
      // otherwise.
      MetaClass metaClass = getMetaClass(sClassName);
      if (metaClass != null) {
        // getMethod checks instance methods before static ones, so for a name found in both lists
        // the values go to the instance method.
        MetaMethod method = metaClass.getMethod(sMethodName);
        if (method != null) {
          MetaParameter param = method.getParams().get(iParam);
          // The help-info list is set to null, replacing any earlier help infos for that
          // parameter.
          if (param != null)
            param.setValues(valueList, displayList,null);
        }
      }
    }
}
