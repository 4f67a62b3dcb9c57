/*
 * Streams any enum type as a presence flag followed by the constant's name, and rebuilds it by
 * name against the class given to the constructor. A null value goes over the wire as a lone false
 * flag.
 */
package ch.abacus.ulc.shared.coders;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

public class AbstractEnumCoder<T extends Enum<T>> implements IStreamCoder<T> {
	private final Class<T> mClass;

	public AbstractEnumCoder(Class<T> cls) {
		mClass = cls;
	}

	public String getPeerClassName() {
		return mClass.getName();
	}

	@Override
	public void writeObject(IObjectOutputStream iObjectOutputStream, T data) throws IOException {
		if (data != null) {
			iObjectOutputStream.writeBoolean(true);
			iObjectOutputStream.writeUTF(data.name());
		} else {
			iObjectOutputStream.writeBoolean(false);
		}
	}

	@Override
	public T readObject(IObjectInputStream iObjectInputStream) throws IOException {
		if (iObjectInputStream.readBoolean()) {
			String value = iObjectInputStream.readUTF();
			// Enum.valueOf throws IllegalArgumentException if the name read is not a constant of
			// mClass.
			return Enum.valueOf(mClass, value);
		}
		return null;
	}

}
