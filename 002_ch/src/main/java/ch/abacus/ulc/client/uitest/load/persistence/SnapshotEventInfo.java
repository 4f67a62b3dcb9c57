package ch.abacus.ulc.client.uitest.load.persistence;

import org.w3c.dom.Element;

/**
 * A snapshot event of a scenario; carries no data.
 */
public class SnapshotEventInfo extends ScenarioEventInfo {

   /**
    * Nothing is read from the element, and writeToXML adds nothing beyond the id attribute.
    */
   public SnapshotEventInfo(Element _Element) {



   }

   public final static String ID="snapshot";

   @Override
   public String getID() {

      return ID;
   }

   @Override
   public void writeToXML(Element _Element) {
   }

}
