/*
 * Wraps Java object streams over byte arrays to move primitive values and strings in a fixed
 * order. Each instance works in one direction: the byte-array constructor sets up reading and the
 * size constructor sets up writing, leaving the other direction's streams unset. Readers must call
 * the get methods in exactly the order the writer called the put methods; a failed read prints the
 * stack trace and throws a read exception carrying the method name, the bytes reported available
 * and a hint label. Writers collect bytes with getOutputBufferAsString and may call reset to start
 * a new buffer.
 */
package ch.abacus.ulc.shared.hip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ULCHipObjectPipeline {

    ObjectInputStream input;
    ObjectOutputStream output;

    ByteArrayInputStream ins;
    ByteArrayOutputStream outs;

    byte[] inputBytes;

    public static final String BEGIN_PIPE = "|HAN";
    public static final String END_PIPE = "NAH|";

    public static final String CODED_FIELD_SEPARATOR = "|@@|";

    /**
     * Within this class the hint values serve only as labels: getHint returns the constant's name
     * for the read exception.
     */
    public enum ULCHipObjectPipelineHint {
        UNIVERSAL_HEADER, UNIVERSAL_TAIL,
        PACKET_CODE1, PACKET_CODE2,
        SS_BEGIN_NODE, SS_END_NODE, SS_BEGIN_EDGE, SS_END_EDGE,
        NODE_ID, NODE_COLOR, NODE_NAME, NODE_TEXT, NODE_FONT, NODE_SHAPE, NODE_BORDER,
        COLOR_RED, COLOR_GREEN, COLOR_BLUE, COLOR_ALPHA,
        LINK_COUNT, LINK_ID_REFERENCE,
        EDGE_LINE_TYPE, EDGE_COLOR, FONT_NAME, FONT_HEIGHT, FONT_FLAGS,
        ARROW_NAME, LINE_TYPE_NAME
    }

    public ULCHipObjectPipeline(byte[] sInput) {

        try {
            inputBytes = sInput;
            ins = new ByteArrayInputStream(inputBytes);
            // The ObjectInputStream constructor reads the stream header at once, so the bytes must
            // begin with the header an ObjectOutputStream writes; if that fails the trace is
            // printed and input stays null.
            input = new ObjectInputStream(ins);
        } catch (IOException e) {
            e.printStackTrace();
        }

        output = null;
        outs = null;

    }

    public ULCHipObjectPipeline(int outSize) {

        try {
            // outSize is only the initial capacity; the buffer grows as needed.
            outs = new ByteArrayOutputStream(outSize);
            // The ObjectOutputStream constructor writes the stream header into outs immediately,
            // so every buffer starts with it.
            output = new ObjectOutputStream(outs);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ObjectOutputStream getOutput() {
        return output;
    }

    public String getHint(ULCHipObjectPipelineHint hint) {
        return hint.name();
    }

    public int getInt() throws ULCHipObjectPipelineReadException {

        int iAvailable = 0;
        try {
            // The count is taken before the read, so a failure reports what was left when the read
            // began; a successful read returns and nothing is thrown.
            iAvailable = input.available();
            return input.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new ULCHipObjectPipelineReadException("getInt", iAvailable, inputBytes, "Parameter or internal fetch");
    }

    public float getFloat() throws ULCHipObjectPipelineReadException {

        int iAvailable = 0;
        try {
            iAvailable = input.available();
            return input.readFloat();
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new ULCHipObjectPipelineReadException("getFloat", iAvailable, inputBytes, "Parameter or internal fetch");
    }

    public double getDouble() throws ULCHipObjectPipelineReadException {

        int iAvailable = 0;
        try {
            iAvailable = input.available();
            return input.readDouble();
        } catch (IOException e) {
            e.printStackTrace();
        }
        throw new ULCHipObjectPipelineReadException("getDouble", iAvailable, inputBytes, "Parameter or internal fetch");
    }

    /**
     * Same read as getInt(), but the hint names the expected field in the failure report.
     */
    public int getInt(ULCHipObjectPipelineHint hint) throws ULCHipObjectPipelineReadException {

        int iAvailable = 0;
        try {
            iAvailable = input.available();
            return input.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String sHint = getHint(hint);
        throw new ULCHipObjectPipelineReadException("getInt", iAvailable, inputBytes, sHint);
    }

    public short getShort(ULCHipObjectPipelineHint hint) throws ULCHipObjectPipelineReadException {

        int iAvailable = 0;
        try {
            iAvailable = input.available();
            return input.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String sHint = getHint(hint);
        throw new ULCHipObjectPipelineReadException("getShort", iAvailable, inputBytes, sHint);
    }

    public byte getByte(ULCHipObjectPipelineHint hint) throws ULCHipObjectPipelineReadException {

        int iAvailable = 0;
        try {
            iAvailable = input.available();
            return input.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String sHint = getHint(hint);
        throw new ULCHipObjectPipelineReadException("getByte", iAvailable, inputBytes, sHint);
    }

    public String getString(ULCHipObjectPipelineHint hint) throws ULCHipObjectPipelineReadException {

        int iAvailable = 0;
        try {
            iAvailable = input.available();
            // Reads a length-prefixed modified UTF-8 string, matching the writeUTF used by
            // putString.
            return input.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String sHint = getHint(hint);
        throw new ULCHipObjectPipelineReadException("getString", iAvailable, inputBytes, sHint);
    }

    public void putShort(short value) {
        try {
            output.writeShort(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putFloat(float value) {
        try {
            output.writeFloat(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putDouble(double value) {
        try {
            output.writeDouble(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putByte(byte value) {
        try {
            output.writeByte(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putInt(int value) {
        try {
            output.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putString(String value) {
        // Null is written as an empty string, so a reader gets "" back rather than null.
        if (value == null)
            value = "";
        try {
            output.writeUTF(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] getOutputBufferAsString() {
        try {
            // ObjectOutputStream buffers primitive writes, so flushing first moves every value
            // written so far into outs; toByteArray returns a copy that later writes do not
            // change.
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outs.toByteArray();
    }

    /**
     * Resets and flushes the object stream, empties the byte buffer, then writes the stream header
     * again, so the next buffer starts like the first one.
     */
    public void reset() {
        try {
            // output.reset writes a reset marker and flush pushes it into outs, where outs.reset
            // then discards it along with the earlier bytes.
            output.reset();
            output.flush();
            outs.reset();
            new ObjectOutputStream(outs).flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
