/*
 * Maps class names, and class-plus-property keys, to renderers for property values, with a shared
 * fallback entry and a reference to the owning table component.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class ClientPropertyRendererRegistry
{

   private WeakHashMap<String, PropertyRendererInterface>    map                                                     = new WeakHashMap<String, PropertyRendererInterface>(127);

   private UIAClientServerPropertyTableComponent clientComponent;

   // Keeps the built custom renderer keys strongly reachable so the weak map keeps their entries.
   private Set<String> customKeys = new HashSet<String>();

   public void register(String sClassName, PropertyRendererInterface infc)
   {
      map.put(sClassName, infc);
   }

   public void releaseEverything()
   {
      clientComponent = null;
      map = null;
   }

   public PropertyRendererInterface get(String sClassName)
   {
      PropertyRendererInterface infc = map.get(sClassName);
      // A class with no renderer of its own gets the one registered under "-default-", or null if
      // there is none.
      if (infc == null) infc = map.get("-default-");
      return infc;
   }

   public void registerCustomRenderer(String className, String sLongPropertyName, PropertyRendererInterface infc)
   {
      // Custom keys join the class name and the long property name with a bar, so "Button" and
      // "text" give "Button|text".
      String sKey = className+"|"+sLongPropertyName;
      customKeys.add(sKey);
      register(sKey,infc);
   }

   public void setClientComponent(UIAClientServerPropertyTableComponent clientComponent)
   {
      this.clientComponent = clientComponent;
   }

   public UIAClientServerPropertyTableComponent getClientComponent()
   {
      return clientComponent;
   }

   public PropertyRendererInterface getCustomRenderer(String classname,String sKey)
   {
      // There is no default fallback here; a missing custom renderer returns null.
      return map.get(classname+"|"+sKey);
   }

}
