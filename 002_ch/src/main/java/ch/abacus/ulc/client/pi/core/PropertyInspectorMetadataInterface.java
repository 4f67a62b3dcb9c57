/*
 * Contract for the object that gives the property inspector its renderers and editors by type and
 * constant-list name, its PropertyFactory cache, the data provider, impact metadata and a general
 * name. The custom registration methods take a class name, a Propz and the class name of the
 * implementation to create.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;

public interface PropertyInspectorMetadataInterface
{

    public abstract PropertyRendererInterface getRenderer(String sType, String sConstants);

    public abstract PropertyValueEditorInterface getValueEditor(String sType, String sConstants);

    public abstract PropertyFactory getFactory();

    public abstract PropertyValueEditorInterface registerCustomEditor(String className, Propz prop, String sCustomEditorClass);

    public abstract PropertyRendererInterface registerCustomRenderer(String className, Propz prop, String sCustomRendererClass);

    public abstract GenericTableDataProvider getProvider();

    public abstract LightPropertyImpact getImpact();

    public abstract String getGeneralName();

}
