/*
 * Holds the table metadata for one GenericTableDataProvider: constant groups, editor and renderer
 * component definitions, and a LightClassStructure that owns the property groups and meta classes.
 * Once setExternalProvider has been given a provider, every constant, editor and renderer call is
 * forwarded to that provider's own metadata and the local lists are left untouched. Property group
 * and class calls always go to the local class structure, whatever external provider is set.
 * makeClone copies the local collections into a new instance. releaseEverything drops all
 * references when the metadata is no longer needed.
 */
package ch.abacus.ulc.shared.pi.provider.structure;

import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;

import java.util.ArrayList;
import java.util.HashMap;

public class LightTableMetaData
{
   /**
    * Local constant groups. Lookups and removals scan this list by name. constantGroupMap is
    * filled only by makeClone and trimmed by removeConstantGroup; the add methods leave it
    * unchanged.
    */
   ArrayList<LightConstantGroup>                  constantGroups   = new ArrayList<LightConstantGroup>(0);
   HashMap<String, LightConstantGroup>            constantGroupMap = new HashMap<String, LightConstantGroup>(509);

   ArrayList<LightClientComponentDefinition>      editors          = new ArrayList<LightClientComponentDefinition>(0);
   /**
    * Editor definitions keyed by the method name passed to addEditorMethod. The editors list holds
    * the same objects in insertion order.
    */
   HashMap<String, LightClientComponentDefinition> editorMap       = new HashMap<String, LightClientComponentDefinition>(61);

   ArrayList<LightClientComponentDefinition>      renderers        = new ArrayList<LightClientComponentDefinition>(0);
   HashMap<String, LightClientComponentDefinition> rendererMap     = new HashMap<String, LightClientComponentDefinition>(61);

   /**
    * Replaced only by makeClone on a clone or nulled by releaseEverything; otherwise it is the
    * instance created in the constructor.
    */
   LightClassStructure                            classStructure;

   GenericTableDataProvider                                provider         = null;

   /**
    * Kept here so that makeClone can pass the same name-only setting on to the clone's class
    * structure.
    */
   private boolean                                bNameOnly;
   /**
    * When non-null, this provider's metadata answers every constant, editor and renderer call in
    * place of the local fields.
    */
   GenericTableDataProvider                       externalProvider;

   /**
    * Leaves bNameOnly false and does not call setNameOnly on the new class structure.
    */
   public LightTableMetaData(GenericTableDataProvider provider)
   {
      this.provider = provider;
      classStructure = new LightClassStructure(provider);
   }

   /**
    * The flag is stored in the bNameOnly field and handed to the class structure.
    */
   public LightTableMetaData(GenericTableDataProvider provider, boolean bNameOnly)
   {
      this.provider = provider;
      classStructure = new LightClassStructure(provider);
      this.bNameOnly = bNameOnly;
      classStructure.setNameOnly(bNameOnly);
   }

   public GenericTableDataProvider getExternalProvider()
   {
      return externalProvider;
   }

   /**
    * Returns the live list rather than a copy, so callers that change it change the stored groups.
    */
   public ArrayList<LightConstantGroup> getConstantGroups()
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().getConstantGroups();
      }
      else
      {
         return constantGroups;
      }
   }

   /**
    * Always appends a new group, even when a group with the same name already exists;
    * getConstantGroup then returns the earlier one, because it stops at the first match.
    */
   public LightConstantGroup addConstantGroup(String className)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider!=null)
      {
         return externalProvider.getTableMetadata().addConstantGroup(className);
      }
      else
      {
         LightConstantGroup newConstantGroup = new LightConstantGroup(className);
         constantGroups.add(newConstantGroup);
         return newConstantGroup;
      }
   }
   
   /**
    * Replaces by name: any existing group with the same name is removed first, then the given
    * instance is appended at the end of the list.
    */
   public void addConstantGroup(LightConstantGroup constantGroup)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      String name = constantGroup.getName();
      
      if(externalProvider!=null)
      {
         externalProvider.getTableMetadata().removeConstantGroup(name);
         
         externalProvider.getTableMetadata().addConstantGroup(constantGroup);
      }
      else
      {
         removeConstantGroup(name);
      
         constantGroups.add(constantGroup);
      }
   }

   /**
    * Linear scan that returns the first group whose name equals the argument, or null when none
    * matches.
    */
   public LightConstantGroup getConstantGroup(String sConstantName)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().getConstantGroup(sConstantName);
      }
      else
      {
         for(LightConstantGroup constantGroup : constantGroups)
         {
            if(constantGroup.getName().equals(sConstantName))
            {
               return constantGroup;
            }
         }

         return null;
      }
   }

   public LightPropertyGroup getPropertyGroup(String sGroup)
   {
      return classStructure.getPropertyGroup(sGroup);
   }

   public LightPropertyGroup addPropertyGroup(String sGroup)
   {
      return classStructure.addPropertyGroup(sGroup);
   }

   public LightPropertyGroup addPropertyGroup(LightPropertyGroup newGroup)
   {
      return classStructure.addPropertyGroup(newGroup);
   }

   public void removePropertyGroup(String sGroup)
   {
      classStructure.removePropertyGroup(sGroup);
   }

   public ArrayList<LightPropertyGroup> getPropertyGroups()
   {
      return classStructure.getPropertyGroups();
   }

   /**
    * Depth-first search: each top-level group is tested itself, then its nested groups are
    * searched through its own findPropertyGroupById before the next top-level group is checked.
    * The first match wins and null means the id was not found anywhere.
    */
   public LightPropertyGroup findPropertyGroupById(int groupId)
   {
      ArrayList<LightPropertyGroup> groups = getPropertyGroups();
      for(LightPropertyGroup group : groups)
      {
         if(group.getId() == groupId)
         {
            return group;
         }
         else
         {
            LightPropertyGroup searchGroup = group.findPropertyGroupById(groupId);
            if(searchGroup != null)
            {
               return searchGroup;
            }
         }
      }
      return null;
   }

   public LightClientComponentDefinition getEditorMethod(String sGroup)                   
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().getEditorMethod(sGroup);
      }
      else
      {
         return editorMap.get(sGroup);
      }
   }

   /**
    * A second call with the same name replaces the map entry, so getEditorMethod returns the
    * newest definition, while the editors list keeps both entries.
    */
   public LightClientComponentDefinition addEditorMethod(String sMethodName, boolean bUseConstants)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().addEditorMethod(sMethodName, bUseConstants);
      }
      else
      {
         LightClientComponentDefinition clientComponent = new LightClientComponentDefinition(sMethodName, bUseConstants);
         editorMap.put(sMethodName, clientComponent);
         editors.add(clientComponent);          
         return clientComponent;
      }
   }

   /**
    * In the local branch getEditorMethod reads editorMap, because externalProvider is null here.
    * The same object is then removed from both the map and the list so they stay in step.
    */
   public void removeEditorMethod(String sMethodName)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      
      if(externalProvider != null)
      {
         externalProvider.getTableMetadata().removeEditorMethod(sMethodName);
      }
      else
      {
         LightClientComponentDefinition clientComponent = getEditorMethod(sMethodName);
         if(clientComponent != null)
         {
            editorMap.remove(sMethodName);
            editors.remove(clientComponent);
         }
      }
   }

   public ArrayList<LightClientComponentDefinition> getEditors()
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().getEditors();
      }
      else
      {
         return editors;
      }
   }

   /**
    * Reaches this branch only with no external provider, so getEditors returns the local list.
    * Linear scan that returns the first definition with a matching id, or null.
    */
   public LightClientComponentDefinition findEditorGroupById(int methodId)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().findEditorGroupById(methodId);
      }
      else
      {
         ArrayList<LightClientComponentDefinition> methods = getEditors();
         for(LightClientComponentDefinition clientComponent : methods)
         {
            if(clientComponent.getId() == methodId)
            {
               return clientComponent;
            }
         }
         return null;
      }

   }

   public LightClientComponentDefinition getRendererMethod(String sGroup)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().getRendererMethod(sGroup);
      }
      else
      {
         return rendererMap.get(sGroup);
      }
   }

   /**
    * Mirrors addEditorMethod for renderers: a new definition is stored in rendererMap under the
    * method name and appended to renderers.
    */
   public LightClientComponentDefinition addRendererMethod(String sMethodName, boolean bUseConstants)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().addRendererMethod(sMethodName, bUseConstants);
      }
      else
      {
         LightClientComponentDefinition clientComponent = new LightClientComponentDefinition(sMethodName, bUseConstants);
         rendererMap.put(sMethodName, clientComponent);
         renderers.add(clientComponent);          
         return clientComponent;
      }
   }

   /**
    * Removes from both rendererMap and renderers, so the name lookup and the list stay consistent.
    * Nothing happens when the name is unknown.
    */
   public void removeRendererMethod(String sMethodName)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         externalProvider.getTableMetadata().removeRendererMethod(sMethodName);
      }
      else
      {
         LightClientComponentDefinition clientComponent = getRendererMethod(sMethodName);
         if(clientComponent != null)
         {
            rendererMap.remove(sMethodName);
            renderers.remove(clientComponent);
         }
      }
   }

   public ArrayList<LightClientComponentDefinition> getRenderers()
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().getRenderers();
      }
      else
      {
         return renderers;
      }
   }

   /**
    * Same id scan as findEditorGroupById, applied to the local renderer list.
    */
   public LightClientComponentDefinition findRendererGroupById(int methodId)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         return externalProvider.getTableMetadata().findRendererGroupById(methodId);
      }
      else
      {
         ArrayList<LightClientComponentDefinition> methods = getRenderers();
         for(LightClientComponentDefinition clientComponent : methods)
         {
            if(clientComponent.getId() == methodId)
            {
               return clientComponent;
            }
         }
         return null;
      }

   }

   /**
    * Removes only the first group found with this name; a second group with the same name, added
    * through addConstantGroup(String), stays in the list.
    */
   public void removeConstantGroup(String sConstantGroupName)
   {
      GenericTableDataProvider externalProvider = getExternalProvider();
      if(externalProvider != null)
      {
         externalProvider.getTableMetadata().removeConstantGroup(sConstantGroupName);
      }
      else
      {
         LightConstantGroup group = getConstantGroup(sConstantGroupName);
         if(group != null)
         {
            constantGroups.remove(group);
            constantGroupMap.remove(sConstantGroupName);
         }
      }
   }

   public LightClassStructure getClassStructure()
   {
      return classStructure;
   }
   
   public void resetClassStructure()
   {
      classStructure.resetClassStructure();
   }

   public boolean addClass(LightMetaClass newClass)
   {
      return classStructure.addClass(newClass);
   }
   
   public void registerClass(LightMetaClass newClass)
   {
      classStructure.registerClass(newClass);
   }

   public LightMetaClass getClassMetadata(String sClassName)
   {
      return classStructure.getClassMetadata(sClassName);
   }

   public ArrayList<LightMetaClass> getClasses()
   {
      return classStructure.getClasses();
   }

   public LightMetaClass findClass(ArrayList<LightMetaClass> classList, String name)
   {
      return classStructure.findClass(classList, name);
   }

   public LightMetaClass findClass(String name)
   {
      return classStructure.findClass(name);
   }

   public void deleteClass(String sClassName)
   {
      classStructure.deleteClass(sClassName);
   }

   /**
    * Copies only the local collections, even when an external provider is set. externalProvider
    * itself is not carried over, so the clone answers from its own lists. Each group and
    * definition is copied through its own makeClone, so editing the clone does not change this
    * instance's entries.
    */
   public LightTableMetaData makeClone(boolean bCloneClassStructure)
   {
      // The constructor gives the clone a fresh class structure for the same provider. That fresh
      // structure is what the clone keeps when bCloneClassStructure is false.
      LightTableMetaData tableMetadata = new LightTableMetaData(provider);
      // Runs before the class structure may be replaced below, so when bCloneClassStructure is
      // true the copied structure is not passed this flag here.
      tableMetadata.setNameOnly(bNameOnly);

      tableMetadata.constantGroups = new ArrayList<LightConstantGroup>(0);
      tableMetadata.constantGroupMap = new HashMap<String, LightConstantGroup>(509);
      for(LightConstantGroup group : constantGroups)
      {
         LightConstantGroup newGroup = group.makeClone();
         tableMetadata.constantGroups.add(newGroup);
         tableMetadata.constantGroupMap.put(group.getName(), newGroup);
      }

      tableMetadata.editors = new ArrayList<LightClientComponentDefinition>(0);
      tableMetadata.editorMap = new HashMap<String, LightClientComponentDefinition>(61);
      for(LightClientComponentDefinition defn : editors)
      {
         LightClientComponentDefinition newDefn = defn.makeClone();
         tableMetadata.editors.add(newDefn);
         // Keys the cloned editorMap by getClientComponentClassName rather than by the name given
         // to addEditorMethod, so getEditorMethod on the clone looks entries up by that class
         // name.
         tableMetadata.editorMap.put(defn.getClientComponentClassName(), newDefn);
      }

      tableMetadata.renderers = new ArrayList<LightClientComponentDefinition>(0);
      tableMetadata.rendererMap = new HashMap<String, LightClientComponentDefinition>(61);
      for(LightClientComponentDefinition defn : renderers)
      {
         LightClientComponentDefinition newDefn = defn.makeClone();
         tableMetadata.renderers.add(newDefn);
         tableMetadata.rendererMap.put(defn.getClientComponentClassName(), newDefn);
      }

      if(bCloneClassStructure)
      {
         tableMetadata.classStructure = classStructure.makeClone();
      }

      return tableMetadata;
   }

   /**
    * Updates the class structure as well, so the field and the structure's setting match.
    */
   public void setNameOnly(boolean bNameOnly)
   {
      this.bNameOnly = bNameOnly;
      classStructure.setNameOnly(bNameOnly);
   }

   /**
    * Passing null switches forwarding off again; the local lists then answer, with whatever they
    * held before forwarding began.
    */
   public void setExternalProvider(GenericTableDataProvider externalProvider)
   {
      this.externalProvider = externalProvider;
   }

   public void replacePropertyGroup(LightPropertyGroup propertyGroup, LightPropertyGroup editedGroup)
   {
      classStructure.replacePropertyGroup(propertyGroup, editedGroup);
   }

   public GenericTableDataProvider getProvider()
   {
      return provider;
   }

   /**
    * Reports only the local lists, ignoring any external provider. Each entry appends itself to
    * the shared builder and returns it, the class structure adds its part last, and the whole text
    * goes out as one info message.
    */
   public void report()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("****** LightTableMetaData ******").append("\n\n");

      builder.append("*** Constant Groups ***" + "\n");
      for(LightConstantGroup group : constantGroups)
      {
         builder = group.report(builder);
      }

      builder.append("*** Editor Info ***" + "\n");
      for(LightClientComponentDefinition editorInfo : editors)
      {
         builder = editorInfo.report(builder);
      }

      builder.append("*** Renderer Info ***" + "\n");
      for(LightClientComponentDefinition rendererInfo : renderers)
      {
         builder = rendererInfo.report(builder);
      }

      builder.append("\n");

      builder.append("*** Class Stucture Info ***" + "\n");
      builder.append("\n");

      builder = classStructure.report(builder);

      builder.append("\n");

      GenericTableDataProvider.logInfoMessage(getClass(), builder.toString());

   }

   /**
    * Nulls all collections and both providers. getProvider and getExternalProvider then return
    * null, and calls that reach the lists or the class structure return null or throw
    * NullPointerException, so the instance should not be used afterwards.
    */
   public void releaseEverything()
   {
      constantGroups = null;
      constantGroupMap = null;
      editors = null;
      editorMap = null;
      renderers = null;
      rendererMap = null;

      // Checked because the class structure may already be null, for example after an earlier call
      // to this method.
      if(classStructure != null)
      {
         classStructure.releaseEveryting();
      }
      classStructure = null;

      externalProvider = null;
      provider = null;
   }
}
