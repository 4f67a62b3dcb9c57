package ch.abacus.ulc.shared;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * This class can be used for setting minimum size and maximum size on a component.
 * The dimension must have a positive size in the corresponding field. Otherwise it is
 * not considered.
 *
 */
public class ResizeComponentListener extends ComponentAdapter
{
    private final Component mComponent;

    /**
     * Creates an instance bound to the component. It does not add the listener.
     *
     * @param component the component
     */
    public ResizeComponentListener(Component component)
    {
        this.mComponent = component;
    }

    // tries to resize the component immediately
    @Override
    public void componentResized(ComponentEvent e)
    {
        // Clamps the current size into the set bounds. Fields that are not positive are ignored.
        int width = mComponent.getWidth();
        int height = mComponent.getHeight();
        boolean shouldResize = false;

        // Only an explicitly set minimum size is enforced.
        if (mComponent.isMinimumSizeSet())
        {
            Dimension dim = mComponent.getMinimumSize();
            if (dim.width > 0 && width < dim.width)
            {
                shouldResize = true;
                width = dim.width;
            }
            if (dim.height > 0 && height < dim.height)
            {
                shouldResize = true;
                height = dim.height;
            }
        }

        // The maximum is applied after the minimum, so when the two conflict the maximum wins.
        if (mComponent.isMaximumSizeSet())
        {
            Dimension dim = mComponent.getMaximumSize();
            if (dim.width > 0 && width > dim.width)
            {
                shouldResize = true;
                width = dim.width;
            }
            if (dim.height > 0 && height > dim.height)
            {
                shouldResize = true;
                height = dim.height;
            }
        }
        // Resizes only when a bound was crossed. The resize event that follows finds the size in
        // range and stops here.
        if (shouldResize)
            mComponent.setSize(width, height);
    }
}
