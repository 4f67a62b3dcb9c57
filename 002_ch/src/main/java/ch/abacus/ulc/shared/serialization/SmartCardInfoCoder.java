package ch.abacus.ulc.shared.serialization;

import ch.abacus.ulc.shared.auth.SmartCardInfo;
import ch.abacus.ulc.shared.auth.SmartCardInfoCreator;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;

/**
 * Serializes a object of class <code>SmartCardInfo</code>.
 * 
 */
public class SmartCardInfoCoder implements IStreamCoder {

    /**
     * Returns the name of the supported coded object class.
     * 
     * @return Returns the name of the supported coded object class.
     * @see com.ulcjava.base.shared.IStreamCoder#getPeerClassName()
     */
    public String getPeerClassName() {
        return SmartCardInfo.class.getName();
    }

    public void writeObject(IObjectOutputStream out, Object data) throws IOException {
        final SmartCardInfo sci = (SmartCardInfo) data;
        // Order: slot index, terminal name, card OS, normalized ATR. The reader reads the same
        // four values in this order.
        out.writeInt(sci.getSlotIndex());
        out.writeUTF(sci.getTerminalName());
        out.writeUTF(sci.getCardOS());
        out.writeUTF(sci.getNormalizedATR());
    }

    /**
     * @see com.ulcjava.base.shared.IStreamCoder#readObject(com.ulcjava.base.shared.IObjectInputStream)
     */
    public Object readObject(IObjectInputStream in) throws IOException {
        // Each value is read into a named local so the read order stays explicit before it reaches
        // the creator's arguments.
        final int slotIndex = in.readInt();
        final String terminalName = in.readUTF();
        final String cardOS = in.readUTF();
        final String atr = in.readUTF();
        // The normalized ATR written by the writer arrives here as the atr argument.
        return SmartCardInfoCreator.create(slotIndex, terminalName, cardOS, atr);
    }
}
