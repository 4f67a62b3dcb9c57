/*
 * Callback that adds property definitions for a set of object instances to display properties.
 */
package ch.abacus.ulc.client.pi.core;

import ch.abacus.ulc.client.pi.display.DisplayProperties;

import java.util.ArrayList;

public interface PropertyDefinitionInterface
{

   void addPropertyDefinition(ArrayList<ObjectInstance> instances, DisplayProperties properties);

}
