/*
 * Holds the print-server location and credentials, discovers IPP print services through the
 * de.lohndirekt lookup, and hands out document jobs for them. refreshSingleDocServiceList copies
 * URI, user and password into JVM-wide system properties, runs the lookup, and wraps each service
 * found in an AbaAirprintService that points back to this controller. createAirprintDocumentJob
 * then finds a wrapped service by name in the list from the last refresh, so a refresh must come
 * first or no job is returned. The wrapped services send their log messages through this
 * controller's logger.
 */
package ch.abacus.lib.print.airprint;

import de.lohndirekt.print.IppPrintServiceLookup;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.PrintService;

public class AbaAirprintJobController {

    /**
     * Server used by the first two constructors; the third constructor's parameter of the same
     * name shadows it.
     */
    private final String defaultPrintURI = "http://127.0.0.1:631";
    /**
     * Replaced as a whole on each refresh rather than edited, so a list obtained earlier from
     * getServiceList keeps the old services.
     */
    private List<AbaAirprintService> serviceList = new ArrayList<AbaAirprintService>();
    private Logger logger = Logger.getLogger(AbaAirprintJobController.class.getName());
    private URI uriPrintServiceLocation;
    private String userName  = "";
    private String password = "";
    /**
     * Passed with the user name and password to each job created; defaults to German.
     */
    private Locale locale = Locale.GERMANY;

    private static final int version = 2019;
    private static final int build = 2;

    public AbaAirprintJobController() {

        try {
            // The lookup reads server, user and password from JVM-wide system properties, so each
            // refresh sets them again from this controller before it looks up.
            uriPrintServiceLocation = new URI( defaultPrintURI );
            System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.uri", defaultPrintURI );
        } catch (URISyntaxException e) {
            logger.log( Level.WARNING, "invalid URI for aba airprint services" );
            // Thrown with no message or cause, so the reason only reaches the log.
            throw new AbaAirprintException();
        }

        System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.username", userName );
        System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.password", password );

    }

    /**
     * Like the no-argument constructor, but stores the given credentials in both the fields and
     * the system properties.
     */
    public AbaAirprintJobController(String userName, String password ) {

        try {
            uriPrintServiceLocation = new URI( defaultPrintURI );
            System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.uri", defaultPrintURI );
        } catch (URISyntaxException e) {
            logger.log( Level.WARNING, "invalid URI for aba airprint services" );
            throw new AbaAirprintException();
        }

        this.userName  = userName;
        this.password = password;

        System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.username", userName );
        System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.password", password );

    }


    /**
     * Same as above with a caller-supplied server; an unparsable string is logged and raised as
     * AbaAirprintException.
     */
    public AbaAirprintJobController(String defaultPrintURI, String userName, String password ) {

        try {
            uriPrintServiceLocation = new URI( defaultPrintURI );
            System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.uri", defaultPrintURI );
        } catch (URISyntaxException e) {
            logger.log( Level.WARNING, "invalid URI for aba airprint services" );
            throw new AbaAirprintException();
        }

        this.userName  = userName;
        this.password = password;

        System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.username", userName );
        System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.password", password );

    }

    /**
     * Appends a fixed suffix, e.g. "Office" becomes "Office airprint"; findSingleDocService
     * accepts either form.
     */
    static public String getAirprintName( String name ) {
        StringBuilder builder = new StringBuilder( name );
        builder.append( " airprint" );
        return builder.toString();
    }

    public URI getUriPrintServiceLocation() {
        return uriPrintServiceLocation;
    }

    /**
     * Also changes the URI that the next refreshSingleDocServiceList stores for the lookup.
     */
    public void setUriPrintServiceLocation( URI uriPrintServiceLocation ) {
        this.uriPrintServiceLocation = uriPrintServiceLocation;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * These setters change fields only; the system properties follow on the next refresh.
     */
    public void setUserName( String userName ) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword( String password ) {
        this.password = password;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale( Locale locale ) {
        this.locale = locale;
    }

    /**
     * Synchronized on the instance so a refresh and findSingleDocService on one controller do not
     * interleave.
     */
    public synchronized void refreshSingleDocServiceList() {

        List<AbaAirprintService> newServiceList = new ArrayList<>();

        PrintService[] services;
        // The class lock serializes all controllers, so setting the properties and running the
        // lookup cannot mix one controller's server or credentials with another's.
        synchronized ( AbaAirprintJobController.class ) {
            // A null URI leaves whatever server property was last set in place.
            if ( uriPrintServiceLocation != null ) {
                System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.uri", uriPrintServiceLocation.toString() );
            }
            // Null credentials become empty strings because Properties rejects null values.
            System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.username", userName != null ? userName : "" );
            System.getProperties().setProperty( "de.lohndirekt.print.IppPrintService.password", password != null ? password : "" );

            IppPrintServiceLookup lookup = new IppPrintServiceLookup();

            services = lookup.getPrintServices();
        }

        // Wrapping runs outside the class lock; only the property setup and the lookup need it.
        for ( PrintService service : services ) {
            AbaAirprintService abaAirprintService = new AbaAirprintService( this );
            abaAirprintService.setService( service );
            newServiceList.add( abaAirprintService );
        }

        // Published in one assignment after all wrapping, so readers see either the whole old list
        // or the whole new one.
        serviceList = newServiceList;
    }

    /**
     * Compares case-insensitively against each service name and its airprint form; with services
     * "HP" and "Canon", a request for "hp AIRPRINT" matches "HP". The first match in list order
     * wins, and null means no match.
     */
    private synchronized  AbaAirprintService findSingleDocService( String serviceName )  {
        for ( AbaAirprintService service : serviceList ) {
            if ( service.getName().equalsIgnoreCase( serviceName ) ) {
                return service;
            } else if ( getAirprintName( service.getName() ).equalsIgnoreCase( serviceName ) ) {
                return service;
            }
        }
        return null;
    }


    /**
     * Returns null when the name matches no service from the last refresh, so callers must check.
     */
    public AirprintDocumentJob createAirprintDocumentJob( String serviceName ) {
        AbaAirprintService service = findSingleDocService( serviceName );

        if ( service != null ) {

            AirprintDocumentJob job = new AirprintDocumentJob( service );

            // A null field is skipped, while an empty string is still set on the job.
            if ( userName != null ) {
                job.setRequestingUserName( userName, locale );
            }

            if ( password != null ) {
                job.setRequestingUserPassword( password, locale );
            }

            return job;
        }

        return null;
    }

    public List<AbaAirprintService> getServiceList() {
        return serviceList;
    }

    /**
     * Called by the wrapped services so their messages share this controller's logger.
     */
    public void logSevereError( String msg ) {
        logger.log( Level.SEVERE,   msg );
    }

    public void logFineInfo( String msg ) {
        logger.log( Level.FINE,   msg );
    }

}
