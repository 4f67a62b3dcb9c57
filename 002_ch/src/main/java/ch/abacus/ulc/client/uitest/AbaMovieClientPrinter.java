/*
 * Adds no members; all behaviour comes from AbstractAbaMoviePrinter.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.lib.print.AbstractAbaMoviePrinter;

public final class AbaMovieClientPrinter extends AbstractAbaMoviePrinter {

}
