/*
 * Declares an empty class with no members or behavior.
 */
package ch.abacus.ulc.client.hip.test;

public class ClientSideTests
  {
  }
