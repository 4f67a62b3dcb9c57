/*
 * Encodes an ExceptionContainer and its chain of causes into a flat stream and rebuilds it.
 * writeObject writes one level (class name, message, stack trace), then a boolean saying whether a
 * cause follows, and recurses into that cause. readObject reads levels in a loop until the flag is
 * false, collecting them in parallel lists, then links them back into a chain. Writer and reader
 * must keep the same field order.
 */
package ch.abacus.ulc.shared.serialization;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExceptionContainerCoder implements IStreamCoder {

    /*
     * (non-Javadoc)
     * 
     * @see com.ulcjava.base.shared.IStreamCoder#getPeerClassName()
     */
    public String getPeerClassName() {
        return ExceptionContainer.class.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ulcjava.base.shared.IStreamCoder#writeObject(com.ulcjava.base.shared.IObjectOutputStream,
     *      java.lang.Object)
     */
    public void writeObject(IObjectOutputStream out, Object data) throws IOException {
        ExceptionContainer ec = (ExceptionContainer) data;
        out.writeUTF(ec.getClassName());
        String message = ec.getMessage();
        // A null message is sent as an empty string, so after a round trip it comes back as ""
        // rather than null.
        out.writeUTF(message != null ? message : "");
        StackTraceElement[] stes = ec.getStackTraceElements();
        // A null trace and an empty trace are both written as count 0 and both read back as an
        // empty array.
        if (stes != null && stes.length > 0) {
            out.writeInt(stes.length);
            for (StackTraceElement ste : stes) {
                out.writeUTF(ste.getClassName());
                out.writeUTF(ste.getMethodName());
                String fn = ste.getFileName();
                // A missing file name becomes "" on the wire.
                out.writeUTF(fn != null ? fn : "");
                out.writeInt(ste.getLineNumber());
            }
        }
        else {
            out.writeInt(0);
        }

        // The boolean tells the reader's do-while loop whether another level follows; the
        // recursive call then writes that level in the same layout.
        if (ec.getCause() != null) {
            out.writeBoolean(true);
            writeObject(out, ec.getCause());
        }
        else {
            out.writeBoolean(false);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ulcjava.base.shared.IStreamCoder#readObject(com.ulcjava.base.shared.IObjectInputStream)
     */
    public Object readObject(IObjectInputStream in) throws IOException {
        List<String> classNames = new ArrayList<String>();
        List<String> messages = new ArrayList<String>();
        List<StackTraceElement[]> stackTraces = new ArrayList<StackTraceElement[]>();
        do {
            classNames.add(in.readUTF());
            messages.add(in.readUTF());
            int stackTraceElementsCount = in.readInt();
            // A negative count means the stream is out of step, so reading stops here instead of
            // building an empty trace.
            if (stackTraceElementsCount < 0) {
                throw new IOException("Invalid stack trace element count: " + stackTraceElementsCount);
            }
            List<StackTraceElement> stes = new ArrayList<StackTraceElement>();
            for (int i = 0; i < stackTraceElementsCount; i++) {
                stes.add(new StackTraceElement(in.readUTF(), in.readUTF(), in.readUTF(), in.readInt()));
            }
            stackTraces.add(stes.toArray(new StackTraceElement[stes.size()]));
        }
        while (in.readBoolean());

        ExceptionContainer result = null;
        // Built from the deepest cause outward so each container receives its already-built cause:
        // with three levels, index 2 gets null, index 1 wraps it, and index 0 is returned.
        for (int i = classNames.size() - 1; i >= 0; i--) {
            result = new ExceptionContainer(classNames.get(i), messages.get(i), stackTraces.get(i), result);
        }
        return result;
    }
}
