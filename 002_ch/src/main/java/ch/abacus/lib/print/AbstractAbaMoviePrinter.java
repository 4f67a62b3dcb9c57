/*
 * Provides a javax.print PrintService base whose service methods are all final and return fixed
 * answers: a constant name, no print job, no listed flavors or attribute categories, null for most
 * queries, yet any flavor reported as supported. Subclasses add no service behaviour of their own
 * here; instances come only from create, which loads a client-side subclass by name through
 * reflection and refuses the server side.
 */
package ch.abacus.lib.print;

import ch.abacus.java.ExceptionUtil;

import javax.annotation.Nonnull;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

public abstract class AbstractAbaMoviePrinter implements PrintService
{
    protected AbstractAbaMoviePrinter()
    {
    }

    /**
     * @return the name of this print service (never <code>null</code>)
     */
    @Override
    public final String getName()
    {
        // Constant name, so every instance and subclass reports the same service name.
        return "AbaMoviePrinter";
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException
     *             always
     */
    @Override
    public final DocPrintJob createPrintJob()
    {
        // No DocPrintJob can be obtained from this service; callers must get print output some
        // other way.
        throw new UnsupportedOperationException();
    }

    /**
     * Registration is silently ignored, so listeners never receive events.
     */
    @Override
    public final void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
        // do nothing
    }

    @Override
    public final void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
        // Unlike adding, removing a listener throws, so callers must not pair the two calls.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null rather than an empty set; callers have to null-check.
     */
    @Override
    public final PrintServiceAttributeSet getAttributes()
    {
        // Nothing here on purpose
        return null;
    }

    @Override
    public final <T extends PrintServiceAttribute> T getAttribute(Class<T> category)
    {
        // Nothing here on purpose
        return null;
    }

    @Override
    public final DocFlavor[] getSupportedDocFlavors()
    {
        // An empty array, while isDocFlavorSupported still answers true for any flavor.
        return new DocFlavor[0];
    }

    @Override
    public final boolean isDocFlavorSupported(DocFlavor flavor)
    {
        // Accepts every flavor, null included, since the argument is never read.
        return true;
    }

    @Override
    public final Class<?>[] getSupportedAttributeCategories()
    {
        return new Class<?>[0];
    }

    @Override
    public final boolean isAttributeCategorySupported(Class<? extends Attribute> category)
    {
        // Matches the empty category array above, so no category is ever supported.
        return false;
    }

    @Override
    public final Object getDefaultAttributeValue(Class<? extends Attribute> category)
    {
        // Nothing here on purpose
        return null;
    }

    @Override
    public final Object getSupportedAttributeValues(Class<? extends Attribute> category,
                    DocFlavor flavor,
                    AttributeSet attributes)
    {
        // Nothing here on purpose
        return null;
    }

    @Override
    public final boolean isAttributeValueSupported(Attribute attrval,
                    DocFlavor flavor,
                    AttributeSet attributes)
    {
        return false;
    }

    @Override
    public final AttributeSet getUnsupportedAttributes(DocFlavor flavor,
                    AttributeSet attributes)
    {
        // Nothing here on purpose
        return null;
    }

    @Override
    public final ServiceUIFactory getServiceUIFactory()
    {
        // Nothing here on purpose
        return null;
    }

    /**
     * A factory method responsible for creating the appropriate printer on either the client or server
     *
     * @param _InvokedByClientJVM
     *            is this method called on the client ({@code true}) or server {@code false} side
     */
    @Nonnull
    static AbstractAbaMoviePrinter create(boolean _InvokedByClientJVM)
    {
        try
        {
            if (_InvokedByClientJVM)
            {
                // The named class must be on the classpath, extend this class and have an
                // accessible no-argument constructor, or newInstance or the cast fails.
                Class<?> c = Class.forName("ch.abacus.ulc.client.uitest.AbaMovieClientPrinter");
                return (AbstractAbaMoviePrinter) c.newInstance();
            }
            else
            {
                // Thrown inside the try, so it also passes through the catch below.
                throw new UnsupportedOperationException("Server-side AbaMovie printer not yet supported");
            }
        }
        catch (Exception e)
        {
            // Reflection failures, a failed cast and the server-side refusal all leave through
            // ExceptionUtil.toUnchecked.
            throw ExceptionUtil.toUnchecked(e);
        }
    }
}
