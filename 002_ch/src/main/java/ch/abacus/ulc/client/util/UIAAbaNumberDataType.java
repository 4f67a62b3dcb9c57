/*
 * Number data type that adds no behaviour; its constructor only calls super.
 */
package ch.abacus.ulc.client.util;

public class UIAAbaNumberDataType extends UIANumberDataType
{
  
   public UIAAbaNumberDataType() 
   {
      super();
   }
}
