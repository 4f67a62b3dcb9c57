/*
 * Static helpers for the RTF readers and transforms: character tests used while a control word is
 * being collected, and matchers that pull data out of already parsed destinations (user
 * properties, bookmark names, merge-field sequences). Each matcher checks the destination's
 * element list by position and returns null as soon as the shape does not match, instead of
 * throwing. getUserprops walks a userprops destination as a small state machine that collects a
 * property name, then a type, then a value, using getPropname and getStaticval for the nested
 * destinations.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.AbstractRTFDestination;
import ch.abacus.lib.rtf.format.AbstractRTFElement;
import ch.abacus.lib.rtf.format.RTFCharSequence;
import ch.abacus.lib.rtf.format.RTFControlWords;
import ch.abacus.lib.rtf.format.RTFSingleControlSymbols;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class RTFInternalUtil {
    private RTFInternalUtil() {
    }

    /**
     * True for a minus sign or a digit, the characters that may form a control word's numeric
     * parameter; the position of the minus is not checked here.
     */
    static boolean isControlWordValueChar(int _Char) {
        return '-' == _Char || isDigit(_Char);
    }

    static boolean isDigit(int _Char) {
        return _Char >= '0' && _Char <= '9';
    }

    static boolean isAlpha(int _Char) {
        return (_Char >= 'a' && _Char <= 'z') || (_Char >= 'A' && _Char <= 'Z');
    }

    @Nullable
    static RTFCharSequence getMergeFieldCharSequence(AbstractRTFDestination _Destination) {
        // Returns null whenever MergeFieldPart.create yields no part for this destination.
        MergeFieldPart part = MergeFieldPart.create(_Destination);
        if (null != part) {
            return part.getMergeFieldSequence();
        }
        return null;
    }

    /**
     * Parses a {@link RTFControlWords#userprops} destination
     *
     * @param _Destination Destination
     * @return User Props with propType/propValue
     */
    @Nullable
    static Map<String, Pair<Long, String>> getUserprops(AbstractRTFDestination _Destination) {
        // Stays null until the first complete property is stored, so a destination without any
        // full name/type/value triple yields null rather than an empty map.
        Map<String, Pair<Long, String>> ret = null;
        String name = null;
        Long type = null;
        for (AbstractRTFElement element : _Destination.getElements()) {
            // State machine over the elements: with no name, look for a propname group; with a
            // name but no type, look for a proptype word; with both, look for a staticval group.
            // Elements that don't fit the current state, such as delimiters, are skipped. Example:
            // {\propname Author}\proptype30{\staticval X} maps "Author" to (30, "X").
            if (null == name) {
                byte[] currentName = getPropname(element);
                if (null != currentName) {
                    name = StringUtil.fromUS_ASCII(currentName);
                }
            } else if (null == type) {
                if (element.isControlElement()) {
                    if (element.asControlElement().is(RTFControlWords.proptype)) {
                        // Requires proptype to be a control word that carries a value.
                        type = element.asControlElement().asWord().asWordValue().getValue();
                    }
                }
            } else {
                byte[] currentValue = getStaticval(element);
                if (null != currentValue) {
                    if (null == ret) {
                        ret = New.hashMap();
                    }
                    // A repeated name replaces the earlier entry. Clearing name and type starts
                    // the search for the next triple.
                    ret.put(name, New.pair(type, StringUtil.fromUS_ASCII(currentValue)));
                    name = null;
                    type = null;
                }
            }
        }
        return ret;
    }

    /**
     * Parses {@link RTFControlWords#propname \*\propname}
     *
     * @param _Element Element
     * @return byte[] with Property name
     */
    private static byte[] getPropname(AbstractRTFElement _Element) {
        // Expects a nested destination that starts with propname, a delimiter and a char sequence;
        // any elements after the third are ignored.
        if (!_Element.isDestination()) {
            return null;
        }
        List<AbstractRTFElement> elements = _Element.asDestination().getElements();
        // \propname, delimiter, name
        if (elements.size() < 3) {
            return null;
        }
        if (elements.get(0).isControlElement()) {
            if (elements.get(0).asControlElement().is(RTFControlWords.propname)) {
                if (!elements.get(1).isControlElementDelimiter()) {
                    return null;
                }
                if (!elements.get(2).isCharSequence()) {
                    return null;
                }
                // Only the single char sequence at index 2 is taken as the name.
                return elements.get(2).asCharSequence().getChars();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Parses {@link RTFControlWords#staticval \*\staticval}
     *
     * @param _Element Element
     * @return byte[] with Property value
     */
    private static byte[] getStaticval(AbstractRTFElement _Element) {
        if (!_Element.isDestination()) {
            return null;
        }
        List<AbstractRTFElement> elements = _Element.asDestination().getElements();
        // \staticval, delimiter, value elements
        if (elements.size() < 3) {
            return null;
        }
        if (elements.get(0).isControlElement()) {
            if (elements.get(0).asControlElement().is(RTFControlWords.staticval)) {
                if (!elements.get(1).isControlElementDelimiter()) {
                    return null;
                }
                // Unlike the name, every element from index 2 on is written back as RTF bytes, so
                // control words or escapes inside the value are kept in raw RTF form.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 2; i < elements.size(); i++) {
                    try {
                        elements.get(i).write(out);
                    } catch (IOException e) {
                        // The target is an in-memory stream, and any IOException is rethrown
                        // unchecked so the matcher keeps its simple signature.
                        throw ExceptionUtil.toUnchecked(e);
                    }
                }
                return out.toByteArray();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    static boolean isUserprops(AbstractRTFControlElement _Element) {
        return _Element.isControlElement() && _Element.asControlElement().is(RTFControlWords.userprops);
    }

    @Nullable
    static RTFCharSequence getBookmarkCharSequence(@Nonnull AbstractRTFDestination destination, boolean start) {
        // expected: \*, \bkmkstart or \bkmkend, delimiter, bookmark name
        List<AbstractRTFElement> elements = destination.getElements();
        // Exactly four elements are required (the ignore symbol, bkmkstart or bkmkend, a
        // delimiter, the name); any extra element makes the match fail.
        if (elements.size() != 4) {
            return null;
        }
        AbstractRTFElement ignore = elements.get(0);
        //[ctle{RTFSingleControlSymbols.ignore}]
        if (!ignore.isControlElement() || !ignore.asControlElement().isSingleSymbol() || !ignore.asControlElement()
                .asSingleSymbol().is(RTFSingleControlSymbols.ignore)) {
            return null;
        }
        AbstractRTFElement bkmk = elements.get(1);
        //[ctlw{RTFControlWords.bkmkstart}]
        RTFControlWords want;
        // The start flag chooses which bookmark word must follow the ignore symbol.
        if (start) {
            want = RTFControlWords.bkmkstart;
        } else {
            want = RTFControlWords.bkmkend;
        }
        if (!bkmk.isControlElement() || !bkmk.asControlElement().is(want)) {
            return null;
        }
        if (!elements.get(2).isControlElementDelimiter()) {
            return null;
        }
        AbstractRTFElement name = elements.get(3);
        if (!name.isCharSequence()) {
            return null;
        }
        return name.asCharSequence();
    }
}
