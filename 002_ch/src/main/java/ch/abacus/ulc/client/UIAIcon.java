package ch.abacus.ulc.client;

import com.ulcjava.base.client.UIIcon;

import java.awt.Image;

public class UIAIcon extends UIIcon
{

    @Override
    protected Object createBasicObject(Object[] arguments)
    {
        // Uses its own BasicIcon subclass bound to this UIAIcon, with the image of the create
        // state as the runtime's icon reads it.
        AbaBasicIcon icon = new AbaBasicIcon();
        Image image = ((BasicIcon) super.createBasicObject(arguments)).getImage();
        if (image != null)
        {
            icon.setImage(image);
        }
        return icon;
    }

    
    public class AbaBasicIcon extends BasicIcon
    {
        public AbaBasicIcon()
        {
            super(UIAIcon.this);
        }
    }
}
