/*
 * Keeps an ordered list of scenario events together with a recording date, and moves them to and
 * from one XML layout. That layout is a scenario root holding a header element with a
 * recordingDate attribute and an events element of event children. Reading dispatches each event
 * by its id attribute to TrackEventInfo or SnapshotEventInfo. Writing creates each event element,
 * sets its id and lets the event add its own attributes. Dates use a day-only GMT pattern, so a
 * round trip drops the time of day.
 */
package ch.abacus.ulc.client.uitest.load.persistence;

import ch.abacus.java.xml.XMLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains a {@link List} of {@link ScenarioEventInfo} objects
 */
public class ScenarioEventList {

   /**
    * file name.
    */
   public final static String          FILE_NAME                = "events.xml";

   /**
    * Insertion order is kept, and it is the order in which events are written.
    */
   private List<ScenarioEventInfo>     m_Events                 = new ArrayList<ScenarioEventInfo>();;

   /**
    * This stays null when a parsed document has no header element.
    */
   private Date m_RecordingDate;

   private DateFormat m_DateFormat;

   /**
    * The file stream is closed after parsing, and IO failures surface as RuntimeException.
    */
   public ScenarioEventList(File _TrackList) {
      try (InputStream is = new BufferedInputStream(new FileInputStream(_TrackList))) {
         readFromStream(is);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * The caller keeps ownership of the stream.
    */
   public ScenarioEventList(InputStream _Stream) {
      readFromStream(_Stream);
   }

   public ScenarioEventList() {
      // A new list is stamped with the current time, but only the day survives writeToFile.
      m_RecordingDate = new Date(System.currentTimeMillis());
   }

   public DateFormat getDateFormat() {
      // The format is created lazily and then reused for both parsing and writing.
      if (m_DateFormat == null) {
         m_DateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
         m_DateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

      }
      return m_DateFormat;
   }

   public void add(ScenarioEventInfo _EventInfo) {
      m_Events.add(_EventInfo);
   }

   /**
    * @return Returns the events.
    */
   public List<ScenarioEventInfo> getEvents() {
      // This returns the live list, so changes through it affect what writeToFile emits.
      return m_Events;
   }

   public int getSize() {
      return m_Events.size();
   }

   public Date getRecordingDate() {
      return m_RecordingDate;
   }

   public ScenarioEventInfo get(int _Index) {
      return m_Events.get(_Index);
   }

   private void readFromStream(InputStream _Stream) {
      try {
         DocumentBuilder docBuilder = XMLUtil.newDocumentBuilderFactory().newDocumentBuilder();
         Document doc = docBuilder.parse(_Stream);

         NodeList header = (NodeList) XPathFactory.newInstance().newXPath().evaluate("/scenario/header", doc,
               XPathConstants.NODESET);
         // Only the first header is read, and a missing header leaves the date unset.
         if (header.getLength() > 0) {
            Element jHeader = (Element) header.item(0);
            m_RecordingDate = getDateFormat().parse(jHeader.getAttribute("recordingDate"));
         }

         NodeList events = (NodeList) XPathFactory.newInstance().newXPath().evaluate("/scenario/events/event", doc,
               XPathConstants.NODESET);

         for (int i = 0; i < events.getLength(); i++) {

            Node jEvent = events.item(i);
            // Non-element nodes are skipped. Events whose id is neither track nor snapshot are
            // dropped without error.
            if (jEvent instanceof Element) {

               Element jElement = (Element) jEvent;
               String id=jElement.getAttribute("id");

               if(id.equals("track")){
                  TrackEventInfo trackEvent = new TrackEventInfo(jElement);
                  add(trackEvent);
               }else if(id.equals("snapshot")){
                  SnapshotEventInfo snapEvent=new SnapshotEventInfo(jElement);
                  add(snapEvent);
               }
            }
         }
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Writes this scenario event list to file. Files are created if they do not exist.
    */
   public void writeToFile(File _TrackList) {
      try {
         DocumentBuilder db = XMLUtil.newDocumentBuilderFactory().newDocumentBuilder();
         Document doc = db.newDocument();

         Element root = doc.createElement("scenario");
         doc.appendChild(root);

         // Headerinformationen bearbeiten.
         Element header = doc.createElement("header");
         root.appendChild(header);

         header.setAttribute("recordingDate", getDateFormat().format(m_RecordingDate));

         // Typen der events bearbeiten.
         Element events = doc.createElement("events");
         root.appendChild(events);

         // Einzelne events bearbeiten, die das Attribut id erhalten
         for (ScenarioEventInfo event : m_Events) {
            Element element = doc.createElement("event");
            // The element is attached and given its id before writeToXML, so each event only adds
            // its own attributes.
            events.appendChild(element);
            element.setAttribute("id", event.getID());
            event.writeToXML(element);
         }

         StreamResult result = new StreamResult(_TrackList);
         Transformer transformer = XMLUtil.newTransformerFactory().newTransformer();
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         // Indentation of two spaces is requested through the Xalan-specific output property key.
         transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
         DOMSource source = new DOMSource(doc);
         transformer.transform(source, result);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * for testing.
    */
   public static void main(String[] _Args) {
      // Writes two track events and reads the file back (the file named by the first argument).
      File file = new File(_Args.length > 0 ? _Args[0] : "e:\\scenarioevents.xml");
      ScenarioEventList trackList = new ScenarioEventList();
      trackList.add(new TrackEventInfo("7777", "99", "1", "ch.abacus.main99", "gugus1.track", "9999"));
      trackList.add(new TrackEventInfo("7777", "1", "11", "ch.abacus.main11", "gugus2.track", "0"));
      trackList.writeToFile(file);

      ScenarioEventList trackList2 = new ScenarioEventList(file);
      System.out.println(trackList2.toString());
   }
}
