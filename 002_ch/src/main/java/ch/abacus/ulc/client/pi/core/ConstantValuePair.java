/*
 * Plain holder for one constant's name and value, read directly by ConstantRegistryEntry.
 */
package ch.abacus.ulc.client.pi.core;

class ConstantValuePair
{

   String sConstantName;
   String sConstantValue;

   public ConstantValuePair(String sConstantName, String sConstantValue)
   {
      this.sConstantName = sConstantName;
      this.sConstantValue = sConstantValue;
   }


}
