/*
 * Base proxy for client-side data types that holds the settings every subtype shares: locale,
 * horizontal alignment, an echo character for password mode, and a value treated as empty.
 * Subclasses supply getType. Listeners registered by property name hear about setEchoChar only
 * when password mode actually flips. AbaULCObject wrappers are unwrapped both when the null value
 * is set and when a value is tested, so a wrapped value and a plain value compare the same way.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.shared.EntryDataType;
import ch.abacus.ulc.shared.serialization.AbaULCObject;

import com.ulcjava.base.client.UIProxy;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

public abstract class UIADataType extends UIProxy {

    /** Horizontal Alignment */
    public static final int CENTER = 0;
    /**
     * These codes match the SwingConstants alignment values.
     */
    public static final int LEFT = 2;
    public static final int RIGHT = 4;
    public static final int LEADING = 10;
    public static final int TRAILING = 11;

    public static final String PROPERTY_PASSWORD_MODE = "PasswordMode";

    protected PropertyChangeSupport mPropertyMananger = new PropertyChangeSupport( this );

    private Locale mLocale;
    private int mHorizontalAlignment = LEFT;

    /** A blank echo char means no password mode. */
    private char mEchoChar = ' ';

    /** Value that is treated as empty by {@link #valueIsNullOrEmpty(Object)}. */
    private Object mNullValue = null;

    public abstract EntryDataType getType();

    /**
     * Counts as empty: null, a wrapper holding null, or a value equal to the null value; with null
     * value Integer 0, both 0 and a wrapper whose value equals 0 count as empty.
     */
    public boolean valueIsNullOrEmpty( Object value ) {

        if ( value != null ) {
            if ( value instanceof AbaULCObject ) {
                value = ( (AbaULCObject) value ).getValue();
            }
            return ( ( value == null ) || value.equals( getNullValue() ) );
        }
        return true;
    }

    public UIADataType() {

        // The JVM default locale applies until setLocale replaces it.
        mLocale = Locale.getDefault();
    }

    public Locale getLocale() {

        return mLocale;
    }

    public int getHorizontalAlignment() {

        return mHorizontalAlignment;
    }

    public void setHorizontalAlignment( int align ) {

        mHorizontalAlignment = align;
    }

    public void setLocale( String localeStr ) {

        mLocale = Utilities.getLocaleFromString( localeStr );
    }

    public boolean isPasswordMode() {

        // Any echo character other than a blank turns password mode on, including '\0'.
        return ( mEchoChar != ' ' );
    }

    public char getEchoChar() {

        return mEchoChar;
    }

    public void setEchoChar( char echoChar ) {

        // The old state is captured before the assignment; PropertyChangeSupport fires nothing
        // when the old and new booleans are equal, so changing '*' to '#' notifies no one.
        boolean passwordMode = isPasswordMode();
        mEchoChar = echoChar;
        mPropertyMananger.firePropertyChange( PROPERTY_PASSWORD_MODE, passwordMode, isPasswordMode() );
    }

    public void setNullValue( Object nullValue ) {

        // Stores the unwrapped value so that valueIsNullOrEmpty compares plain values on both
        // sides.
        if ( nullValue instanceof AbaULCObject ) {
            mNullValue = ( (AbaULCObject) nullValue ).getValue();
        } else {
            mNullValue = nullValue;
        }
    }

    public Object getNullValue() {

        return mNullValue;
    }

    public void addPropertyChangeListener( String propName,
            PropertyChangeListener l ) {

        mPropertyMananger.addPropertyChangeListener( propName, l );
    }

    public void removePropertyChangeListener( String propName,
            PropertyChangeListener l ) {

        mPropertyMananger.removePropertyChangeListener( propName, l );
    }
}
