/*
 * Serializes an RTF style as its name followed by its character properties and its paragraph
 * properties. The two nested objects are left to the stream's own object encoding.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.lib.rtf.RTFCharacterProperties;
import ch.abacus.lib.rtf.RTFParagraphProperties;
import ch.abacus.lib.rtf.RTFStyle;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public class RTFStyleCoder implements IStreamCoder<RTFStyle> {

    @SuppressWarnings("rawtypes")
	@Override
    public String getPeerClassName() {
        return RTFStyle.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, RTFStyle data) throws IOException {
		// The name is written as a UTF string rather than as an object, so readObject must read it
		// with readUTF before the two objects.
		out.writeUTF(data.getName());
		out.writeObject(data.getCharacterProperties());
		out.writeObject(data.getParagraphProperties());
	}

    @Override
    public RTFStyle readObject(IObjectInputStream in) throws IOException {
		RTFStyle result = new RTFStyle();
		result.setName(in.readUTF());
		result.setCharacterProperties((RTFCharacterProperties)in.readObject());
		result.setParagraphProperties((RTFParagraphProperties)in.readObject());
		return result;
	}

}
