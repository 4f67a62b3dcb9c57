/*
 * Prints a movie job by passing the target file to a save-as dialog reached through the current
 * communicator instance.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.lib.print.AbstractAbaMoviePrintJob;
import ch.abacus.ulc.client.UIAAbaMovieCommunicator;

import java.io.File;

import javax.annotation.Nonnull;

public final class AbaMovieClientPrintJob extends AbstractAbaMoviePrintJob {

	@Override
	protected void printImpl(final @Nonnull File _File) {
		UIAAbaMovieCommunicator.getCurrentInstance().getB().openFileSaveAsDialog(_File);
	}

}
