/*
 * Declares an empty public class with no fields or methods.
 */
package ch.abacus.ulc.client.vnc.peer;

public class TestBCrypt
{

}
