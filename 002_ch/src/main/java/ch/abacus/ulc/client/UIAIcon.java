package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIIcon;

public class UIAIcon extends UIIcon
{

    @Override
    protected Object createBasicObject(Object[] arguments)
    {
        // Uses its own BasicIcon subclass bound to this UIAIcon.
        return new AbaBasicIcon();
    }

    
    public class AbaBasicIcon extends BasicIcon
    {
        public AbaBasicIcon()
        {
            super(UIAIcon.this);
        }
    }
}
