package ch.abacus.ulc.client.pi;

import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.pi.core.Clazz;
import ch.abacus.ulc.client.pi.core.Clazzes;
import ch.abacus.ulc.client.pi.core.ClientConstantFactory;
import ch.abacus.ulc.client.pi.core.ClientPropertyRendererRegistry;
import ch.abacus.ulc.client.pi.core.ClientPropertyValueEditorRegistry;
import ch.abacus.ulc.client.pi.core.Group;
import ch.abacus.ulc.client.pi.core.ObjectInstance;
import ch.abacus.ulc.client.pi.core.Property;
import ch.abacus.ulc.client.pi.core.PropertyDefinitionInterface;
import ch.abacus.ulc.client.pi.core.PropertyFactory;
import ch.abacus.ulc.client.pi.core.PropertyInspectorMetadataInterface;
import ch.abacus.ulc.client.pi.core.PropertyRegistry;
import ch.abacus.ulc.client.pi.core.PropertyRendererInterface;
import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;
import ch.abacus.ulc.client.pi.core.Propz;
import ch.abacus.ulc.client.pi.display.DisplayProperties;
import ch.abacus.ulc.client.pi.display.DisplayPropertyInspector;
import ch.abacus.ulc.client.tree.UIATree;
import ch.abacus.ulc.shared.StringPropertyEntry;
import ch.abacus.ulc.shared.pi.IProviderConsumer;
import ch.abacus.ulc.shared.pi.IProviderFinder;
import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.MetadataTransportParsingException;
import ch.abacus.ulc.shared.pi.PropertyTableClientServerCommand;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.LightTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstantRelation;
import ch.abacus.ulc.shared.pi.provider.structure.LightMetaClass;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;
import ch.abacus.ulc.shared.pi.provider.structure.LightTableMetaData;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UISession;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class UIAClientServerPropertyTableComponent extends UIContainer implements
		PropertyInspectorMetadataInterface, PropertyDefinitionInterface,
		IProviderConsumer, IValidationSourceCheck, IUIStandardEvents {
	/**
	 * Created afresh by every setupAccessor call; value parsing, object registration and property
	 * definitions all go through it, so those steps need setupAccessor to have run first.
	 */
	private ObjectAccessor accessor;
	/**
	 * Working provider that commands edit; once executeCommands has marked it modified,
	 * uploadCommandsAndData replaces it with a fresh clone of baseProvider.
	 */
	public LightTableDataProvider provider;
	/**
	 * Snapshot cloned from provider, used to restore the working provider and handed to the
	 * provider finder as the shared base provider.
	 */
	public LightTableDataProvider baseProvider;
	/**
	 * Read by the eight-argument setTableMetadata when it calls load; true parses the metadata on
	 * a separate single-thread executor.
	 */
	public boolean bThreadedLoading = false;
	/**
	 * Metadata edits received while provider is still null; loadInternal replays them in order and
	 * then replaces the list with an empty one.
	 */
	ArrayList<PropertyTableModification> onlineChanges = new ArrayList<PropertyTableModification>(
			0);
	PropertyRegistry m_propertyRegistry;
	PropertyFactory m_propertyFactory;
	DisplayPropertyInspector m_Display_propertyInspector;
	/**
	 * Default name of the general group, kept in step with clazzes by setGeneralName.
	 */
	private String sGeneralName = "General";
	Clazzes clazzes = new Clazzes(this);
	private IProviderFinder providerFinder;
	private String m_sConstantMetadata;
	private String m_sClassMetadata;
	private String m_sRenderers;
	private String m_sEditors;
	/**
	 * Value string applied by doValueSettings in the form count|[objects]values; it starts as ""
	 * and is set to null after each use.
	 */
	private String m_sValueSettings = "";
	/**
	 * Starts as "" rather than null, so load does not stop on missing group metadata when
	 * setGroupMetadata was never called.
	 */
	private String m_sGroups = "";
	private String sharedProviderName; // Name of the potentially shared
	// provider
	private String specificProviderName; // Name of the instance specific
	// provider
	private int iSelectedObjectCount = 0;
	/**
	 * Set by loadInternal or sharedProviderInitialization; until then uploadCommandsAndData only
	 * queues its input.
	 */
	boolean bProviderInitialized = false;
	/**
	 * Command string held until the provider can run it; only loadInternal consumes it.
	 */
	private String sQueuedCommands = null;
	/**
	 * While true, setValueSettings ignores incoming values; uploadData and uploadCommandsAndData
	 * clear it before they apply anything.
	 */
	private boolean bContinuationState;
	public boolean bUseIdentificationToDiscriminateProps = false;
	private boolean bShouldUpdateWhenFocusIsLost;
	/**
	 * Stays NONE, because setImpact does not store its argument.
	 */
	private LightPropertyImpact impact = LightPropertyImpact.NONE;
	private static final Logger logger = Logger
		.getLogger(UIAClientServerPropertyTableComponent.class.getName());

	/**
	 * Registry and factory get this component as their metadata source; an exception is printed
	 * and not rethrown, so construction always completes.
	 */
	public UIAClientServerPropertyTableComponent() {
		try {
			m_propertyRegistry = new PropertyRegistry(this);
			m_propertyFactory = new PropertyFactory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Ends a pending user interaction on a tree target; never vetoes the
	// validation.
	@Override
	public boolean validationCheck(UIComponent target) {
		if (target instanceof UIATree) {
			UIATree tree = (UIATree) target;
			tree.getSelectionModel().userInteractionEnded();
		}
		return false;
	}

	/**
	 * Method getUITableClientSide.
	 * 
	 * @param component
	 * @return UIAClientServerPropertyTableComponent
	 */
	public static UIAClientServerPropertyTableComponent getUITableClientSide(
			Component component) {
		// The search starts at the parent, so the component passed in is never checked itself; the
		// nearest DisplayPropertyInspector ancestor wins, and null is returned when the chain ends
		// without one.
		Container container = component.getParent();
		while (container != null
				&& !(container instanceof DisplayPropertyInspector)) {
			container = container.getParent();
		}
		if (container != null)
			return ((DisplayPropertyInspector) container)
					.getUlcClientTableObject();
		return null;
	}

	public boolean isULCFire() {
		return false;
	}

	/**
	 * Empty, so getImpact keeps returning LightPropertyImpact.NONE.
	 */
	public void setImpact(int iImpact) {
	}

	/**
	 * Method getRenderer.
	 * 
	 * @param sTypeName
	 * @param constants
	 * @return PropertyRendererInterface
	 */
	@Override
	public PropertyRendererInterface getRenderer(String sTypeName,
			String constants) {
		// Lookup is by type name together with the constants string, so the same type with other
		// constants can map to another renderer.
		return m_propertyRegistry.getRenderer(sTypeName, constants);
	}

	/**
	 * Method getValueEditor.
	 * 
	 * @param sTypeName
	 * @param constants
	 * @return PropertyValueEditorInterface
	 */
	@Override
	public PropertyValueEditorInterface getValueEditor(String sTypeName,
			String constants) {
		return m_propertyRegistry.getEditor(sTypeName, constants);
	}

	/**
	 * Method getFactory.
	 * 
	 * @return PropertyFactory
	 */
	@Override
	public PropertyFactory getFactory() {
		return m_propertyFactory;
	}

	/**
	 * Method registerCustomEditor.
	 * 
	 * @param className
	 * @param prop
	 * @param sCustomEditor
	 * @param param
	 * @return PropertyValueEditorInterface
	 */
	public PropertyValueEditorInterface registerCustomEditor(String className,
			Propz prop, String sCustomEditor, String param) {
		// Custom editors are keyed by class name and the property's long name, so two classes can
		// give a same-named property different editors.
		String sLongPropertyName = prop.getLongName();
		return m_propertyRegistry.registerCustomEditor(className,
			sLongPropertyName, sCustomEditor, param);
	}

	/**
	 * Method registerCustomRenderer.
	 * 
	 * @param className
	 * @param prop
	 * @param sCustomRenderer
	 * @param param
	 * @return PropertyRendererInterface
	 */
	public PropertyRendererInterface registerCustomRenderer(String className,
			Propz prop, String sCustomRenderer, String param) {
		// Same keying as registerCustomEditor: class name plus long property name.
		String sLongPropertyName = prop.getLongName();
		return m_propertyRegistry.registerCustomRenderer(className,
			sLongPropertyName, sCustomRenderer, param);
	}

	/**
	 * Method getProvider.
	 * 
	 * @return GenericTableDataProvider
	 */
	@Override
	public GenericTableDataProvider getProvider() {
		return provider;
	}

	/**
	 * Method getGeneralName.
	 * 
	 * @return String
	 */
	@Override
	public String getGeneralName() {
		return sGeneralName;
	}

	/**
	 * Method setGeneralName.
	 * 
	 * @param sGeneralName
	 */
	public void setGeneralName(String sGeneralName) {
		this.sGeneralName = sGeneralName;
		// The name is also passed to clazzes so that grouping built from now on uses the new name.
		clazzes.setGeneralName(sGeneralName);
	}

	/**
	 * Method registerCustomEditor.
	 * 
	 * @param className
	 * @param prop
	 * @param sCustomEditor
	 * @return PropertyValueEditorInterface
	 */
	@Override
	public PropertyValueEditorInterface registerCustomEditor(String className,
			Propz prop, String sCustomEditor) {
		// Empty string means no extra parameter for the custom editor.
		return registerCustomEditor(className, prop, sCustomEditor, "");
	}

	/**
	 * Method registerCustomRenderer.
	 * 
	 * @param className
	 * @param property
	 * @param sCustomRenderer
	 * @return PropertyRendererInterface
	 */
	@Override
	public PropertyRendererInterface registerCustomRenderer(String className,
			Propz property, String sCustomRenderer) {
		return registerCustomRenderer(className, property, sCustomRenderer, "");
	}

	/**
	 * Method getRendererRegistry.
	 * 
	 * @return ClientPropertyRendererRegistry
	 */
	public ClientPropertyRendererRegistry getRendererRegistry() {
		return m_propertyRegistry.getRendererRegistry();
	}

	/**
	 * Method getValueEditorRegistry.
	 * 
	 * @return ClientPropertyValueEditorRegistry
	 */
	public ClientPropertyValueEditorRegistry getValueEditorRegistry() {
		return m_propertyRegistry.getValueEditorRegistry();
	}

	/**
	 * Method getClazzes.
	 * 
	 * @return Clazzes
	 */
	public Clazzes getClazzes() {
		return clazzes;
	}

	/**
	 * Method setSortAlpha.
	 * 
	 * @param value
	 */
	public void setSortAlpha(boolean value) {
		// Needs the inspector from createBasicObject; before that call the inspector field is
		// null.
		m_Display_propertyInspector.getModel().setSortAlphabetically(value);
	}

	/**
	 * Method setGrouped.
	 * 
	 * @param value
	 */
	public void setGrouped(boolean value) {
		m_Display_propertyInspector.getModel().setGrouped(value);
	}

	/**
	 * Method setupAccessor.
	 */
	public void setupAccessor() {
		// A new accessor drops every object instance and stored value the previous one held.
		accessor = new ObjectAccessor(this);
		m_Display_propertyInspector.getModel().setAccessor(accessor);
		// Sorting and grouping are switched on each time the accessor is set up, which overrides
		// earlier setSortAlpha or setGrouped calls.
		m_Display_propertyInspector.getModel().setSortAlphabetically(true);
		m_Display_propertyInspector.getModel().setGrouped(true);
        m_Display_propertyInspector.getModel().setPropertyDefinition(this);
		String sReadOnly = "This property cannot be changed, as it has been designated as read-only";
		String sSingleSelect = "This property cannot be changed when multiple components are selected";

		// The inspector looks these messages up under the keys "readonly" and "single selection".
		m_Display_propertyInspector.getLanguageStrings().put("readonly",
			sReadOnly);
		m_Display_propertyInspector.getLanguageStrings().put(
			"single selection", sSingleSelect);
	}

	/**
	 * Factory for the working provider; subclasses can override it to supply another
	 * LightTableDataProvider.
	 */
	public LightTableDataProvider createProvider(
		MetadataTransportParsing constants, MetadataTransportParsing classes,
		MetadataTransportParsing groups, MetadataTransportParsing renderers,
		MetadataTransportParsing editors, boolean cloneable) {
		return new LightTableDataProvider(constants, classes, groups,
				renderers, editors, cloneable);

	}

	/**
	 * Builds and registers the provider, replays queued edits, fills the constant editors and
	 * classes, then applies values and commands that waited for it; the inspector shows not-ready
	 * for the whole build.
	 */
	protected void loadInternal(MetadataTransportParsing parserConstants,
			MetadataTransportParsing parserClasses,
			MetadataTransportParsing parserGroups,
			MetadataTransportParsing parserRenderers,
			MetadataTransportParsing parserEditors, boolean cloneable) {
		showReady(false);
		provider = createProvider(parserConstants, parserClasses, parserGroups,
				parserRenderers, parserEditors, cloneable);
		provider.setSharingName(sharedProviderName);
		provider.setSpecificName(specificProviderName);
		// The snapshot is taken before the queued edits are replayed, so baseProvider holds the
		// metadata as parsed.
		baseProvider = (LightTableDataProvider) provider.makeClone(true);
		if (getProviderFinder() != null) {
			getProviderFinder().setSharedProvider(this, sharedProviderName,
				specificProviderName, provider);
			getProviderFinder().setSharedBaseProvider(this, sharedProviderName,
				specificProviderName, baseProvider);
		}
		// Replay has to come after provider is assigned, since every edit method queues again
		// while provider is null.
		executeChanges(onlineChanges);
		onlineChanges = new ArrayList<PropertyTableModification>(0);
		// The constant factory reads the final metadata, so it must come after the replay that may
		// have changed constants.
		ClientConstantFactory clientConstantFactory = new ClientConstantFactory(
				provider.getTableMetadata());
		m_propertyRegistry.setClientConstantFactory(clientConstantFactory);
		Set<String> constantGroups = clientConstantFactory
				.getConstantClassMap().keySet();
		Object[] groups = constantGroups.toArray();
		// Every constant group known to the factory gets its list editor rebuilt from the
		// provider.
		for (Object group : groups) {
			loadGroup(group.toString());
		}
		loadClasses();
		bProviderInitialized = true;
		showReady(true);
		// Queued commands are applied with the queued values, or with none when setValueSettings
		// has already taken them. With no queue, the stored values are applied directly.
		if (sQueuedCommands != null) {
			// A null m_sValueSettings is sent as "", so only the queued commands run.
			uploadCommandsAndData((m_sValueSettings != null) ? m_sValueSettings
					: "", sQueuedCommands);
			sQueuedCommands = null;
			m_sValueSettings = null;
		} else
			doValueSettings();
		m_sValueSettings = null;
		// A non-cloneable provider drops the raw metadata strings; a later load then returns
		// early, because the constant and class metadata are null.
		if (!provider.isCloneable()) {
			m_sConstantMetadata = null;
			m_sClassMetadata = null;
			m_sEditors = null;
			m_sGroups = null;
			m_sRenderers = null;
		}
	}

	void loadGroup(String groupName) {
		// With an external provider attached, constants are read from it, because the shared
		// provider owns them.
		LightTableDataProvider theProvider = provider;
		if (theProvider.getExternalProvider() != null)
			theProvider = (LightTableDataProvider) theProvider
					.getExternalProvider();
		// The group must exist in that provider, since its relationships are read without a null
		// check.
		LightConstantGroup group = theProvider.getConstantGroup(groupName);
		ArrayList<StringPropertyEntry> entries = new ArrayList<StringPropertyEntry>();
		ArrayList<LightConstantRelation> relationships = group
				.getRelationships();
		for (LightConstantRelation relationship : relationships) {
			// Each entry is built with the relation's value first and its key second.
			StringPropertyEntry entry = new StringPropertyEntry(relationship
					.getValue(), relationship.getKey());
			entries.add(entry);
		}
		// Replaces any list the editor had for this group, so removed constants drop out as well.
		m_propertyRegistry.resetConstantListEditor(groupName, entries);
	}

	void showReady(boolean bReady) {
		m_Display_propertyInspector.showReady(bReady);
	}

	/**
	 * Sends name, row, column and id to the server as "changeRowColumn"; a null name is sent as an
	 * empty string.
	 */
	public void changeSelection(String sName, int rowIndex, int columnIndex,
			int id) {
		Object[] params = new Object[4];
		if (sName == null)
			sName = "";
		params[0] = sName;
		params[1] = rowIndex;
		params[2] = columnIndex;
		params[3] = id;
		invokeULC("changeRowColumn", params);
	}

	/**
	 * Group helpers are addressed by the prefix "Group:" plus the group name, with id 0.
	 */
	public void invokeHelper(String groupName) {
		Object[] objsToSend = new Object[2];
		objsToSend[0] = "Group:" + groupName;
		objsToSend[1] = 0;
		invokeULC("invokeHelper", objsToSend);
	}

	/**
	 * Method isContinuationState.
	 * 
	 * @return boolean
	 */
	public boolean isContinuationState() {
		return bContinuationState;
	}

	/**
	 * Method setContinuationState.
	 * 
	 * @param b
	 */
	public void setContinuationState(boolean b) {
		bContinuationState = b;
	}

	/**
	 * Empty hook; subclasses can override it to add renderers.
	 */
	public void augmentRendererList() {
	}

	/**
	 * Empty hook; subclasses can override it to add value editors to the given registry.
	 */
	public void augmentEditorList(
		ClientPropertyValueEditorRegistry m_valueEditorRegistry) {
	}

	/**
	 * Method setUpdateWhenFocusIsLost.
	 * 
	 * @param bShouldUpdate
	 */
	public void setUpdateWhenFocusIsLost(boolean bShouldUpdate) {
		bShouldUpdateWhenFocusIsLost = bShouldUpdate;
	}

	/**
	 * Method isUpdateWhenFocusIsLost.
	 * 
	 * @return boolean
	 */
	public boolean isUpdateWhenFocusIsLost() {
		return bShouldUpdateWhenFocusIsLost;
	}

	/**
	 * Method getImpact.
	 * 
	 * @return LightPropertyImpact
	 */
	@Override
	public LightPropertyImpact getImpact() {
		return impact;
	}

	@Override
	public boolean isInValidationContext() {
		// Always true for this component.
		return true;
	}

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	@Override
	public boolean isVisible() {
		// False until a basic component exists, then it follows that component's visibility.
		return ((getBasicComponent() != null) && getBasicComponent()
				.isVisible());
	}

	@Override
	public boolean isFocusable() {
		// Same rule as isVisible: false without a basic component.
		return ((getBasicComponent() != null) && getBasicComponent()
				.isFocusable());
	}

	/**
	 * Background task that runs loadInternal on the enclosing component with the parsers that load
	 * built.
	 */
	class UIAClientServerPropertyTableLoader implements Runnable {
		MetadataTransportParsing parserConstants;
		MetadataTransportParsing parserClasses;
		MetadataTransportParsing parserGroups;
		MetadataTransportParsing parserRenderers;
		MetadataTransportParsing parserEditors;
		boolean cloneable = false;

		public UIAClientServerPropertyTableLoader(
			MetadataTransportParsing parserConstants,
			MetadataTransportParsing parserClasses,
			MetadataTransportParsing parserGroups,
			MetadataTransportParsing parserRenderers,
			MetadataTransportParsing parserEditors, boolean cloneable) {
			super();
			this.parserConstants = parserConstants;
			this.parserClasses = parserClasses;
			this.parserGroups = parserGroups;
			this.parserRenderers = parserRenderers;
			this.parserEditors = parserEditors;
			this.cloneable = cloneable;
		}

		@Override
		public void run() {
			UIAClientServerPropertyTableComponent.this.loadInternal(
				parserConstants, parserClasses, parserGroups, parserRenderers,
				parserEditors, cloneable);
			// Drops the references to the parsers, so their parsed text is no longer held by this
			// task once loading is done.
			parserClasses = null;
			parserConstants = null;
			parserEditors = null;
			parserGroups = null;
			parserRenderers = null;
		}

	}

	/**
	 * Method load.
	 * 
	 * @param bThreadedLoading
	 *            - true if the metadata is to be loaded in a background thread,
	 *            otherwise false.
	 */
	protected void load(boolean bThreadedLoading) {
		// Reads the stored strings, so the metadata setters must run first; missing constant,
		// class or group metadata makes this return without loading.
		String sConstantMetadata = getConstantMetadata();
		String sClassMetadata = getPropertyMetadata();
		if ((sConstantMetadata == null) || (sClassMetadata == null)
				|| (m_sGroups == null))
			return;
		MetadataTransportParsing parserConstants = new MetadataTransportParsing(
			sConstantMetadata);
		MetadataTransportParsing parserClasses = new MetadataTransportParsing(
			sClassMetadata);
		MetadataTransportParsing parserGroups = new MetadataTransportParsing(
			m_sGroups);
		// Renderer and editor strings may still be null; they go to the parser unchecked.
		MetadataTransportParsing parserRenderers = new MetadataTransportParsing(
			m_sRenderers);
		MetadataTransportParsing parserEditors = new MetadataTransportParsing(
			m_sEditors);
		// With the default false, loadInternal later drops the raw metadata strings.
		boolean cloneable = isProviderEditable();
		if (bThreadedLoading) {
			Runnable task = new UIAClientServerPropertyTableLoader(
				parserConstants, parserClasses, parserGroups, parserRenderers,
				parserEditors, cloneable);
			// Each threaded load gets its own single-thread executor, and loadInternal then runs
			// apart from the caller's thread.
			ExecutorService executor = Executors
					.newSingleThreadExecutor();
			executor.submit(task);
		} else
			loadInternal(parserConstants, parserClasses, parserGroups,
				parserRenderers, parserEditors, cloneable);
	}

	/**
	 * Method isProviderEditable.
	 * 
	 * @return boolean
	 */
	protected boolean isProviderEditable() {
		// Subclasses can override this to make the provider cloneable and keep the metadata
		// strings.
		return false;
	}

	/**
	 * Method createBasicObject.
	 * @param objects Object[]
	 * @return Object
	 */
	@Override
	protected Object createBasicObject(Object[] objects) {
		// The registry gets the same inspector, so renderer and editor changes reach the visible
		// table.
		m_Display_propertyInspector = new DisplayPropertyInspector(this);
		m_propertyRegistry
				.setDisplayPropertyInspector(m_Display_propertyInspector);
		return m_Display_propertyInspector;
	}

	/**
	 * Method updateSelectedProperties.
	 */
	public void updateSelectedProperties() {
		getPropertyInspector().getModel().changeSelection();
	}

	/**
	 * Method loadClasses.
	 */
	public void loadClasses() {
		// Clearing first means classes removed from the metadata also disappear from clazzes.
		getClazzes().clear();
		clazzes.buildClazzesFromClassStructure(provider.getTableMetadata());
	}

	/**
	 * Method getPropertyInspector.
	 * 
	 * @return DisplayPropertyInspector
	 */
	public DisplayPropertyInspector getPropertyInspector() {
		return m_Display_propertyInspector;
	}

	/**
	 * Method invokeHelper.
	 * 
	 * @param property
	 *            Property
	 */
	public void invokeHelper(Property property) {
		Object[] objsToSend = new Object[2];
		String sPropertyName = property.getLongName();
		// Only the text after the first "[Dummy] " marker is sent: a long name "abc[Dummy] size"
		// goes to the server as "size", and a name without the marker is sent unchanged.
		int iMarker = sPropertyName.indexOf("[Dummy] ");
		objsToSend[0] = (iMarker < 0) ? sPropertyName : sPropertyName
				.substring(iMarker + "[Dummy] ".length());
		objsToSend[1] = property.getId();
		invokeULC("invokeHelper", objsToSend);
	}

	/**
	 * Method getClazz.
	 * 
	 * @param sClassName
	 *            String
	 * 
	 * @return Clazz
	 */
	public Clazz getClazz(String sClassName) {
		return clazzes.getClazz(sClassName);
	}

	/**
	 * Method getConstantMetadata.
	 * 
	 * @return String
	 */
	public String getConstantMetadata() {
		return m_sConstantMetadata;
	}

	/**
	 * Method getPropertyMetadata.
	 * 
	 * @return String
	 */
	private String getPropertyMetadata() {
		return m_sClassMetadata;
	}

	/**
	 * Method setCustomRenderers.
	 * 
	 * @param sValue
	 *            String
	 */
	public void setCustomRenderers(String sValue) {
		m_sRenderers = sValue;
	}

	/**
	 * Method setCustomEditors.
	 * 
	 * @param sValue
	 *            String
	 */
	public void setCustomEditors(String sValue) {
		m_sEditors = sValue;
	}

	/**
	 * Method getCustomEditors.
	 * 
	 * @return String
	 */
	public String getCustomEditors() {
		return m_sEditors;
	}

	/**
	 * Method getCustomRenderers.
	 * 
	 * @return String
	 */
	public String getCustomRenderers() {
		return m_sRenderers;
	}

	/**
	 * Method setConstantMetadata.
	 * 
	 * @param sValue
	 *            String
	 */
	public void setConstantMetadata(String sValue) {
		m_sConstantMetadata = sValue;
	}

	/**
	 * Method setPropertyMetadata.
	 * 
	 * @param sValue
	 *            String
	 */
	public void setPropertyMetadata(String sValue) {
		m_sClassMetadata = sValue;
	}

	/**
	 * Method setGroupMetadata.
	 * 
	 * @param sGroups
	 *            String
	 */
	public void setGroupMetadata(String sGroups) {
		m_sGroups = sGroups;
	}

	/**
	 * Method doValueSettings.
	 */
	public void doValueSettings() {
		// The string must not be null: "" only repaints, while any other text must start with
		// count|[.
		String sValues = m_sValueSettings;
		if (sValues.length() > 0) {
			int vBarPos = sValues.indexOf('|');
			// Worked example "2|[{a|Btn}{b|Lbl}]rest": the text before the first '|' gives a count
			// of 2.
			String sSelectedObjectCount = sValues.substring(0, vBarPos);
			setSelectedObjectCount(Integer.valueOf(sSelectedObjectCount));
			sValues = sValues.substring(vBarPos + 1);
			int rtBracketPos = sValues.indexOf(']');
			// The remainder starts with '[' and runs to the first ']', so the object list here is
			// "{a|Btn}{b|Lbl}" and "rest" holds the values.
			String sObjectList = sValues.substring(1, rtBracketPos);
			sValues = sValues.substring(rtBracketPos + 1);
			// Values are built fresh; updateValueSettings runs the same parse but merges into
			// existing values instead.
			clazzes.buildValuesFromString(accessor, sValues,
				m_propertyRegistry.getClientConstantFactory());
			// Objects are registered after the values are parsed and before the model refreshes
			// its selection.
			makeObjectList(sObjectList);
			updateSelectedProperties();
			m_sValueSettings = null;
		}
		m_Display_propertyInspector.repaintTable();
	}

	/**
	 * Method uploadCommandsAndData.
	 * 
	 * @param sValue1
	 *            String
	 * @param sValue2
	 *            String
	 * @param sValue3
	 *            String
	 * @param sValue4
	 *            String
	 * @param sValue5
	 *            String
	 * @param sValue6
	 *            String
	 * @param sValue7
	 *            String
	 * @param sValue8
	 *            String
	 * @param sCommands1
	 *            String
	 * @param sCommands2
	 *            String
	 * @param sCommands3
	 *            String
	 * @param sCommands4
	 *            String
	 * @param sCommands5
	 *            String
	 * @param sCommands6
	 *            String
	 * @param sCommands7
	 *            String
	 * @param sCommands8
	 *            String
	 */
	public void uploadCommandsAndData(String sValue1, String sValue2,
			String sValue3, String sValue4, String sValue5, String sValue6,
			String sValue7, String sValue8, String sCommands1,
			String sCommands2, String sCommands3, String sCommands4,
			String sCommands5, String sCommands6, String sCommands7,
			String sCommands8) {
		// The chunks are joined in order; a null chunk would add the text "null", so unused chunks
		// must be passed as empty strings.
		String sValue = sValue1 + sValue2 + sValue3 + sValue4 + sValue5
				+ sValue6 + sValue7 + sValue8;
		String sCommands = sCommands1 + sCommands2 + sCommands3 + sCommands4
				+ sCommands5 + sCommands6 + sCommands7 + sCommands8;
		uploadCommandsAndData(sValue, sCommands);
	}

	/**
	 * Method updateData.
	 * 
	 * @param sValue
	 *            String
	 */
	public void updateData(String sValue) {
		// Updates the values in place, without resetting the stored values
		// first
		updateValueSettings(sValue);
	}

	/**
	 * Method uploadData.
	 */
	public void uploadData(String sValue1, String sValue2, String sValue3,
			String sValue4, String sValue5, String sValue6, String sValue7,
			String sValue8, String sValue9, String sValue10, String sValue11,
			String sValue12, String sValue13, String sValue14, String sValue15,
			String sValue16) {
		// Continuation is cleared first so that setValueSettings does not ignore these values.
		setContinuationState(false);
		// Sixteen value chunks are joined in parameter order before parsing.
		String sValue = sValue1 + sValue2 + sValue3 + sValue4 + sValue5
				+ sValue6 + sValue7 + sValue8 + sValue9 + sValue10 + sValue11
				+ sValue12 + sValue13 + sValue14 + sValue15 + sValue16;
		setValueSettings(sValue);
	}

	/**
	 * Method uploadCommandsAndDataFast.
	 * 
	 * @param sValues
	 *            String
	 * @param sCommands
	 *            String
	 */
	public void uploadCommandsAndDataFast(String sValues, String sCommands) {
		// Queue the commands for introduction once the data providers are
		// established
		sQueuedCommands = sCommands;
		// setValueSettings applies these values now, if continuation is off and an accessor
		// exists, and then clears m_sValueSettings, so loadInternal later runs the queued commands
		// with no values.
		m_sValueSettings = sValues;
		setValueSettings(sValues);
	}

	/**
	 * Method uploadCommandsAndData.
	 * 
	 * @param sValues
	 *            String
	 * @param sCommands
	 *            String
	 */
	public void uploadCommandsAndData(String sValues, String sCommands) {
		setContinuationState(false);
		ArrayList<PropertyTableClientServerCommand> uploadList = new ArrayList<PropertyTableClientServerCommand>(
				0);
		// Commands run only on an initialized provider that is not busy; in every other case,
		// except an initialized but null provider, they wait in sQueuedCommands for loadInternal.
		if (bProviderInitialized) {
			if (provider != null) {
				if (!provider.isBusy()) {
					// The busy flag makes a second upload that arrives during this one queue its
					// input instead of running.
					provider.setBusy(true);
					// Commands from the previous batch set the modified flag, so the working
					// provider starts again from a fresh clone of the snapshot.
					if (provider.isModified()) {
						provider = (LightTableDataProvider) baseProvider
								.makeClone(true);
						// A restored sharing provider without an external provider gets a private
						// clone of the shared base provider, looked up with the shared name as
						// both names.
						if (provider.isSharing()
								&& (provider.getExternalProvider() == null)) {
							GenericTableDataProvider externalProvider = (LightTableDataProvider) providerFinder
									.getSharedBaseProvider(provider
											.getSharedName(), provider
											.getSharedName());
							if (externalProvider != null)
								externalProvider = externalProvider
										.makeClone(false);
							provider.setExternalProvider(externalProvider);
						}
					}
					// Commands are separated by the character U+F108
					int iMatch = sCommands.indexOf('\uf108');
					int iLastMatch = 0;
					int strlen = sCommands.length();
					while (iMatch != -1) {
						String sCommand = sCommands.substring(iLastMatch,
							iMatch);
						PropertyTableClientServerCommand cmd = new PropertyTableClientServerCommand(
								sCommand);
						uploadList.add(cmd);
						iLastMatch = iMatch + 1;
						// Stops when the separator is the last character, so no empty command is
						// read after it.
						if ((strlen - iMatch) < 2)
							break;
						iMatch = sCommands.indexOf('\uf108', iLastMatch);
					}
					if (uploadList.size() > 0) {
						executeCommands(uploadList);
						// Classes are rebuilt only when commands ran, since commands may have
						// changed the class structure.
						loadClasses();
					}
					setValueSettings(sValues);
					provider.setBusy(false);
					return;
				}
				// The provider is busy, so this batch waits for loadInternal.
				sQueuedCommands = sCommands;
				m_sValueSettings = sValues;
			}
		} else {
			sQueuedCommands = sCommands;
			m_sValueSettings = sValues;
		}
	}

	/**
	 * Method executeCommands.
	 * 
	 * @param uploadList
	 *            ArrayList<PropertyTableClientServerCommand>
	 */
	private void executeCommands(
		ArrayList<PropertyTableClientServerCommand> uploadList) {
		for (PropertyTableClientServerCommand cmd : uploadList) {
			// Each command marks the provider modified, so the next upload starts again from
			// baseProvider.
			provider.setModified(true);
			ArrayList<Object> params = cmd.getParameters();
			// Wire codes differ from the codes queueChange records: here 3 adds constants and 7
			// edits a property, while the queued records use 5 and 3 for them; unknown codes are
			// ignored.
			switch (cmd.getCommand()) {
			case 1: {
				String sParentClassName = (String) params.get(0);
				String theClassDefn = (String) params.get(1);
				addEditClass(sParentClassName, theClassDefn);
				break;
			}
			case 2: {
				String sClassName = (String) params.get(0);
				deleteClass(sClassName);
				break;
			}
			case 7: {
				String sClassName = (String) params.get(0);
				String sProperty = (String) params.get(1);
				addEditProperty(sClassName, sProperty);
				break;
			}
			case 8: {
				String sClassName = (String) params.get(0);
				String sFieldName = (String) params.get(1);
				String sID = (String) params.get(2);
				int id = -1;
				// An empty id string passes -1 to deleteField.
				if (sID.length() > 0)
					id = Integer.valueOf(sID);
				deleteField(sClassName, sFieldName, id);
				break;
			}
			case 9: {
				String sGroupName = (String) params.get(0);
				String theGroupDefn = (String) params.get(1);
				// Anything but "true", ignoring case, gives false.
				boolean helpAllowed = Boolean.valueOf((String) params.get(2));
				editPropertyGroup(sGroupName, theGroupDefn, helpAllowed);
				break;
			}
			case 3: {
				String theConstants = (String) params.get(0);
				addEditConstants(theConstants);
				break;
			}
			case 4: {
				String sConstantGroupName = (String) params.get(0);
				deleteConstant(sConstantGroupName);
				break;
			}
			case 5: {
				String sGroupName = (String) params.get(0);
				String sKey = (String) params.get(1);
				String sValue = (String) params.get(2);
				addConstantGroupPair(sGroupName, sKey, sValue);
				break;
			}
			case 6: {
				String sConstantGroupName = (String) params.get(0);
				String sKey = (String) params.get(1);
				removeConstantGroupPair(sConstantGroupName, sKey);
				break;
			}
			}
		}
	}

	public void setValueSettings(String sValues) {
		// While continuation is on, incoming values are dropped.
		if (!bContinuationState) {
			// Stored values, displayed values and factory data are all cleared before the new
			// string is parsed.
			if (accessor != null)
				accessor.resetStorage();
			if (m_Display_propertyInspector != null)
				m_Display_propertyInspector.resetValues();
			if (getFactory() != null)
				getFactory().clear();
			m_sValueSettings = sValues;
			// Without an accessor the values are only cleared, then dropped when m_sValueSettings
			// is nulled.
			if (accessor != null)
				doValueSettings();
			m_sValueSettings = null;
		}
	}

	public void updateValueSettings(String sValues) {
		// Same count|[objects]values format as doValueSettings, but the values are merged through
		// updateValuesFromString without a reset first.
		if (sValues.length() > 0) {
			int vBarPos = sValues.indexOf('|');
			String sSelectedObjectCount = sValues.substring(0, vBarPos);
			setSelectedObjectCount(Integer.valueOf(sSelectedObjectCount));
			sValues = sValues.substring(vBarPos + 1);
			int rtBracketPos = sValues.indexOf(']');
			String sObjectList = sValues.substring(1, rtBracketPos);
			sValues = sValues.substring(rtBracketPos + 1);
			clazzes.updateValuesFromString(accessor, sValues,
				m_propertyRegistry.getClientConstantFactory());
			makeObjectList(sObjectList);
			updateSelectedProperties();
			m_sValueSettings = null;
		}
		m_Display_propertyInspector.repaintTable();
	}

	/**
	 * Method makeObjectList.
	 * 
	 * @param sObjectList
	 *            String
	 */
	private void makeObjectList(String sObjectList) {
		// Reads exactly iSelectedObjectCount entries, so the count must match the number of
		// entries: "{a|Btn}" gives object "a" of class "Btn".
		ObjectInstance[] objects = new ObjectInstance[iSelectedObjectCount];
		for (int i = 0; i < iSelectedObjectCount; i++) {
			int iRtBracePos = sObjectList.indexOf('}');
			// Skips the opening '{'; the first '|' inside the braces splits object name from class
			// name.
			String sObjectInfo = sObjectList.substring(1, iRtBracePos);
			sObjectList = sObjectList.substring(iRtBracePos + 1);
			int iVbarPos = sObjectInfo.indexOf('|');
			objects[i] = addObject(sObjectInfo.substring(0, iVbarPos),
				sObjectInfo.substring(iVbarPos + 1));
		}
		// The inspector is given exactly the objects parsed here, which replace its previous
		// selection.
		getPropertyInspector().setSelection(objects);
	}

	/**
	 * Method addObject.
	 * 
	 * @param sObjectName
	 *            String
	 * @param sClassName
	 *            String
	 * 
	 * @return ObjectInstance
	 */
	public ObjectInstance addObject(String sObjectName, String sClassName) {
		Clazz clazz = clazzes.getClazz(sClassName);
		// A class unknown to clazzes is passed on as whatever getClazz returns for it.
		ObjectInstance obj = new ObjectInstance(sObjectName, sClassName, clazz);
		// Registering with the accessor under the object's name replaces any earlier instance of
		// that name.
		accessor.setInstanceObject(sObjectName, obj);
		return obj;
	}

	/**
	 * Method setSelectedObjectCount.
	 * 
	 * @param iCount
	 *            int
	 */
	public void setSelectedObjectCount(int iCount) {
		iSelectedObjectCount = iCount;
	}

	/**
	 * Method getSelectedObjectCount.
	 * 
	 * @return int
	 */
	public int getSelectedObjectCount() {
		return iSelectedObjectCount;
	}

	/**
	 * Method addPropertyDefinition.
	 * 
	 * @param objects
	 *            ArrayList<ObjectInstance>
	 * @param properties
	 *            DisplayProperties
	 */
	@Override
	public void addPropertyDefinition(ArrayList<ObjectInstance> objects,
			DisplayProperties properties) {
		// Delegated to the accessor, so setupAccessor must have run.
		accessor.addPropertyDefinition(objects, properties);
	}

	/**
	 * Method setTableMetadata. Builds this component's providers on top of the
	 * shared provider obtained from the provider finder, reusing an existing
	 * base provider if there is one.
	 * 
	 * @param providerFinderFromServer
	 *            Object
	 * @param sSharedProvider
	 *            String
	 * @param sSpecificProvider
	 *            String
	 * @param sClassInfo
	 *            String
	 * @param sGroupInfo
	 *            String
	 */
	public void setTableMetadata(Object providerFinderFromServer,
			String sSharedProvider, String sSpecificProvider,
			String sClassInfo, String sGroupInfo) {
		// The accessor is reset before any provider is built.
		setupAccessor();
		setProviderFinder((IProviderFinder) providerFinderFromServer);
		specificProviderName = sSpecificProvider;
		if (providerFinder != null) {
			GenericTableDataProvider externalProvider = null;
			// An external provider already attached to the snapshot is reused; otherwise it is
			// looked up with the shared name as both names.
			if (baseProvider != null)
				externalProvider = baseProvider.getExternalProvider();
			if (externalProvider == null)
				externalProvider = (GenericTableDataProvider) providerFinder
						.getSharedProvider(sSharedProvider, sSharedProvider);
			if (baseProvider == null) {
				baseProvider = new LightTableDataProvider(
						(LightTableDataProvider) externalProvider, sClassInfo,
						sGroupInfo);
			}
			provider = (LightTableDataProvider) baseProvider.makeClone(true);
			if (externalProvider != null) {
				// Provider and snapshot share one private clone of the external provider, not the
				// finder's own instance.
				externalProvider = externalProvider.makeClone(false);
				provider.setSharing(true);
				provider.setExternalProvider(externalProvider);
				baseProvider.setExternalProvider(externalProvider);
			}
			provider.setSpecificName(sSpecificProvider);
			baseProvider.setSpecificName(sSpecificProvider);
			provider.setSharingName(sSharedProvider);
			baseProvider.setSharingName(sSharedProvider);
			// This replaces baseProvider again with a clone of the freshly built provider.
			sharedProviderInitialization();
		}
	}

	/**
	 * Method setTableMetadata.
	 * 
	 * @param providerFinderFromServer
	 *            Object
	 * @param sSharedProvider
	 *            String
	 * @param sSpecificProvider
	 *            String
	 * @param sPropertyMetadata
	 *            String
	 * @param sConstantMetadata
	 *            String
	 * @param sGroups
	 *            String
	 * @param sRenderers
	 *            String
	 * @param sEditors
	 *            String
	 */
	public void setTableMetadata(Object providerFinderFromServer,
			String sSharedProvider, String sSpecificProvider,
			String sPropertyMetadata, String sConstantMetadata, String sGroups,
			String sRenderers, String sEditors) {
		if (providerFinderFromServer != null)
			setProviderFinder((IProviderFinder) providerFinderFromServer);
		sharedProviderName = sSharedProvider;
		specificProviderName = sSpecificProvider;
		setupAccessor();
		// A distinct specific name means this instance reuses the shared provider, so the shared
		// name must be non-null whenever a finder is given.
		if ((providerFinderFromServer != null)
				&& !sSharedProvider.equals(sSpecificProvider)) {
			LightTableDataProvider externalProvider = (LightTableDataProvider) ((IProviderFinder) providerFinderFromServer)
					.getSharedProvider(sSharedProvider, sSharedProvider);
			// If the finder has no provider under that name, nothing is loaded and the component
			// stays uninitialized.
			if (externalProvider != null) {
				provider = new LightTableDataProvider(externalProvider,
						sPropertyMetadata, sGroups);
				sharedProviderInitialization();
			}
		} else {
			// The local path stores all five metadata strings for load, which parses them at once
			// or in the background.
			setConstantMetadata(sConstantMetadata);
			setPropertyMetadata(sPropertyMetadata);
			setGroupMetadata(sGroups);
			setCustomRenderers(sRenderers);
			setCustomEditors(sEditors);
			load(bThreadedLoading);
			// The component's provider is registered under the shared name as both names, so other
			// instances can look it up.
			if (providerFinderFromServer != null)
				((IProviderFinder) providerFinderFromServer)
						.setSharedProvider(this, sSharedProvider,
							sSharedProvider, provider);
		}
	}

	/**
	 * Sets up a provider that was built from a shared one: it takes a snapshot, builds the
	 * constant factory and group editors, and marks the component initialized, but it does not
	 * rebuild classes or change the ready state.
	 */
	public void sharedProviderInitialization() {
		provider.setSharing(true);
		baseProvider = (LightTableDataProvider) provider.makeClone(true);

		ClientConstantFactory clientConstantFactory = new ClientConstantFactory(
				provider.getTableMetadata());
		m_propertyRegistry.setClientConstantFactory(clientConstantFactory);
		Set<String> constantGroups = clientConstantFactory
				.getConstantClassMap().keySet();
		Object[] groups = constantGroups.toArray();
		for (Object group : groups) {
			loadGroup(group.toString());
		}
		bProviderInitialized = true;
		provider.setSharing(true);
	}

	/**
	 * Reads an int length and then that many chars written as UTF-16 units, so "ab" arrives as 2
	 * followed by 'a' and 'b'; length 0 gives "", and a stream that ends early throws
	 * EOFException, an IOException.
	 */
	String getNextParameter(ObjectInputStream inputStream) throws IOException {
		int length = inputStream.readInt();
		if (length == 0) {
			return "";
		}
		char[] parameterBuffer = new char[length];
		int bytesRead = 0;
		while ((inputStream.available() != -1) && (bytesRead != length)) {
			parameterBuffer[bytesRead++] = inputStream.readChar();
		}
		if (bytesRead == length) {
			String returnValue = new String(parameterBuffer);
			return returnValue;
		} else
			return null;
	}

	/**
	 * The stream carries seven length-prefixed strings: property metadata, constant metadata,
	 * groups, editors, renderers, shared name and specific name; editors come before renderers
	 * here, while setTableMetadata takes them the other way round.
	 */
	public void sendTableMetadataNew(byte[] metadata,
			IProviderFinder providerFinder) {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				metadata);
		ObjectInputStream objectInputStream = null;
		try {
			// The ObjectInputStream constructor reads the stream header before the first string.
			objectInputStream = new ObjectInputStream(byteArrayInputStream);
			String sPropertyMetadata = getNextParameter(objectInputStream);
			// A null string stops the method before anything is applied.
			if (sPropertyMetadata == null)
				return;
			String sConstantMetadata = getNextParameter(objectInputStream);
			if (sConstantMetadata == null)
				return;
			String sGroups = getNextParameter(objectInputStream);
			if (sGroups == null)
				return;
			String sEditors = getNextParameter(objectInputStream);
			if (sEditors == null)
				return;
			String sRenderers = getNextParameter(objectInputStream);
			if (sRenderers == null)
				return;
			String sSharedName = getNextParameter(objectInputStream);
			if (sSharedName == null)
				return;
			String sSpecificName = getNextParameter(objectInputStream);
			if (sSpecificName == null)
				return;
			// Applied only after all seven strings were read; an IOException anywhere is swallowed
			// and leaves the table unchanged.
			setTableMetadata(providerFinder, sSharedName, sSpecificName,
				sPropertyMetadata, sConstantMetadata, sGroups, sRenderers,
				sEditors);
			byteArrayInputStream.close();
			objectInputStream.close();
			byteArrayInputStream = null;
			objectInputStream = null;
		} catch (IOException e) {
		}
	}

	/**
	 * Public entry to invokeULC for callers outside this class.
	 */
	public void doInvokeULC(String s, Object[] objsToSend) {
		invokeULC(s, objsToSend);
	}

	/**
	 * Method getClassStructure.
	 * 
	 * @return LightTableMetaData
	 */
	public LightTableMetaData getClassStructure() {
		// Requires a provider; before loading, provider is null.
		return provider.getTableMetadata();
	}

	/**
	 * Method getPropertyRegistry.
	 * 
	 * @return PropertyRegistry
	 */
	public PropertyRegistry getPropertyRegistry() {
		return m_propertyRegistry;
	}

	/**
	 * Method queueChange.
	 * 
	 * @param code
	 *            int
	 * @param sParam1
	 *            String
	 * @param sParam2
	 *            String
	 * @param sParam3
	 *            String
	 */
	private void queueChange(int code, String sParam1, String sParam2,
			String sParam3) {
		// Records only the code and its three string parameters; executeChanges maps the code back
		// to the edit method.
		PropertyTableModification command = new PropertyTableModification(code,
			sParam1, sParam2, sParam3);
		onlineChanges.add(command);
	}

	/**
	 * Method addEditClass.
	 * 
	 * @param sParentClassName
	 *            String
	 * @param theClass
	 *            String
	 */
	public void addEditClass(String sParentClassName, String theClass) {
		// With no provider yet, the edit is queued as code 1 and applied by loadInternal.
		if (provider != null) {
			try {
				StringBuffer buffer = new StringBuffer(theClass);
				// The parser needs the class terminator appended to the definition.
				buffer.append('\uf101');
				LightMetaClass newClass = provider.parseClassFromString(buffer
						.toString());
				String sNewClassName = newClass.getName();
				// A named parent receives the class as a subclass, replacing one of the same name;
				// if the parent is not found, the parsed class is discarded.
				if (sParentClassName.length() > 0) {
					LightMetaClass parentClass = provider.getTableMetadata()
							.findClass(sParentClassName);
					if (parentClass != null) {
						parentClass.deleteSubclass(sNewClassName);
						parentClass.addSubclass(newClass);
					}
				} else {
					// Top-level classes are replaced by name: the old class is deleted and the new
					// one added.
					provider.getTableMetadata().deleteClass(sNewClassName);
					provider.getTableMetadata().addClass(newClass);
				}
			} catch (MetadataTransportParsingException e1) {
				logSevereMessage(this.getClass(),
					"AddEditClass: Bad definition for class: " + theClass);
			}
		} else
			queueChange(1, sParentClassName, theClass, "");
	}

	/**
	 * Method addEditConstants.
	 * 
	 * @param theConstants
	 *            String
	 */
	public void addEditConstants(String theConstants) {
		LightTableDataProvider theProvider = provider;
		// When sharing, constants are edited on the external provider that owns them.
		if (provider != null && provider.getExternalProvider() != null)
			theProvider = (LightTableDataProvider) provider
					.getExternalProvider();
		if (theProvider != null) {
			LightConstantGroup group = theProvider
					.parseConstantGroupFromString(theConstants);
			// The constant factory and the list editor are both refreshed, so the new constants
			// show at once.
			m_propertyRegistry.getClientConstantFactory().loadConstantGroup(
				group);
			loadGroup(group.getName());
		} else
			queueChange(5, theConstants, "", "");
	}

	/**
	 * Method addEditProperty.
	 * 
	 * @param sClassName
	 *            String
	 * @param sProperty
	 *            String
	 */
	public void addEditProperty(String sClassName, String sProperty) {
		if (provider != null) {
			LightMetaClass matchClass = provider.getTableMetadata().findClass(
				sClassName);
			if (matchClass != null) {
				try {
					StringBuffer buffer = new StringBuffer(sProperty);
					// Properties need their own terminator before parsing; a class name that is
					// not found is ignored without a log entry.
					buffer.append('\uf103');
					provider.parsePropertyFromString(matchClass, buffer
							.toString());
				} catch (MetadataTransportParsingException e1) {
					logWarningMessage(this.getClass(),
						"AddEditProperty failed for classname " + sClassName
								+ ", prop: " + sProperty);
				}
			}
		} else
			queueChange(3, sClassName, sProperty, "");
	}

	/**
	 * Method deleteConstant.
	 * 
	 * @param sConstantGroupName
	 *            String
	 */
	public void deleteConstant(String sConstantGroupName) {
		LightTableDataProvider theProvider = provider;
		if (provider != null && provider.getExternalProvider() != null)
			theProvider = (LightTableDataProvider) provider
					.getExternalProvider();
		if (theProvider != null) {
			// The group goes from the provider and from the constant factory; no editor is
			// rebuilt.
			theProvider.removeConstantGroup(sConstantGroupName);
			m_propertyRegistry.getClientConstantFactory().removeConstantGroup(
				sConstantGroupName);
		} else
			queueChange(6, sConstantGroupName, "", "");
	}

	/**
	 * Method deleteField.
	 * 
	 * @param sClassName
	 *            String
	 * @param sFieldName
	 *            String
	 * @param iFieldId
	 *            int
	 */
	public void deleteField(String sClassName, String sFieldName, int iFieldId) {
		if (provider != null) {
			LightMetaClass match = provider.getTableMetadata().findClass(
				sClassName);
			if (match != null) {
				// A field is matched by name and id together; a missing class or field makes this
				// a no-op.
				LightPropertyDefinition fieldInfo = match.getField(sFieldName,
					iFieldId);
				if (fieldInfo != null) {
					match.removeField(fieldInfo);
				}
			}
		} else
			queueChange(4, sClassName, sFieldName, String.valueOf(iFieldId));
	}

	/**
	 * Method deleteClass.
	 * 
	 * @param sClassName
	 *            String
	 */
	public void deleteClass(String sClassName) {
		if (provider != null) {
			LightMetaClass match = provider.getTableMetadata().findClass(
				sClassName);
			if (match != null) {
				// Removing the matching Clazz as well keeps the displayed classes in step with the
				// metadata.
				provider.getTableMetadata().deleteClass(sClassName);
				clazzes.removeClazz(match);
			}
		} else
			queueChange(2, sClassName, "", "");
	}

	/**
	 * Method addConstantGroupPair.
	 * 
	 * @param sGroupName
	 *            String
	 * @param sKey
	 *            String
	 * @param sValue
	 *            String
	 */
	public void addConstantGroupPair(String sGroupName, String sKey,
			String sValue) {
		LightTableDataProvider theProvider = provider;
		if (provider != null && provider.getExternalProvider() != null)
			theProvider = (LightTableDataProvider) provider
					.getExternalProvider();
		if (theProvider != null) {
			// The group must already exist in that provider.
			LightConstantGroup group = theProvider.getConstantGroup(sGroupName);
			// Removing before adding replaces an existing key's value rather than leaving two
			// entries for it.
			group.removeConstant(sKey);
			group.addConstant(sKey, sValue);
			m_propertyRegistry.getClientConstantFactory()
					.addConstantGroupPair(group, sKey, sValue);
			loadGroup(sGroupName);
		} else
			queueChange(7, sGroupName, sKey, sValue);
	}

	/**
	 * Method removeConstantGroupPair.
	 * 
	 * @param sGroupName
	 *            String
	 * @param sKey
	 *            String
	 */
	public void removeConstantGroupPair(String sGroupName, String sKey) {
		LightTableDataProvider theProvider = provider;
		if (provider != null && provider.getExternalProvider() != null)
			theProvider = (LightTableDataProvider) provider
					.getExternalProvider();
		if (theProvider != null) {
			LightConstantGroup group = theProvider.getConstantGroup(sGroupName);
			group.removeConstant(sKey);
			m_propertyRegistry.getClientConstantFactory()
					.removeConstantGroupPair(group, sKey);
			loadGroup(sGroupName);
		} else
			queueChange(8, sGroupName, sKey, "");
	}

	/**
	 * Method editPropertyGroup.
	 * 
	 * @param sPropertyGroupName
	 *            String
	 * @param sDefn
	 *            String
	 * @param helpAllowed
	 *            boolean
	 */
	public void editPropertyGroup(String sPropertyGroupName, String sDefn,
			boolean helpAllowed) {
		LightTableDataProvider theProvider = provider;
		// Property groups are always edited on this component's own provider, even when constants
		// come from an external one.
		if (theProvider != null) {
			LightPropertyGroup propertyGroup = provider.getTableMetadata()
					.getPropertyGroup(sPropertyGroupName);
			LightPropertyGroup editedGroup = new LightPropertyGroup(
					sPropertyGroupName, sDefn);
			provider.replacePropertyGroup(propertyGroup, editedGroup);
			// Changes to be reflected instantly
			Group group = getFactory().getGroup(sPropertyGroupName, false);
			group.setHint(editedGroup.getHint());
			group.setIcon(editedGroup.getIcon());
			group.setHelpAllowed(helpAllowed);
			group.setHelperClass(editedGroup.getHelperClass());
			// The editor is shown only when the parsed definition allows help and names a helper
			// class; the helpAllowed argument does not affect this.
			group.setEditorVisible(editedGroup.isHelpAllowed()
					&& (editedGroup.getHelperClass() != null));
			getFactory().setGroup(sPropertyGroupName, group);
		} else
			queueChange(9, sPropertyGroupName, sDefn, "");
	}

	/**
	 * Method executeChanges.
	 * 
	 * @param onlineChanges
	 *            ArrayList<PropertyTableModification>
	 */
	private void executeChanges(
			ArrayList<PropertyTableModification> onlineChanges) {
		// Replays the records in the order they were queued; by then provider is set, so each call
		// edits the metadata directly instead of queueing again.
		for (PropertyTableModification change : onlineChanges) {
			int code = change.getCode();
			String sParam1 = change.getParam1();
			String sParam2 = change.getParam2();
			String sParam3 = change.getParam3();
			switch (code) {
			case 1:
				addEditClass(sParam1, sParam2);
				break;
			case 2:
				deleteClass(sParam1);
				break;
			case 3:
				addEditProperty(sParam1, sParam2);
				break;
			case 4:
				// An empty id text becomes 0 here, whereas executeCommands turns an empty id into
				// -1.
				if (sParam3.length() > 0)
					deleteField(sParam1, sParam2, Integer.valueOf(sParam3));
				else
					deleteField(sParam1, sParam2, 0);
				break;
			case 5:
				addEditConstants(sParam1);
				break;
			case 6:
				deleteConstant(sParam1);
				break;
			case 7:
				addConstantGroupPair(sParam1, sParam2, sParam3);
				break;
			case 8:
				removeConstantGroupPair(sParam1, sParam2);
				break;
			case 9:
				editPropertyGroup(sParam1, sParam2, Boolean.valueOf(sParam3));
				break;
			}
		}
	}

	/**
	 * Method getProviderFinder.
	 * 
	 * @return IProviderFinder
	 */
	public IProviderFinder getProviderFinder() {
		return providerFinder;
	}

	/**
	 * Method setProviderFinder.
	 * 
	 * @param providerFinder
	 *            IProviderFinder
	 */
	@Override
	public void setProviderFinder(IProviderFinder providerFinder) {
		this.providerFinder = providerFinder;
	}

	public void shutdown() {
		// Every part is released and set to null, so the component must not be used after this.
		if (accessor != null)
			accessor.releaseEverything();
		accessor = null;
		if (provider != null)
			provider.releaseEverything();
		provider = null;
		if (baseProvider != null)
			baseProvider.releaseEverything();
		baseProvider = null;
		onlineChanges = null;
		if (m_propertyFactory != null)
			m_propertyFactory.releaseEverything();
		m_propertyFactory = null;
		if (m_propertyRegistry != null)
			m_propertyRegistry.releaseEverything();
		m_propertyRegistry = null;
		if (m_Display_propertyInspector != null)
			m_Display_propertyInspector.releaseEverything();
		m_Display_propertyInspector = null;
		if (clazzes != null)
			clazzes.releaseEverything();
		clazzes = null;
		providerFinder = null;
	}

	/**
	 * Method logWarningMessage.
	 * 
	 * @param cls
	 *            Class
	 * @param s
	 *            String
	 */
	public static void logWarningMessage(Class cls, String s) {
		// Each message is prefixed with the given class name and ": ".
		logger.warning(cls.getName() + ": " + s);

	}

	/**
	 * Method logInfoMessage.
	 * 
	 * @param cls
	 *            Class
	 * @param s
	 *            String
	 */
	public static void logInfoMessage(Class cls, String s) {
		// Same format as logWarningMessage, at INFO level.
		logger.info(cls.getName() + ": " + s);

	}

	/**
	 * Method logSevereMessage.
	 * 
	 * @param cls
	 *            Class
	 * @param s
	 *            String
	 */
	public static void logSevereMessage(Class cls, String s) {
		// Same format as logWarningMessage, at SEVERE level.
		logger.severe(cls.getName() + ": " + s);

	}
}
