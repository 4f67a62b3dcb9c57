/*
 * Accumulates the characters that follow a backslash into one control element. put advances a
 * small state machine through three states: nothing read, word or symbol, numeric value. A
 * non-letter first character becomes a single symbol. Letters build a word until a value character
 * starts the number. finish builds the matching element and then resets, so one instance can serve
 * every control sequence in turn.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.AbstractRTFSingleControlSymbol;
import ch.abacus.lib.rtf.format.RTFControlWordDestination;
import ch.abacus.lib.rtf.format.RTFControlWordFlag;
import ch.abacus.lib.rtf.format.RTFControlWordSymbol;
import ch.abacus.lib.rtf.format.RTFControlWordToggle;
import ch.abacus.lib.rtf.format.RTFControlWordValue;
import ch.abacus.lib.rtf.format.RTFControlWords;
import ch.abacus.lib.rtf.format.RTFParseException;
import ch.abacus.lib.rtf.format.RTFUnknownControlWord;

import javax.annotation.Nonnull;

final class ControlElementHandler
{
	private final StringBuilder m_CurrentWord;
	/**
	 * Sized to 20, the length of "-9223372036854775808", the longest text a long value can have.
	 */
	private final StringBuilder m_CurrentValue;
	private final RTFReaderMode m_Mode;
	private boolean m_ParsingWordOrSymbol;
	private boolean m_ParsingValue;
	/**
	 * Boxed, so null means no single symbol has been read.
	 */
	private Byte m_SingleSymbol;

	ControlElementHandler(@Nonnull RTFReaderMode _Mode)
	{
		super();
		m_Mode = _Mode;
		m_CurrentWord = new StringBuilder(RTFControlWords.MaxControlWordLength);
		m_CurrentValue = new StringBuilder(Math.max(String.valueOf(Long.MAX_VALUE).length(),
				String.valueOf(Long.MIN_VALUE).length()));
	}

	boolean hasCurrent()
	{
		return isSingleSymbol() || hasCurrentWord();
	}

	StringBuilder getCurrentRaw()
	{
		StringBuilder ret = new StringBuilder();
		if (isSingleSymbol())
		{
			ret.append(m_SingleSymbol);
		}
		if (hasCurrentWord())
		{
			ret.append(m_CurrentWord);
		}
		if (hasCurrentValue())
		{
			ret.append(m_CurrentValue);
		}
		return ret;
	}

	boolean isSingleSymbol()
	{
		return null != m_SingleSymbol;
	}

	private boolean hasCurrentWord()
	{
		return m_CurrentWord.length() > 0;
	}

	boolean hasCurrentValue()
	{
		return m_CurrentValue.length() > 0;
	}

	private long getCurrentValue() throws NumberFormatException
	{
		return Long.valueOf(m_CurrentValue.toString());
	}

	void put(int _Char)
	{
		// The first character decides between word and single symbol.
		if (!m_ParsingWordOrSymbol && !m_ParsingValue)
		{
			if (RTFInternalUtil.isAlpha(_Char))
			{
				putWord(_Char);
			} else
			{
				// Symbol instead a word
				m_SingleSymbol = (byte) _Char;
			}
			m_ParsingWordOrSymbol = true;
		} else if (m_ParsingWordOrSymbol)
		{
			// A single symbol is exactly one character, so anything after it is a parse error.
			if (isSingleSymbol())
			{
				throw new RTFParseException("Invalid control single symbol");
			}

			if (RTFInternalUtil.isAlpha(_Char))
			{
				putWord(_Char);
			} else if (RTFInternalUtil.isControlWordValueChar(_Char))
			{
				m_CurrentValue.append((char) _Char);
				m_ParsingWordOrSymbol = false;
				m_ParsingValue = true;
			} else
			{
				throw new RTFParseException("Invalid control word");
			}
		} else
		{
			if (!RTFInternalUtil.isControlWordValueChar(_Char))
			{
				throw new RTFParseException("Invalid control value");
			}
			putValue((char) _Char);
		}
	}

	private void putWord(int _Char)
	{
		// A word already at MaxControlWordLength rejects the next letter.
		if (RTFControlWords.MaxControlWordLength == m_CurrentWord.length())
		{
			throw new RTFParseException("Illegal control word, more than 32 chars");
		}
		m_CurrentWord.append((char) _Char);
	}

	private void putValue(int _Char)
	{
		if (!hasCurrent())
		{
			throw new RTFParseException("Invalid control sequence");
		}
		// A minus sign is allowed only as the first value character. The first character is
		// appended directly when the state switches, so "--" fails here on the second minus.
		if ('-' == _Char && m_CurrentValue.length() > 0)
		{
			throw new RTFParseException("Invalid control value");
		}
		m_CurrentValue.append((char) _Char);
	}

	/**
	 * False only when a word carries value text that Long.valueOf rejects, for instance a number
	 * beyond Long.MAX_VALUE. A lone symbol or a word without a value counts as valid.
	 */
	boolean isValid()
	{
		if (hasCurrentWord() && hasCurrentValue())
		{
			try
			{
				getCurrentValue();
			} catch (NumberFormatException nfe)
			{
				return false;
			}
		}
		return true;
	}

	@Nonnull
	AbstractRTFControlElement finish()
	{

		AbstractRTFControlElement ret = createElement();
		// Reset runs only after a successful build. If createElement throws, the partial state
		// stays until reset is called.
		reset();
		return ret;
	}

	@Nonnull
	private AbstractRTFControlElement createElement()
	{
		// Calling finish again without new input lands here, because reset cleared everything.
		if (!hasCurrent())
		{
			throw new IllegalStateException();
		}

		if (isSingleSymbol())
		{
			return AbstractRTFSingleControlSymbol.of(m_SingleSymbol);
		} else
		{
			return createWord();
		}
	}

	@Nonnull
	private AbstractRTFControlElement createWord()
	{
		if (!hasCurrentWord())
		{
			throw new RTFParseException("No control word or symbol");
		}

		String strWord = m_CurrentWord.toString();
		Long value = null;
		if (hasCurrentValue())
		{
			try
			{
				value = getCurrentValue();
			} catch (NumberFormatException e)
			{
				throw new RTFParseException(
						"Control word '" + strWord + "' has invalid control value (must be a number): " + m_CurrentValue.toString());
			}
		}

		// An unknown word keeps its numeric value inside RTFUnknownControlWord.
		RTFControlWords word = RTFControlWords.of(strWord);
		if (null == word)
		{
			return RTFUnknownControlWord.create(strWord, value);
		}

		switch (word.Type)
		{
		case Destination:
			return RTFControlWordDestination.create(word);

		case Flag:
			// Only strict mode rejects a flag with a value. Otherwise the value is dropped, as it
			// is for destinations and symbols.
			if (m_Mode.isStrict() && hasCurrentValue())
			{
				throw new RTFParseException("Flag can not have a value");
			}
			return RTFControlWordFlag.create(word);

		case Symbol:
			return RTFControlWordSymbol.create(word);

		case Toggle:
			return RTFControlWordToggle.create(word, value);

		case Value:
			return RTFControlWordValue.create(word, value);

		default:
			throw new IllegalArgumentException("Not supported: " + word.Type);
		}
	}

	void reset()
	{
		// Clears the builders in place, so their capacity is reused.
		m_CurrentWord.delete(0, m_CurrentWord.length());
		m_CurrentValue.delete(0, m_CurrentValue.length());
		m_ParsingWordOrSymbol = false;
		m_ParsingValue = false;
		m_SingleSymbol = null;
	}

	@SuppressWarnings("unused")
	private boolean isParsingWordOrSymbol()
	{
		return m_ParsingWordOrSymbol;
	}

	boolean isParsingValue()
	{
		return m_ParsingValue;
	}
}
