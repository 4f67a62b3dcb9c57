/*
 * Holds value editors by class name or by class-plus-key. Each registration is mirrored in two
 * lists that share indexes, so getEditors can return the editors in registration order. Lookups
 * fall back to the "-default-" editor, and reset swaps an editor while moving it to the end of
 * that order.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ClientPropertyValueEditorRegistry
{

   private WeakHashMap<String, PropertyValueEditorInterface> map                                                   = new WeakHashMap<String,PropertyValueEditorInterface>(127);
   /**
    * list and names are parallel: index i in one belongs to index i in the other, and reset relies
    * on this.
    */
   ArrayList<PropertyValueEditorInterface>                    list                                                = new ArrayList<PropertyValueEditorInterface>(0);
   ArrayList<String>                                          names                                               = new ArrayList<String>(0);

   private UIAClientServerPropertyTableComponent clientComponent;


   public void register(String sClassName, PropertyValueEditorInterface infc)
   {
      map.put(sClassName, infc);
      list.add(infc);
      // Registering the same name twice overwrites the map entry but appends a second element to
      // each list.
      names.add(sClassName);
   }

   public void releaseEverything()
   {
      list = null;
      map = null;
      clientComponent = null;
   }

   public void reset(String sClassName, PropertyValueEditorInterface infc)
   {
      map.remove(sClassName);
      map.put(sClassName, infc);

      int iIndex = names.indexOf(sClassName);
      // A name that never went through register or registerCustomEditor is only put in the map and
      // stays out of getEditors.
      if (iIndex != -1)
      {
         names.remove(iIndex);
         list.remove(iIndex);

         // Re-adding at the end moves the replaced editor to the last position returned by
         // getEditors.
         names.add(sClassName);
         list.add(infc);
      }


   }

   public PropertyValueEditorInterface get(String sClassName)
   {
      PropertyValueEditorInterface infc = map.get(sClassName);
      if (infc == null) infc = map.get("-default-");
      return infc;
   }

   public PropertyValueEditorInterface[] getEditors()
   {
      // Copies into a new array, so replacing array slots does not change the registry.
      PropertyValueEditorInterface[] editors = new PropertyValueEditorInterface[list.size()];
      for (int i = 0 ; i < list.size() ; i++)
         editors[i] = list.get(i);
      return editors;
   }

   public void registerCustomEditor(String className, String sUniqueKey, PropertyValueEditorInterface infc)
   {
      // Uses the same "class|key" form as the renderer registry, so "Table" and "columns" give
      // "Table|columns".
      String sKey = className + "|" + sUniqueKey;
      map.put(sKey,infc);
      list.add(infc);
      names.add(sKey);
   }

   public PropertyValueEditorInterface getCustomEditor(String className, String sUniqueKey)
   {
      String sKey = className + "|" + sUniqueKey;
      return map.get(sKey);
   }

   public void setClientComponent(UIAClientServerPropertyTableComponent clientComponent)
   {
      this.clientComponent = clientComponent;
   }

   public UIAClientServerPropertyTableComponent getClientComponent()
   {
      return clientComponent;
   }

}
