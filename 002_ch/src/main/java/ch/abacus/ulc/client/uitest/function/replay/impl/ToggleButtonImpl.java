/*
 * Sets a toggle button's state through its operator: a chosen value must be a Boolean and becomes
 * the selection state, and the verify flag is not used. trigger is unsupported, and
 * testOnly_toggle pushes the button.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import com.ulcjava.testframework.operator.ULCToggleButtonOperator;

import javax.annotation.Nonnull;

final class ToggleButtonImpl extends ValueChooserImpl
{
  ToggleButtonImpl(@Nonnull ULCToggleButtonOperator operator)
  {
    super(operator);
  }

  @Override
  public ULCToggleButtonOperator operator()
  {
    return (ULCToggleButtonOperator) super.operator();
  }

  @Override
  protected void chooseValue(Object value, boolean forceVerify)
  {
    operator().changeSelection((Boolean) value);
  }

  @Override
  public void trigger()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void testOnly_toggle()
  {
    operator().push();
  }
}
