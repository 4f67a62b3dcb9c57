/*
 * Owns the renderer registry, the value-editor registry and the constant-list factory for one
 * table component. The constructor seeds the registries with built-in entries under type names and
 * "default", and adds constant-list editors for Color, Font and the border line style. It then
 * lets the component add its own through augmentRendererList and augmentEditorList. Lookups try
 * the type name, then "ConstantList-" plus the constant name, then "default". Custom renderers and
 * editors are created by reflection from a class name. After releaseEverything every registry is
 * null and lookups throw NullPointerException.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.client.pi.display.DisplayPropertyInspector;
import ch.abacus.ulc.client.pi.display.editor.list.BorderLineStyleEditor;
import ch.abacus.ulc.client.pi.display.editor.list.DynamicListEditor;
import ch.abacus.ulc.client.pi.display.editor.simple.BooleanSingleItemEditor;
import ch.abacus.ulc.client.pi.display.editor.simple.IntegerSingleItemEditor;
import ch.abacus.ulc.client.pi.display.editor.simple.StringSingleItemEditor;
import ch.abacus.ulc.client.pi.display.renderer.BooleanRenderer;
import ch.abacus.ulc.client.pi.display.renderer.StringRenderer;
import ch.abacus.ulc.shared.StringPropertyEntry;

import java.util.ArrayList;

public class PropertyRegistry
{
    private ClientPropertyRendererRegistry		m_rendererRegistry		= new ClientPropertyRendererRegistry();

    private ClientPropertyValueEditorRegistry	m_valueEditorRegistry	= new ClientPropertyValueEditorRegistry();

    private ClientConstantFactory				m_constantListFactory	= new ClientConstantFactory();
    private UIAClientServerPropertyTableComponent clientComponent;

    public void releaseEverything()
    {
        if (m_rendererRegistry != null)
        {
            m_rendererRegistry.releaseEverything();
        }
        m_rendererRegistry = null;
        if (m_valueEditorRegistry != null)
        {
            m_valueEditorRegistry.releaseEverything();
        }
        m_valueEditorRegistry = null;
        if (m_constantListFactory != null)
        {
            m_constantListFactory.releaseEverything();
        }
        m_constantListFactory = null;
        clientComponent = null;
    }

    public ClientPropertyRendererRegistry getRendererRegistry()
    {
        return m_rendererRegistry;
    }

    public ClientPropertyValueEditorRegistry getValueEditorRegistry()
    {
        return m_valueEditorRegistry;
    }

    public PropertyRegistry(UIAClientServerPropertyTableComponent clientComponent)
    {
        super();
        // The field must be set before the two register calls, because both call augment methods
        // through this.clientComponent.
        this.clientComponent = clientComponent;
        registerRenderers(clientComponent);
        registerEditors(clientComponent);
    }

    /**
     * For example, type "IntegerType" with constants "Color" finds no renderer under the type or
     * under "ConstantList-Color", since only "BooleanType" and "default" are seeded here, so it
     * gets the default StringRenderer unless the component added one.
     */
    public PropertyRendererInterface getRenderer(String sType, String sConstants)
    {
        PropertyRendererInterface renderer = m_rendererRegistry.get(sType);
        if (renderer == null)
        {
            if (sConstants != null)
            {
                renderer = m_rendererRegistry.get("ConstantList-" + sConstants);
            }
            if (renderer == null)
            {
                renderer = m_rendererRegistry.get("default");
            }
        }
        return renderer;
    }

    /**
     * For example, type "IntegerType" hits its seeded editor directly. An unregistered type with
     * constants "Color" gets the DynamicListEditor seeded under "ConstantList-Color". Any other
     * case falls back to "default".
     */
    public PropertyValueEditorInterface getEditor(String sType, String sConstants)
    {
        PropertyValueEditorInterface editor = m_valueEditorRegistry.get(sType);
        if (editor == null)
        {
            if (sConstants != null)
            {
                editor = m_valueEditorRegistry.get("ConstantList-" + sConstants);
            }
            if (editor == null)
            {
                editor = m_valueEditorRegistry.get("default");
            }
        }
        return editor;
    }

    /**
     * The inspector is initialized first, and both registries are then replaced by its own, so
     * every entry seeded by the constructor is dropped. The constant-list factory is kept.
     */
    public void setDisplayPropertyInspector(DisplayPropertyInspector displayPropertyInspector)
    {
        displayPropertyInspector.initialize();
        m_rendererRegistry = displayPropertyInspector.getRendererRegistry();
        m_valueEditorRegistry = displayPropertyInspector.getValueEditorRegistry();
    }

    public void setClientConstantFactory(ClientConstantFactory newFactory)
    {
        this.m_constantListFactory = newFactory;
    }

    public ClientConstantFactory getClientConstantFactory()
    {
        return this.m_constantListFactory;
    }

    private void registerRenderers(UIAClientServerPropertyTableComponent clientComponent)
    {
        m_rendererRegistry.setClientComponent(clientComponent);
        m_rendererRegistry.register("BooleanType", new BooleanRenderer());
        m_rendererRegistry.register("default", new StringRenderer());
        this.clientComponent.augmentRendererList();
    }

    private void registerEditors(UIAClientServerPropertyTableComponent clientComponent)
    {
        m_valueEditorRegistry.setClientComponent(clientComponent);
        m_valueEditorRegistry.register("IntegerType", new IntegerSingleItemEditor());
        m_valueEditorRegistry.register("BooleanType", new BooleanSingleItemEditor());
        m_valueEditorRegistry.register("default", new StringSingleItemEditor());
        registerConstantListEditor("Color", new ArrayList<StringPropertyEntry>());
        registerConstantListEditor("Font", new ArrayList<StringPropertyEntry>());

        registerBorderLineStyleEditor("BorderLineStyleType", new ArrayList<StringPropertyEntry>());

        this.clientComponent.augmentEditorList(m_valueEditorRegistry);
    }

    /**
     * The editor is keyed as "ConstantList-" plus sName; for example, the constructor registers
     * "ConstantList-BorderLineStyleType". An existing entry is returned as it is and the passed
     * list is ignored. The cast requires that entry to be a BorderLineStyleEditor, or a
     * ClassCastException is thrown.
     */
    public BorderLineStyleEditor registerBorderLineStyleEditor(String sName, ArrayList<StringPropertyEntry> list)

    {
        String name = "ConstantList-" + sName;
        if (m_valueEditorRegistry.get(name) == null)
        {
            BorderLineStyleEditor editor = new BorderLineStyleEditor(name, sName, list);
            editor.initialized();
            m_valueEditorRegistry.register(name, editor);

            return editor;
        }
        else
        {
            return (BorderLineStyleEditor) m_valueEditorRegistry.get(name);
        }

    }

    /**
     * A name containing "borderlinestyle", in any letter case, is handed to the border editor;
     * returning that editor here compiles only because BorderLineStyleEditor is a
     * DynamicListEditor. When the name is already registered, the existing editor is returned and
     * the new list is ignored.
     */
    public DynamicListEditor registerConstantListEditor(String sName, ArrayList<StringPropertyEntry> list)
    {

        if (sName.toLowerCase().contains("borderlinestyle"))
        {
            return registerBorderLineStyleEditor(sName, list);
        }

        String name = "ConstantList-" + sName;

        if (m_valueEditorRegistry.get(name) == null)
        {
            DynamicListEditor baseStringListEditor = new DynamicListEditor(name, sName, list);
            baseStringListEditor.initialized();
            m_valueEditorRegistry.register(name, baseStringListEditor);

            return baseStringListEditor;
        }
        else
        {
            return (DynamicListEditor) m_valueEditorRegistry.get(name);
        }

    }

    /**
     * An existing editor is initialized again, re-registered through reset, and only then given
     * the new list. A name not yet registered is created with the list instead.
     */
    public void resetConstantListEditor(String sName, ArrayList<StringPropertyEntry> list)
    {
        String name = "ConstantList-" + sName;

        if (m_valueEditorRegistry.get(name) != null)
        {
            DynamicListEditor baseStringListEditor = (DynamicListEditor) m_valueEditorRegistry.get(name);
            baseStringListEditor.initialized();
            m_valueEditorRegistry.reset(name, baseStringListEditor);
            baseStringListEditor.copyListToRefList(list);
        }
        else
        {
            registerConstantListEditor(sName, list);
        }

    }

    /**
     * A renderer already found under className is reused when its implementation class has the
     * requested name. Otherwise the class is created by reflection, which needs an accessible
     * no-argument constructor, and it receives the parameter before it is registered under
     * className and sLongPropertyName. If the class cannot be found, accessed or instantiated, the
     * stack trace is printed and a new StringRenderer is returned unregistered and without a
     * parameter. A class that is not a PropertyRendererInterface throws an uncaught
     * ClassCastException.
     */
    public PropertyRendererInterface registerCustomRenderer(String className, String sLongPropertyName,
            String sCustomRendererClass, String param)
    {
        PropertyRendererInterface oldRenderer = m_rendererRegistry.get(className);

        if ((oldRenderer != null) && (oldRenderer.getClass().getName().equals(sCustomRendererClass)))
        {
            return oldRenderer;
        }

        PropertyRendererInterface renderer = new StringRenderer();

        try
        {
            Class cls = Class.forName(sCustomRendererClass);
            renderer = (PropertyRendererInterface) cls.newInstance();
            renderer.setCustomParameter(param);
            m_rendererRegistry.registerCustomRenderer(className, sLongPropertyName, renderer);

        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }

        return renderer;
    }

    /**
     * This works like registerCustomRenderer. A reused editor is returned as it is, and on a
     * reflection failure an unregistered StringSingleItemEditor with no parameter is returned.
     */
    public PropertyValueEditorInterface registerCustomEditor(String className, String sLongPropertyName,
            String sCustomEditorClass, String param)
    {
        PropertyValueEditorInterface oldEditor = m_valueEditorRegistry.get(className);

        if ((oldEditor != null) && (oldEditor.getClass().getName().equals(sCustomEditorClass)))
        {
            return oldEditor;
        }

        PropertyValueEditorInterface Editor = new StringSingleItemEditor();

        try
        {
            Class cls = Class.forName(sCustomEditorClass);
            Editor = (PropertyValueEditorInterface) cls.newInstance();
            Editor.setCustomParameter(param);
            m_valueEditorRegistry.registerCustomEditor(className, sLongPropertyName, Editor);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }

        return Editor;
    }

    /**
     * This registers a ready-made editor directly, with no reflection and no reuse check.
     */
    public void registerCustomEditor(String className, String sKey, PropertyValueEditorInterface editor)
    {
        m_valueEditorRegistry.registerCustomEditor(className, sKey, editor);
    }

    public void registerCustomRenderer(String className, String sKey, PropertyRendererInterface renderer)
    {
        m_rendererRegistry.registerCustomRenderer(className, sKey, renderer);
    }

}
