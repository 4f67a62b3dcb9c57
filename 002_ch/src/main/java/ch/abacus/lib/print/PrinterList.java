/*
 * Keeps a process-wide cache of the local print services wrapped as ULCPrinter, keyed by
 * lower-cased name, plus a separate map of external printers supplied in serialized form, all
 * guarded by the class lock. Every lookup first calls buildPrinterList, which fills the cache once
 * and afterwards rebuilds it only when forced, or on every call while a movie is played or
 * recorded, then from a single virtual service if that is supported. get prefers a local printer
 * over an external one of the same name, and the serialized list gives local entries before
 * external ones.
 */
package ch.abacus.lib.print;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.lib.print.airprint.AbaAirprintJobController;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public final class PrinterList
{

	@GuardedBy( "PrinterList.class" )
	private final static Map<String, ULCPrinter> printers = New.hashMap();

	/**
	 * Replaced as a whole by addExternalPrinters; buildPrinterList never touches it.
	 */
	@GuardedBy( "PrinterList.class" )
	private final static Map<String, ULCPrinter> externalPrinters = New.hashMap();

	@GuardedBy( "PrinterList.class" )
	private static ULCPrinter defaultPrinter;

	@Reviewed( "UnfinishedInDevelopment" )
	private static final AbaAirprintJobController airprintJobController = new AbaAirprintJobController();

	private PrinterList()
	{
	}

	private static synchronized void buildPrinterList( boolean forceClientPrinterUpdate, boolean invokedByClientJVM )
	{
		PrintService[] services;
		PrintService defaultPrintService;

		// Is a movie being played or recorded?
		if( AbaMovieConfiguration.isAbaMoviePlayingOrRecording( invokedByClientJVM ) )
		{
			printers.clear();
			defaultPrinter = null;

			// But is the printer virtualized?
			if( AbaMovieConfiguration.supportAbaMoviePrinter( invokedByClientJVM ) )
			{
				defaultPrintService = AbstractAbaMoviePrinter.create( invokedByClientJVM );
				services = new PrintService[]{defaultPrintService};
			}
			else
			{
				// The printer is not virtualized, so the real print services are looked up
				services = PrintServiceLookup.lookupPrintServices( null, null );
				defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
			}
		}
		else
		{
			// Outside movie mode the cached list is reused unless an update is forced; an empty
			// cache always triggers a lookup.
			if( printers.size() != 0 && forceClientPrinterUpdate == false )
			{
				return;
			}

			services = PrintServiceLookup.lookupPrintServices( null, null );
			defaultPrintService = PrintServiceLookup.lookupDefaultPrintService();
		}

		// If no services are found, the previous printers and default stay as they were; in movie
		// mode they were already cleared above.
		if( services == null || services.length == 0 )
		{
			return;
		}

		printers.clear();

		// Without a system default the first service becomes the default, e.g. services A and B
		// with no default make A the default, flagged in the loop below.
		if( defaultPrintService == null )
		{
			defaultPrintService = services[0];
		}

		// We always set the default printer
		defaultPrinter = new ULCPrinter( defaultPrintService );

		for( PrintService service : services )
		{
			if( service == null )
			{
				continue;
			}

			ULCPrinter printer;

			// The default service reuses the defaultPrinter instance, so the returned default and
			// its map entry are one object.
			if( defaultPrintService != null && defaultPrintService.equals( service ) )
			{
				printer = defaultPrinter;
				printer.setDefault( true );
			}
			else
			{
				printer = new ULCPrinter( service );
			}

			// Lower-cased keys make get case-insensitive; two services whose names differ only in
			// case keep only the later one.
			printers.put( service.getName()
					.toLowerCase(), printer );
		}
	}

	public static synchronized ULCPrinter get( String printer, boolean invokedByClientJVM )
	{
		buildPrinterList( false, invokedByClientJVM );
		if( printer == null )
		{
			return null;
		}
		ULCPrinter result = printers.get( printer.toLowerCase() );
		if( result == null )
		{
			result = externalPrinters.get( printer.toLowerCase() );
		}
		return result;
	}

	public static synchronized ULCPrinter getDefaultPrinter( boolean invokedByClientJVM )
	{
		buildPrinterList( false, invokedByClientJVM );
		return defaultPrinter;
	}

	public static synchronized List<String> buildSerializePrinterList( boolean invokedByClientJVM )
	{
		return buildSerializePrinterList( false, invokedByClientJVM );
	}

	public static synchronized void addExternalPrinters( List<String> serializedExternalPrinters )
	{
		externalPrinters.clear();

		for( String serializedPrinter : serializedExternalPrinters )
		{
			// Entries whose deserialize returns null are skipped; names are lower-cased as for
			// local printers.
			ULCPrinter externalPrinter = new ULCPrinter( "", ULCPrinter.PrinterType.ePos ).deserialize( serializedPrinter );
			if( externalPrinter != null )
			{
				externalPrinters.put( externalPrinter.getName()
						.toLowerCase(), externalPrinter );
			}
		}
	}

	
	@Nonnull
	public static synchronized List<String> buildSerializePrinterList( boolean forceClientPrinterUpdate, boolean invokedByClientJVM )
	{
		buildPrinterList( forceClientPrinterUpdate, invokedByClientJVM );
		List<String> result = New.arrayList();
		for( ULCPrinter printer : printers.values() )
		{
			result.add( printer.serialize() );
		}
		for( ULCPrinter printer : externalPrinters.values() )
		{
			result.add( printer.serialize() );
		}
		return result;
	}

	public static AbaAirprintJobController getAirprintJobController()
	{
		return airprintJobController;
	}

}
