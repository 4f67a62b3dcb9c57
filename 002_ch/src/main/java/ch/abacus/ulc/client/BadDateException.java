package ch.abacus.ulc.client;

/**
 * Used for exceptions on date entry fields which have invalid entry data
 * and/or chronology or other problems.
 * 
 *
 */
public class BadDateException extends Exception {

}
