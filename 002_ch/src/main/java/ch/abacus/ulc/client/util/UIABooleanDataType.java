/*
 * Boolean entry data type whose only extra setting is whether its caption is selectable, true by
 * default. Any value that is not a Boolean counts as null or empty. createBasicObject makes a
 * fresh instance of this same class as its basic object.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.EntryDataType;

public class UIABooleanDataType extends UIADataType {

   private boolean mCaptionSelectable = true;

   public void setCaptionSelectable(boolean pSelectable) {
      mCaptionSelectable = pSelectable;
   }

   public boolean isCaptionSelectable() {
      return mCaptionSelectable;
   }

   @Override
   public boolean valueIsNullOrEmpty(Object pValue) {
      // E.g. the string "true" counts as empty, because only Boolean instances are accepted as
      // values.
      return pValue == null || !(pValue instanceof Boolean);
   }

   @Override
   public EntryDataType getType() {
      return EntryDataType.Boolean;
   }

   public UIABooleanDataType getBasicBooleanDataType() {
      return (UIABooleanDataType)getBasicObject();
   }

   @Override
   protected Object createBasicObject(Object[] pArguments) {
      return (new UIABooleanDataType());
   }
}
