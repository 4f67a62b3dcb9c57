/*
 * Wraps a print service found by the controller's lookup and forwards each PrintService call to it
 * unchanged. setService installs the wrapped service and reads its attributes, logging them when
 * the debug flag is set; until it is called, any forwarded call fails with a NullPointerException.
 * The controller passed in is used for logging and is exposed within the package by getController.
 */
package ch.abacus.lib.print.airprint;

import de.lohndirekt.print.attribute.ipp.UnknownAttribute;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintServiceAttributeListener;

/**
 * A PrintService which delegates everything to ONE wrapped printer service.
 */
public class AbaAirprintService implements PrintService {

    /**
     * Null from construction until setService; the controller sets it right after creating the
     * wrapper.
     */
    private PrintService service;
    private AbaAirprintJobController controller;
    /**
     * Only read in setService; set it to true to log the printer's attributes at FINE level
     * whenever a service is installed.
     */
    private boolean debugShowAttributes = false;

    public AbaAirprintService( AbaAirprintJobController controller ) {
        this.controller = controller;
    }

    /**
     * The controller matches requested printer names against this value.
     */
    @Override
    public String getName() {
        return  service.getName();
    }

    /**
     * Jobs come from the wrapped service, so they report that service rather than this wrapper as
     * their print service.
     */
    @Override
    public DocPrintJob createPrintJob() {
        return service.createPrintJob();
    }

    @Override
    public void addPrintServiceAttributeListener( PrintServiceAttributeListener listener ) {
        service.addPrintServiceAttributeListener( listener );
    }

    @Override
    public void removePrintServiceAttributeListener( PrintServiceAttributeListener listener ) {
        service.removePrintServiceAttributeListener( listener );
    }

    @Override
    public PrintServiceAttributeSet getAttributes() {
        return service.getAttributes();
    }

     @Override
    public <T extends PrintServiceAttribute> T getAttribute( Class<T> category ) {
        return service.getAttribute( category );
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors() {
        return service.getSupportedDocFlavors();
    }


    @Override
    public boolean isDocFlavorSupported(
            DocFlavor flavor ) {
        return service.isDocFlavorSupported( flavor );
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories() {
        return service.getSupportedAttributeCategories();
    }

    @Override
    public boolean isAttributeCategorySupported(
            Class<? extends Attribute> category ) {
        return service.isAttributeCategorySupported( category );
    }

    @Override
    public Object getDefaultAttributeValue(
            Class<? extends Attribute> category ) {
        return service.getDefaultAttributeValue( category);
    }

    @Override
    public Object getSupportedAttributeValues(
            Class<? extends Attribute> category, DocFlavor flavor,
            AttributeSet attributes ) {
        return service.getSupportedAttributeValues( category, flavor, attributes );
    }

    @Override
    public boolean isAttributeValueSupported( Attribute attrval,
                                              DocFlavor flavor, AttributeSet attributes ) {
        return service.isAttributeValueSupported( attrval, flavor, attributes );
    }

    @Override
    public AttributeSet getUnsupportedAttributes( DocFlavor flavor,
                                                  AttributeSet attributes ) {
        return service.getUnsupportedAttributes( flavor, attributes );
    }

    @Override
    public ServiceUIFactory getServiceUIFactory() {
        return service.getServiceUIFactory();
    }

    public PrintService getService() {
        return service;
    }

    /**
     * Must run before any other method, since every delegate reads the field assigned here.
     */
    public void setService( PrintService service ) {
        this.service = service;
        // Fetched from the wrapped service even when debugging is off, so installing a service
        // always queries its attributes.
        PrintServiceAttributeSet printerAttributeSet = getAttributes();
        if ( debugShowAttributes ) {
            Attribute[] attributes = printerAttributeSet.toArray();
            for (Attribute attribute : attributes) {
                // Skips empty slots and attributes the IPP library could not map to a known type.
                if ( attribute != null && attribute.getClass() != UnknownAttribute.class ) {
                    StringBuilder builder = new StringBuilder( attribute.getName() );
                    builder.append( "," );
                    builder.append( attribute.toString() );
                    // Each line reads "name,value", e.g. "printer-name,Office".
                    logFineInfo( builder.toString() );
                }
            }
        }
    }

    /**
     * Routes messages to the controller's logger so all services of one controller log together.
     */
    public void logSevereError(String message ) {
        controller.logSevereError( message );
    }

    public void logFineInfo(String message ) {
        controller.logFineInfo( message );
    }

    AbaAirprintJobController getController() {
        return controller;
    }
}
