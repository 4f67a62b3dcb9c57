/*
 * Unchecked exception with no message or cause, raised when a print-server URI fails to parse.
 */
package ch.abacus.lib.print.airprint;

public class AbaAirprintException extends RuntimeException {
}
