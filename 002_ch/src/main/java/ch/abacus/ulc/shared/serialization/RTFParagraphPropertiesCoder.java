/*
 * Sends the space above and the space below of an RTF paragraph-properties object across a ULC
 * object stream, and builds a new object from those two values when reading.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.lib.rtf.RTFParagraphProperties;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public class RTFParagraphPropertiesCoder implements IStreamCoder<RTFParagraphProperties> {

    @SuppressWarnings("rawtypes")
	@Override
    public String getPeerClassName() {
        return RTFParagraphProperties.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, RTFParagraphProperties data) throws IOException {
		out.writeObject(data.getSpaceAbove());
		out.writeObject(data.getSpaceBelow());
	}

    @Override
    public RTFParagraphProperties readObject(IObjectInputStream in) throws IOException {
		RTFParagraphProperties result = new RTFParagraphProperties();
		// Each value is cast to Float, so the getters must supply Float values, and the order
		// (above, then below) must match writeObject.
		result.setSpaceAbove((Float)in.readObject());
		result.setSpaceBelow((Float)in.readObject());
		return result;
	}

}
