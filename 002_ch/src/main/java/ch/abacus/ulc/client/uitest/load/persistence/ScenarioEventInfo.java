package ch.abacus.ulc.client.uitest.load.persistence;

import org.w3c.dom.Element;

/**
 * An event of a recorded scenario that can be written to XML.
 */
public abstract class ScenarioEventInfo {

   public abstract void  writeToXML(Element _Element);
   /**
    * Written as the event's id attribute; reading recognizes only "track" and "snapshot".
    */
   public abstract String getID();//e.g. track, snapshot
}
