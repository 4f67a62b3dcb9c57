/*
 * Writes an RTF character-properties object to a ULC object stream as seven boxed values and
 * rebuilds a new one from them when reading. writeObject and readObject must visit the fields in
 * the same order: font size first, then the six boolean flags. Nothing on the stream marks which
 * value is which.
 */
package ch.abacus.ulc.shared.serialization;

import ch.abacus.lib.rtf.RTFCharacterProperties;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public class RTFCharacterPropertiesCoder implements IStreamCoder<RTFCharacterProperties> {

    @SuppressWarnings("rawtypes")
	@Override
    public String getPeerClassName() {
        return RTFCharacterProperties.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream out, RTFCharacterProperties data) throws IOException {
		out.writeObject(data.getFontSize());
		out.writeObject(data.getBold());
		out.writeObject(data.getItalic());
		out.writeObject(data.getUnderline());
		out.writeObject(data.getDoubleUnderline());
		out.writeObject(data.getSuperscript());
		out.writeObject(data.getSubscript());
	}

    @Override
    public RTFCharacterProperties readObject(IObjectInputStream in) throws IOException {
		RTFCharacterProperties result = new RTFCharacterProperties();
		// The casts expect the writer's types in writeObject's order: an Integer for font size,
		// then six Booleans.
		result.setFontSize((Integer)in.readObject());
		result.setBold((Boolean)in.readObject());
		result.setItalic((Boolean)in.readObject());
		result.setUnderline((Boolean)in.readObject());
		result.setDoubleUnderline((Boolean)in.readObject());
		result.setSuperscript((Boolean)in.readObject());
		result.setSubscript((Boolean)in.readObject());
		return result;
	}

}
