/*
 * Describes one recorded track: numeric mandant, application, program and duration, an optional
 * main class and a file name. Every constructor funnels string input through initialize, which
 * parses the numbers and validates the main class. writeToXML emits the same fields as the
 * attributes the Element constructor reads, so a written event can be parsed back.
 */
package ch.abacus.ulc.client.uitest.load.persistence;

import org.w3c.dom.Element;

/**
 * A track event of a scenario, referring to a recorded track file.
 */
public class TrackEventInfo extends ScenarioEventInfo {

   private int m_Mandant;

   private int m_Application;

   private int m_Program;

   private String m_MainClass;

   private String m_FileName;

   /**
    * The duration defaults to zero when the duration string is null.
    */
   private long m_Duration=0;

   public final static String ID="track";

   public TrackEventInfo(String _Mandant, String _Application, String _Program, String _MainClass, String _FileName, String _Duration) {
     initialize(_Mandant,_Application,_Program,_MainClass,_FileName,_Duration);
   }

   /**
    * The main class is left null here, so writeToXML omits the mainclass attribute.
    */
   public TrackEventInfo(int _Mandant, int _Application, int _Program, String _FileName,String _Duration) {

      initialize(Integer.toString(_Mandant), Integer.toString(_Application), Integer.toString(_Program), null, _FileName,_Duration);

   }

   /**
    * A null argument leaves the numeric field at its current value, zero on construction. An empty
    * string still reaches the parser and fails, so "" for _Program throws
    * IllegalArgumentException.
    */
   private void initialize(String _Mandant,String _Application,String _Program, String _MainClass, String _FileName,String _Duration){
      if (_Mandant!=null) {
         try {
         m_Mandant = Integer.parseInt(_Mandant);
         } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Couldnt read Mandant " + _Mandant);
         }
      }
      if(_Application!=null){
         try {
            m_Application = Integer.parseInt(_Application);
         } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Couldnt read Application from  " + _Application);
         }
      }
      if(_Program!=null){
         try {
            m_Program = Integer.parseInt(_Program);
         } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Couldnt read ProgramNumber from  " + _Program);
         }
      }
      if(_Duration!=null){
         try {
            m_Duration = Long.parseLong(_Duration);
         } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Couldnt read Duration from  " + _Duration);
         }
      }

      // Null or empty leaves the main class unset. "ch.abacus.main99" is accepted, while a name
      // outside that package throws.
      if (_MainClass != null && _MainClass.length() != 0) {
         String mainClass = _MainClass;
         if (!mainClass.startsWith("ch.abacus.")) {
            throw new IllegalArgumentException("Illegal classname for Mainclass, doesnt start with ch.abacus " + _MainClass);
         }
         m_MainClass = _MainClass;
      }
      // The file name is stored unchecked and may be null.
      m_FileName = _FileName;
   }

   /**
    * DOM getAttribute returns "" for a missing attribute, so absent mandant, application, program
    * or duration makes initialize throw, while an absent mainclass leaves it null.
    */
   public TrackEventInfo(Element _Element){
      initialize(
            _Element.getAttribute("mandant"),
            _Element.getAttribute("application"),
            _Element.getAttribute("program"),
            _Element.getAttribute("mainclass"),
            _Element.getAttribute("filename"),
            _Element.getAttribute("duration"));
    }

   @Override
   public String getID(){
     return ID;
   }

   /**
    * @return Returns the application.
    */
   public int getApplication() {
      return m_Application;
   }
   /**
    * @return Returns the fileName.
    */
   public String getFileName() {
      return m_FileName;
   }
   /**
    * @return Returns the mainClass.
    */
   public String getMainClass() {
      return m_MainClass;
   }
   /**
    * @return Returns the mandant.
    */
   public int getMandant() {
      return m_Mandant;
   }

   /**
    * @return Returns the program.
    */
   public int getProgram() {
      return m_Program;
   }

   @Override
   public void writeToXML(Element _Element){
             _Element.setAttribute("mandant", Integer.toString(m_Mandant));
             _Element.setAttribute("application", Integer.toString(m_Application));
             _Element.setAttribute("program", Integer.toString(m_Program));
             // The mainclass attribute is written only when set, matching the Element constructor,
             // which treats its absence as empty.
             if(null!=m_MainClass)
             _Element.setAttribute("mainclass", m_MainClass);
             _Element.setAttribute("filename", m_FileName);

             _Element.setAttribute("duration", Long.toString(m_Duration));


   }

   /**
    * @return Returns the duration.
    */
   public long getDuration() {
      return m_Duration;
   }
   /**
    * @param _duration The duration to set.
    */
   public void setDuration(long _duration) {
      m_Duration = _duration;
   }
   /**
    * @param _mandant The mandant to set.
    */
   public void setMandant(int _mandant) {
      m_Mandant = _mandant;
   }
}
