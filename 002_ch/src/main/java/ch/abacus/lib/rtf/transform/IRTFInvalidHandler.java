package ch.abacus.lib.rtf.transform;

import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;

/**
  * Defines how invalid RTF is dealt with.
  */
public interface IRTFInvalidHandler
{

  /**
   * A character was found, but no opening destination was left open.
   * 
   * @param _Char The character.
   */
  void handleCharWithoutDestination(int _Char);

  /**
   * A element was found, but no opening destination was left open.
   * 
   * @param _Element The element.
   */
  void handleElementWithoutDestination(AbstractRTFControlElement _Element);

  /**
   * A delimiter was found, but no opening destination was left open.
   * 
   * @param _Delimiter The delimiter.
   */
  void handleDelimiterWithoutDestination(RTFControlElementDelimiter _Delimiter);

  /**
   * A group end was found, but no opening destination was left open.
   */
  void handleUnexpectedGroupEnd();

  /**
   * A group start was found, but no opening destination was left open.
   */
  void handleGroupWithoutDestination();
}
