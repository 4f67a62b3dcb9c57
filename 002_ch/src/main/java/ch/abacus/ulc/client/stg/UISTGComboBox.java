/*
 * Combo box that carries an array of selection values and builds its Swing peer as an inner class,
 * which reads that array back from the enclosing instance.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.UIAComboBox;
import ch.abacus.ulc.shared.stg.STGSelectionValue;

public class UISTGComboBox extends UIAComboBox
{
	private STGSelectionValue[] selectionValues;

	public STGSelectionValue[] getSelectionValues()
	{
		return selectionValues;
	}

	public void setSelectionValues(STGSelectionValue[] selectionValues)
	{
		this.selectionValues = selectionValues;
	}

	@Override
	protected Object createBasicObject(Object[] objects)
	{
		UISTGBasicComboBox result = new UISTGBasicComboBox();
		initListeners(result);
		return result;
	}

	public class UISTGBasicComboBox extends UiaJComboBox
	{
		/**
		 * Delegates to the outer combo box, so the peer always sees the array most recently set
		 * there.
		 */
		public STGSelectionValue[] getSelectionValues()
		{
			return UISTGComboBox.this.getSelectionValues();
		}
	}
}
