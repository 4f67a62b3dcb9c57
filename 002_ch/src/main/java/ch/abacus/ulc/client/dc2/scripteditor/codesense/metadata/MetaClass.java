/*
 * Describes one script class for code completion: its name, an option built from that name, and
 * separate lists of static methods, instance methods, fields, constructors and constants. The add
 * methods append to these lists, and the getters hand out the same lists, so callers see and can
 * change the live contents. MetadataManager fills them while loading and filters them by prefix
 * when it builds option lists.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata;

import ch.abacus.ulc.client.dc2.scripteditor.codesense.ClassOption;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.Option;

import java.util.ArrayList;
import java.util.List;

public class MetaClass {
  private String m_name;

   // static functions for a class
  private List<MetaMethod> m_staticMethods; // java.util.List<MetaMethod>
  private List<MetaMethod> m_instanceMethods; // java.util.List<MetaMethod>
  private List<MetaClassField> m_classFields; // java.util.List<MetaClassField>
  private List<MetaConstructor> m_constructors; // java.util.List<MetaConstructor>
  private List<MetaConstant> m_constants; // java.util.List<MetaConstant>
  private Option m_option;

  public MetaClass(String sName) {
    this.m_name = sName;
    m_staticMethods = new ArrayList<MetaMethod>();
    m_instanceMethods = new ArrayList<MetaMethod>();
    m_classFields = new ArrayList<MetaClassField>();
    m_constants = new ArrayList<MetaConstant>();
    m_constructors = new ArrayList<MetaConstructor>();
    // The class option is made once here from the name, and getOption returns that same object
    // every time.
    m_option = new ClassOption(sName);
  }

    public void addStaticMethod(MetaMethod method) {
        m_staticMethods.add(method);
    }

    public void addInstanceMethod(MetaMethod method) {
        m_instanceMethods.add(method);
    }

    public void addClassField(MetaClassField field) {
        m_classFields.add(field);
    }

    public void addConstructor(MetaConstructor constructor) {
        m_constructors.add(constructor);
    }

    public void addConstant(MetaConstant metaConstant) {
        m_constants.add(metaConstant);
    }

    public List<MetaConstructor> getConstructors() {
        return m_constructors;
    }

    public List<MetaConstant> getConstants() {
        return m_constants;
    }

    public List<MetaMethod> getStaticMethods() {
        return m_staticMethods;
    }

    public List<MetaMethod> getInstanceMethods() {
        return m_instanceMethods;
    }

    public List<MetaClassField> getClassFields() {
        return m_classFields;
    }

    public Option getOption() {
        return m_option;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Looks up a method by name, instance methods first, then static ones.
     */
    public MetaMethod getMethod(String sMethodName) {
        // Instance methods are searched first, so an instance method shadows a static one of the
        // same name. The first name match wins, and null means neither list has a match.
        for (MetaMethod method : m_instanceMethods)
            if (method.getName().equals(sMethodName))
                return method;
        for (MetaMethod method : m_staticMethods)
            if (method.getName().equals(sMethodName))
                return method;
        return null;
    }
}
