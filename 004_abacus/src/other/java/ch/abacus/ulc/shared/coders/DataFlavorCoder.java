/*
 * Encodes a DataFlavor as three UTF strings (MIME type, human-presentable name, representation
 * class name) and decodes them back. On decoding, a flavor matching one of DataFlavor's own public
 * static constants is returned as that shared instance. Otherwise a new flavor is built. The write
 * order in writeExternal must match the read order in readExternal.
 */
package ch.abacus.ulc.shared.coders;

import ch.abacus.java.annotation.Reviewed;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

public class DataFlavorCoder implements IStreamCoder<DataFlavor> {

    /**
     * Filled once during class initialization. readExternal scans it to reuse known flavor
     * instances.
     */
    @Reviewed("dp") public static final Set<DataFlavor> KNOWN_DATA_FLAVORS = Collections.unmodifiableSet(

            buildDataFlavorsIndex()

    );


    public String getPeerClassName() {
        return DataFlavor.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream ioos, DataFlavor object) throws IOException {
        writeExternal(object, ioos);
    }

    @Override
    public DataFlavor readObject(IObjectInputStream ioos) throws IOException {
        return readExternal(ioos);
    }

    private void writeString(final String s, final IObjectOutputStream sos) throws IOException {
        // A null string is written as "", so after a round trip null and empty cannot be told
        // apart.
        sos.writeUTF(Objects.requireNonNullElse(s, ""));
    }

    private void writeClass(final Class<?> cls, final IObjectOutputStream sos) throws IOException {
        // A null class is written as "" so that the reader still finds three strings.
        sos.writeUTF(cls != null ? cls.getName() : "");
    }


    public void writeExternal(DataFlavor df, IObjectOutputStream os)
            throws IOException
    {
        // These three writes must keep the order of the three readUTF calls in readExternal.
        writeString(df.getMimeType(),   os);
        writeString(df.getHumanPresentableName(), os);
        writeClass(df.getRepresentationClass(), os);

    }

    /**
     * If an equivalent {@link DataFlavor} is among the known ones,
     * that instance is returned instead of creating a new one from the values read.
     */
    public DataFlavor readExternal(IObjectInputStream is) throws IOException {

        String mimeType        = is.readUTF();
        String humanReadable   = is.readUTF();
        String representClass  = is.readUTF();

        // A linear scan that returns a constant only when all three strings match, so the caller
        // gets the same instance, not an equal copy.
        for ( DataFlavor df : KNOWN_DATA_FLAVORS ) {
            if ( df.getMimeType().equals(mimeType) &&
                    df.getHumanPresentableName().equals(humanReadable) &&
                    df.getRepresentationClass().getName().equals(representClass) ) {
                return df;
            }
        }

        // The class name that was read is not passed here. The new flavor's representation class
        // therefore comes from the MIME type, or from the constructor's default.
        return new DataFlavor(mimeType, humanReadable);

    }


    @Nonnull  private static HashSet<DataFlavor> buildDataFlavorsIndex() {
        var result = new HashSet<DataFlavor>();
        // getDeclaredFields returns every field, so the next check keeps only the public static
        // ones.
        for ( var f : DataFlavor.class.getDeclaredFields() ) {
            if( Modifier.isStatic(f.getModifiers()) && Modifier.isPublic(f.getModifiers())) {
                try {
                    // Throwing unchecked here, inside a static initializer, would surface as an
                    // ExceptionInInitializerError and make the coder class unusable.
                    Object o= f.get(null);
                    // Keeps only fields holding a DataFlavor. Null values and other types fail
                    // instanceof and are skipped.
                    if (o instanceof DataFlavor) {
                        result.add((DataFlavor) o);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

}
