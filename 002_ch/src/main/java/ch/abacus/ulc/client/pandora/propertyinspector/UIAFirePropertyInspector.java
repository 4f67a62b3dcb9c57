package ch.abacus.ulc.client.pandora.propertyinspector;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.client.pi.core.Clazz;
import ch.abacus.ulc.client.pi.core.Clazzes;
import ch.abacus.ulc.client.pi.core.Group;
import ch.abacus.ulc.client.pi.core.Properties;
import ch.abacus.ulc.client.pi.core.Property;
import ch.abacus.ulc.client.pi.core.PropertyFactory;
import ch.abacus.ulc.client.pi.core.PropertyRendererInterface;
import ch.abacus.ulc.client.pi.core.PropertyValueEditorInterface;
import ch.abacus.ulc.client.pi.core.Propz;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.shared.pi.MetadataTransportParsing;
import ch.abacus.ulc.shared.pi.provider.LightTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightClientComponentDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightConstructorParameterDefinition;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;

import com.ulcjava.base.client.UIComponent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Property inspector that keeps each group's folded state across reloads of the class list.
 */
public class UIAFirePropertyInspector extends UIAClientServerPropertyTableComponent implements IValidationSourceCheck {

	private String[] groups;
	private static final Logger logger = Logger.getLogger(UIAFirePropertyInspector.class.getName());
	
	public UIAFirePropertyInspector() {
		super();
		// Loading stays threaded unless isAbaMoviePlayingOrRecording() reports true.
		bThreadedLoading=true;
		
		if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
			bThreadedLoading=false;
		}
		bUseIdentificationToDiscriminateProps=true;
	}

	@Override
	public boolean validationCheck(UIComponent target) {
		return false;
	}

	@Override
	public boolean isULCFire() {
		return true;
	}

        
	@Override
	protected void postInitializeState() {
        super.postInitializeState();

        
    }

	
	@Override
	public LightTableDataProvider createProvider(MetadataTransportParsing constants, MetadataTransportParsing classes,
			MetadataTransportParsing groups, MetadataTransportParsing renderers, MetadataTransportParsing editors,boolean cloneable) {
		// The cloneable argument is ignored, and the provider is always cloneable.
		LightTableDataProvider provider= new LightTableDataProvider(constants, classes, groups, renderers, editors,true);
		provider.setCloneable(true);
		return provider;
	}

	@Override
	protected boolean isProviderEditable() {
		return true;
	}
	/**
	 * Creates a custom editor for use with the property inspector specified by
	 * the object name and property name.
	 */
	@Override
	public PropertyValueEditorInterface registerCustomEditor(String className, Propz prop, String sCustomEditor) {
		
		// Editors are cached per class name and property id. A cached one is returned without
		// parsing sCustomEditor.
		PropertyValueEditorInterface oldEditor= getPropertyRegistry().getValueEditorRegistry().getCustomEditor(className, String.valueOf(prop.getID()));
		if (oldEditor!=null) {
			return oldEditor;
		}
		
		// sCustomEditor must be a decimal index into the editor definitions. Other text throws
		// NumberFormatException.
		int iClassNumber=Integer.parseInt(sCustomEditor);
		LightClientComponentDefinition component=getClassStructure().getEditors().get(iClassNumber);
		PropertyValueEditorInterface editor; 
		if (component.bUseConstantList) {
			String sConstantTypes=component.getConstantType();
			editor = getPropertyRegistry().getEditor(className, sConstantTypes);
		} else {
			editor = (PropertyValueEditorInterface) getInstance(component);			
		}
		
		// If the constant-list lookup found nothing, reflection is tried. The editor can still be
		// null here and is registered as is.
		if (editor==null) {
			editor = (PropertyValueEditorInterface) getInstance(component);
		}

		getPropertyRegistry().registerCustomEditor(className, String.valueOf(prop.getID()), editor);
		return editor;
	}

	/**
	 * Creates a custom renderer for use with the proeprty inspector specified
	 * by the object name and property name.
	 */
	@Override
	public PropertyRendererInterface registerCustomRenderer(String className, Propz property, String sCustomRenderer) {
		// Same caching, index parsing and fallback as registerCustomEditor, using the renderer
		// definitions.
		PropertyRendererInterface oldRenderer= getPropertyRegistry().getRendererRegistry().getCustomRenderer(className, String.valueOf(property.getID()));
		if (oldRenderer!=null) {
			return oldRenderer;
		}
		
		int iClassNumber=Integer.parseInt(sCustomRenderer);
		LightClientComponentDefinition component=getClassStructure().getRenderers().get(iClassNumber);

		PropertyRendererInterface renderer; 
		
		if (component.bUseConstantList) {
			String sConstantTypes=component.getConstantType();
			renderer = getPropertyRegistry().getRenderer(className, sConstantTypes);
		} else {
			renderer = (PropertyRendererInterface) getInstance(component);			
		}
		
		if (renderer==null) {
			renderer = (PropertyRendererInterface) getInstance(component);
		}

		getPropertyRegistry().registerCustomRenderer(className,
				String.valueOf(property.getID()), renderer);
		return renderer;
	}


	
	/** This method is used to load object classes into the Property Inspector
	 * from a tree selection on an ObjectInspector instance.
	 */
	@Override
	public void loadClasses() {
		Clazzes clazzes = getPropertyInspector().getModel().getClazzes();

		// Fold states are captured before the classes are reloaded. With no classes, groups keeps
		// its earlier value, e.g. one set by setGroupFoldedStatus.
		if (clazzes.size() != 0) {
			groups=readFoldedGroupStatus();
		}
		
		// Groups are added to the factory before super.loadClasses() runs.
		loadGroups();

		
		super.loadClasses();
		
		// Find all the groups we've got in the property table, save them into a map and
		// use this map to reapply the folded state on them, similar to the folded columns
		// in a TreeTable....
		
		
		Map<String,Group> groupMap=new HashMap<String,Group>();
		try {
			findGroups(groupMap,clazzes);
			
			// If groups was never set, there are no fold states to reapply.
			for (String groupName:groups!=null ? groups : new String[0]) {
				// Entries look like "key=1" or "key=0". getGroupKey removes '=' from keys, so the
				// split gives at most two parts. A missing or non-"1" state unfolds the group.
				String[] groupPair=groupName.split("=");
				Group group=groupMap.get(groupPair[0]);
				if (group!=null) {
					group.setFolded(groupPair.length>1 && "1".equals(groupPair[1]));
				}
			}
			
			getPropertyInspector().getModel().changeSelection();

		} catch (RuntimeException rte) {
			logWarningMessage(getClass(), "RuntimeException: " + rte);
		}
	}

	/** This method is executed from within loadGroups. It is used to load
	 * all the subgroups within a group during the transfer of the "groups"-data.
	 * @param parentGroup the group whose subgroups are loaded
	 */

	public void loadSubgroups(LightPropertyGroup parentGroup) {
		// Recurses through the whole subtree. Children are attached to the factory group looked up
		// by the parent's name.
		PropertyFactory propertyFactory = getFactory();
		ArrayList<LightPropertyGroup> propertyGroups = parentGroup.getChildren();
		Group matchingGroup= propertyFactory.getGroup(parentGroup.getName(), false);
		for (LightPropertyGroup group:propertyGroups) {
			propertyFactory.addGroup(matchingGroup, group.getName());
			loadSubgroups(group);
		}
	}

	/** This method is used to load groups into the Property Inspector
	 * from a tree selection on an ObjectInspector instance.
	 */
	public void loadGroups() {
		PropertyFactory propertyFactory = getFactory();
		ArrayList<LightPropertyGroup> propertyGroups = provider.getTableMetadata().getPropertyGroups();
		
		// Top-level groups get a null parent.
		for (LightPropertyGroup group:propertyGroups) {
			propertyFactory.addGroup(null,group.getName());
			loadSubgroups(group);
		}

	}

	
	/**
	 * Get an instance of a custom property editor/renderer instance from an {@link LightClientComponentDefinition}.
	 * @param defn The {@link LightClientComponentDefinition} which desribes the object
	 * that is to be returned.
	 * @return An instance of the object defined by the 
	 * {@link LightClientComponentDefinition}
	 */
	public Object getInstance(LightClientComponentDefinition defn) {
		// getConstructor needs a public constructor whose parameter classes match exactly.
		// Reflection failures are logged and give null.
		Constructor constr;
		String sClassName = defn.getClientComponentClassName();
		int paramCount = defn.getParameters().size();
		Class[] paramClasses = new Class[paramCount];
		Object[] params = new Object[paramCount];
		Class instanceClass = null;

		try {
			instanceClass = Class.forName(sClassName);
			
			for (int i = 0; i < paramCount; i++) {
				paramClasses[i] = defn.getParameters().get(i).getParameterClass();
				params[i] = defn.getParameters().get(i).getParameterValue();
			}
			constr = instanceClass.getConstructor(paramClasses);
			return constr.newInstance(params);

		} catch (ClassNotFoundException e) {
			logWarningMessage(getClass(), "ClassNotFoundException: " + e);
		} catch (IllegalAccessException e) {
			logWarningMessage(getClass(), "IllegalAccessException: " + e);
		} catch (NoSuchMethodException e) {
			logWarningMessage(getClass(), "NoSuchMethodException: " + e);
		} catch (InvocationTargetException e) {
			logWarningMessage(getClass(), "InvocationTargetException: " + e);
		} catch (InstantiationException e) {
			logWarningMessage(getClass(), "InstantiationException: " + e);
		}
		return null;
	}



  /**
   * Stores a copy of the given folded group status entries.
   */
  public void setGroupFoldedStatus(String[] groups) {
    // Copies the array so later changes by the caller do not affect the stored states. A null
    // argument throws NullPointerException.
    this.groups = new String[groups.length];
    System.arraycopy(groups,0,this.groups,0,groups.length);
  }

  /**
   * Also walks each class's inheritance recursively. Groups with the same key overwrite earlier
   * entries, so the last one found wins.
   */
  private void findGroups(Map<String,Group> groupMap, Clazzes clazzes) {
	  for (int iClass=0;iClass<clazzes.size();iClass++) {
		  Clazz clazz=clazzes.get(iClass);
		  Properties properties=clazz.getProperties();
		  for (int iProperty=0;iProperty<properties.size();iProperty++) {
			  Property property=properties.get(iProperty);
			  Group group=property.getGroup();
			  findInternalGroups(groupMap,group);
		  }
		  findGroups(groupMap, clazz.getInheritance());
	  }
  }
  private void findInternalGroups(Map<String,Group>groupMap,Group group) {
	  if (group!=null) {
		  groupMap.put(getGroupKey(group.getName()), group);
		  for (int iGroup=0;iGroup<group.getGroups().size();iGroup++) {
			  findInternalGroups(groupMap,group.getGroups().get(iGroup));
		  }
	  }
  }
  
  private String[] readFoldedGroupStatus() {
	  
	  Map<String,Group> groupMap = new HashMap<String, Group>();
	  Clazzes clazzes=getPropertyInspector().getModel().getClazzes();
	  findGroups(groupMap, clazzes);
	  Iterator<Map.Entry<String, Group>> iterator=groupMap.entrySet().iterator();
	  List<String> groupStatus=new ArrayList<String>();
	  while (iterator.hasNext()) {
		  Map.Entry<String, Group> entry=iterator.next();
		  // Map order is unspecified, so the order of entries is too.
		  groupStatus.add(entry.getKey()+"="+(entry.getValue().isFolded() ? "1" : "0"));  
	  }
	  
	  
      return groupStatus.toArray(new String[groupStatus.size()]);
  }

  /**
   * Returns nothing. It reads the current fold states and passes them through invokeULC as
   * "setGroupFoldedStatus".
   */
  public void getGroupStatus() {
	  String[] currentGroupStatus = readFoldedGroupStatus();
	  invokeULC("setGroupFoldedStatus", new Object[] {currentGroupStatus});
  }
  
  /**
   * Maps each listed character to '_' so a key can never contain '=' and break the "key=state"
   * split. Example: "a=b[1]" becomes "a_b_1_".
   */
  private String getGroupKey(String key) {
	  key=key.replace("<", "_");
	  key=key.replace(">", "_");
	  key=key.replace("/", "_");
	  key=key.replace("\\", "_");
	  key=key.replace("\"", "_");
	  key=key.replace("]", "_");
	  key=key.replace("[", "_");
	  key=key.replace("=", "_");
	  
	  return key;
  }

public static void logWarningMessage(Class cls,String s) {
	logger.warning(cls.getName()+": "+s);
}

public static void logInfoMessage(Class cls,String s) {
	logger.info(cls.getName()+": "+s);
}

public static void logSevereMessage(Class cls,String s) {
	logger.severe(cls.getName()+": "+s);
}


}
