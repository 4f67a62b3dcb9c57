/*
 * Declares a single callback through which an implementer receives the metadata of a
 * LightPropertyGroup.
 */
package ch.abacus.ulc.shared.pi;

import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyGroup;

public interface ILightPropertyGroupFeedback {

  public abstract void setMetadata( LightPropertyGroup aLightPropertyGroup );  

  

}
