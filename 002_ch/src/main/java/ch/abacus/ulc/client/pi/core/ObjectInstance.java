/*
 * Identifies one object by its object name and class name, and carries its Clazz.
 */
package ch.abacus.ulc.client.pi.core;

public class ObjectInstance
{

   private String className;
   private String objectName;
   private Clazz  clazz;

   public ObjectInstance(String sObjectName,String sClassName,Clazz clazz)
   {
      this.className  = sClassName;
      this.objectName = sObjectName;
      this.clazz      = clazz;
   }

   public String getClassName() {return className;}

   public String getObjectName() {return objectName;}

   public Clazz getClazz() {return clazz;}

   public int hashCode()
   {
      return 1; // constant on purpose: hashed collections fall back to equals
   }

   public boolean equals(Object object)
   {
      if (object instanceof ObjectInstance)
      {
         ObjectInstance obj = (ObjectInstance) object;
         // Equality uses only the class and object names, so two instances with different Clazz
         // objects still match.
         if (className.equals(obj.getClassName()))
            if (objectName.equals(obj.getObjectName()))
            return true;
      }
      return false;
   }

}
