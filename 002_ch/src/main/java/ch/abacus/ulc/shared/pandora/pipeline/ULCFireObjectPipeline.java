/*
 * Writes primitive values and strings into an in-memory buffer through an ObjectOutputStream, and
 * reads them back from a byte array through an ObjectInputStream. An instance is either a reader
 * (byte-array constructor) or a writer (size constructor), and the other side's streams stay null.
 * A writer calls the put methods, then getOutputBufferAsByteArray, and reset to begin a fresh
 * buffer. A reader must call the get methods in the same order and with the same types that were
 * written, because the stream carries no field tags. Read failures raise
 * ULCFireObjectPipelineReadError with a hint for diagnosis, except in getString with a hint; write
 * failures are only printed and the call returns normally.
 */
package ch.abacus.ulc.shared.pandora.pipeline;

import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * ULCFireObjectPipeline: the class is used to collect data to be written en bloc
 * through an object stream and to read it back
 */
public class ULCFireObjectPipeline {
	/**
	 * Reader side; null for a writer, for a null byte array, or when the stream header could not
	 * be read.
	 */
	ObjectInputStream input;
	/**
	 * Writer side; it can also be passed to the static put overloads. Null for a reader.
	 */
	public ObjectOutputStream output;
	ByteArrayInputStream ins;
	/**
	 * Backing buffer for output; getOutputBufferAsByteArray copies from it and reset clears it.
	 */
	ByteArrayOutputStream outs;
	byte[] inputBytes;
	public static final String BEGIN_PIPE = "|uf101";
	public static final String END_PIPE = "uf102|";
	private final static Logger logger = Logger.getLogger(ULCFireObjectPipeline.class.getName());
	/**
	 * Length of the array given to the reader constructor, 0 otherwise; every read error reports
	 * it as the buffer length.
	 */
	private int inputLength = 0;
	
	/**
	 * Opening the ObjectInputStream reads a stream header from sInput at once, so the bytes must
	 * begin with one, such as a writer's ObjectOutputStream emits. A bad or short header is logged
	 * as severe and leaves input null.
	 */
	public ULCFireObjectPipeline(byte[] sInput) {
		try {
			inputLength = 0;
			ins = null;
			input = null;
			if (sInput != null) {
				inputLength = sInput.length;
				ins = new ByteArrayInputStream(sInput);
				this.input = new ObjectInputStream(ins);
			}
		} catch (IOException e) {
			logSevereMessage(ULCFireObjectPipeline.class, e, "Failed to open input buffer"); 
		}
		this.output = null;
		this.outs = null;
	}

	/**
	 * Creating the ObjectOutputStream writes its stream header into outs at once, so even a writer
	 * with no puts yields a non-empty array; outSize is only the initial capacity and the buffer
	 * grows as needed.
	 */
	public ULCFireObjectPipeline(int outSize) {
		try {
			this.outs = new ByteArrayOutputStream(outSize);
			this.output = new ObjectOutputStream(this.outs);
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public ObjectInputStream getInput() {
		return this.input;
	}

	public ObjectOutputStream getOutput() {
		return this.output;
	}

	/**
	 * The constant's name becomes the hint text in read errors.
	 */
	public String getHint(ULCFireObjectPipelineHint hint) {
		return hint.name();
	}
	
	/**
	 * Reads a 4-byte big-endian int. available() is sampled before the read so that the error
	 * reports what the stream offered when the read began.
	 */
	public int getInt() throws ULCFireObjectPipelineReadError {
		int returnValue = 0;
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ULCFireObjectPipelineReadError("getInt", iAvailable, "Parameter or internal fetch", inputLength);
		}
		return returnValue;
	}

	/**
	 * iProp must be a valid index into FirePropertyRegister.TransportedPropertyIds.values(); it is
	 * looked up only when the read fails, to name the property in the error.
	 */
	public int getInt(int iProp) throws ULCFireObjectPipelineReadError {
		int returnValue = 0;
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = "Property " + FirePropertyRegister.TransportedPropertyIds.values()[iProp].name();
			throw new ULCFireObjectPipelineReadError("getInt", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	/**
	 * Reads exactly count raw bytes with no length prefix, so data written by putByteArray needs
	 * its int length read first, for example with getInt, and passed as count.
	 */
	public byte[] getBytes(int count, ULCFireObjectPipelineHint iProp) throws ULCFireObjectPipelineReadError {
		byte[] returnValue = new byte[count];
		int iAvailable = 0;
		try {
			// readFully fills all count bytes; an input that ends first throws the read error below.
			this.input.readFully(returnValue);
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = iProp.name();
			throw new ULCFireObjectPipelineReadError("getBytes", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	/**
	 * Reads a 2-byte signed short; the hint is built from iProp as in getInt(int).
	 */
	public short getShort(int iProp) throws ULCFireObjectPipelineReadError {
		short returnValue = 0;
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readShort();
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = "Property " + FirePropertyRegister.TransportedPropertyIds.values()[iProp].name();
			throw new ULCFireObjectPipelineReadError("getShort", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	public byte getByte(int iProp) throws ULCFireObjectPipelineReadError {
		byte returnValue = 0;
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readByte();
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = "Property " + FirePropertyRegister.TransportedPropertyIds.values()[iProp].name();
			throw new ULCFireObjectPipelineReadError("getByte", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	/**
	 * Reads writeUTF form: a 2-byte length, then modified UTF-8 bytes. For example,
	 * putString("ab") writes 4 bytes, which read back as "ab".
	 */
	public String getString(int iProp) throws ULCFireObjectPipelineReadError {
		String returnValue = "";
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readUTF();
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = "Property " + FirePropertyRegister.TransportedPropertyIds.values()[iProp].name();
			throw new ULCFireObjectPipelineReadError("getString", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	/**
	 * The hint text comes from the enum name via getHint, so building it needs no index lookup.
	 */
	public int getInt(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
		int returnValue = 0;
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = getHint(hint);
			throw new ULCFireObjectPipelineReadError("getInt", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	public short getShort(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
		short returnValue = 0;
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readShort();
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = getHint(hint);
			throw new ULCFireObjectPipelineReadError("getShort", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	public byte getByte(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
		byte returnValue = 0;
		int iAvailable = 0;
		try {
			iAvailable = this.input.available();
			returnValue = this.input.readByte();
		} catch (IOException e) {
			e.printStackTrace();
			String sHint = getHint(hint);
			throw new ULCFireObjectPipelineReadError("getByte", iAvailable, sHint, inputLength);
		}
		return returnValue;
	}

	/**
	 * On failure this only prints the trace and returns the empty string, which is also what a
	 * null or empty string written by putString reads back as; hint is not used.
	 */
	public String getString(ULCFireObjectPipelineHint hint) throws ULCFireObjectPipelineReadError {
		String returnValue = "";
		try {
			returnValue = this.input.readUTF();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	public void putShort(short value) {
		try {
			this.output.writeShort(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putByte(byte value) {
		try {
			this.output.writeByte(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the size, then each element as an int, so [7, 9] gives 12 data bytes: 2, 7, 9. A
	 * reader reads the count first and then loops. Elements must be non-null, since each is
	 * unboxed.
	 */
	protected void putIntegerArrayList(ArrayList<Integer> integerArrayList) {
		putInt(integerArrayList.size());
		Iterator<Integer> iterator = integerArrayList.iterator();
		while (iterator.hasNext()) {
			Integer value = iterator.next();
			putInt(value.intValue());
		}
	}

	/**
	 * Writes a count, then each string in putString form, so null elements come back as empty
	 * strings.
	 */
	protected void putStringArrayList(ArrayList<String> stringArrayList) {
		putInt(stringArrayList.size());
		Iterator<String> iterator = stringArrayList.iterator();
		while (iterator.hasNext()) {
			String value = iterator.next();
			putString(value);
		}
	}

	/**
	 * Writes a count, then one byte per element, 1 for true and 0 for false: [true, false] writes
	 * int 2, then bytes 1 and 0. Elements must be non-null.
	 */
	protected void putBooleanArrayList(ArrayList<Boolean> booleanArrayList) {
		putInt(booleanArrayList.size());
		Iterator<Boolean> iterator = booleanArrayList.iterator();
		while (iterator.hasNext()) {
			Boolean value = iterator.next();
			putByte((byte) (value ? 1 : 0));
		}
	}

	/**
	 * Writes the length as an int, then the bytes one by one; getBytes reads only the bytes, so
	 * the length has to be read separately.
	 */
	protected void putByteArray(byte[] bytes) {
		try {
			this.output.writeInt(bytes.length);
			for (byte b : bytes) {
				this.output.writeByte(b);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putInt(int value) {
		try {
			this.output.writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * null is written as "", so a reader never gets null back. writeUTF rejects strings whose
	 * encoded form exceeds 65535 bytes with an IOException, which is only printed here.
	 */
	public void putString(String value) {
		if (value == null)
			value = "";
		try {
			this.output.writeUTF(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static overloads apply the same encoding as the instance methods to any
	 * ObjectOutputStream passed in, so the get methods can read their data in the same order.
	 */
	public static void putShort(ObjectOutputStream output, short value) {
		try {
			output.writeShort(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void putByte(ObjectOutputStream output, byte value) {
		try {
			output.writeByte(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected static void putIntegerArrayList(ObjectOutputStream output, ArrayList<Integer> integerArrayList) {
		putInt(output, integerArrayList.size());
		Iterator<Integer> iterator = integerArrayList.iterator();
		while (iterator.hasNext()) {
			Integer value = iterator.next();
			putInt(output, value.intValue());
		}
	}

	protected static void putStringArrayList(ObjectOutputStream output, ArrayList<String> stringArrayList) {
		putInt(output, stringArrayList.size());
		Iterator<String> iterator = stringArrayList.iterator();
		while (iterator.hasNext()) {
			String value = iterator.next();
			putString(output, value);
		}
	}

	protected static void putBooleanArrayList(ObjectOutputStream output, ArrayList<Boolean> booleanArrayList) {
		putInt(output, booleanArrayList.size());
		Iterator<Boolean> iterator = booleanArrayList.iterator();
		while (iterator.hasNext()) {
			Boolean value = iterator.next();
			putByte(output, (byte) (value ? 1 : 0));
		}
	}

	protected static void putByteArray(ObjectOutputStream output, byte[] bytes) {
		try {
			output.writeInt(bytes.length);
			for (byte b : bytes) {
				output.writeByte(b);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void putInt(ObjectOutputStream output, int value) {
		try {
			output.writeInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void putString(ObjectOutputStream output, String value) {
		if (value == null)
			value = "";
		try {
			output.writeUTF(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flush is needed because ObjectOutputStream buffers primitive data internally; without it
	 * the latest puts would be missing. toByteArray returns a copy, and writing may go on, so a
	 * later call returns the earlier bytes plus the new ones until reset.
	 */
	public byte[] getOutputBufferAsByteArray() {
		try {
			this.output.flush();
			this.outs.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return this.outs.toByteArray();
	}

	/**
	 * to reuse the object for a new object
	 */
	public void reset() {
		// output is reset and flushed before outs is cleared, so the next buffer holds no reset
		// marker; the stream header is then written again.
		try {
			this.output.reset();
			this.output.flush();
			this.outs.reset();
			// This stream is dropped after its flush; this.output remains the writer for later
			// puts into outs.
			new ObjectOutputStream(this.outs).flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log lines read "Class <class name> = <message>"; the overloads that take an exception append
	 * " Exc: " and its toString.
	 */
	public static void logInfoMessage(Class c, String sMessage) {
		logger.info("Class " + c.getName() + " = " + sMessage);
	}
	
	public static void logInfoMessage(Class c, Exception e, String sMessage) {
		logger.info("Class " + c.getName() + " = " + sMessage + " Exc: " + e);
	}
	
	public static void logSevereMessage(Class c, String sMessage) {
		logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage);
	}
	
	public static void logSevereMessage(Class c, Exception e, String sMessage) {
		logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
	}
	
	/**
	 * Warning-level variants; ULCFireObjectPipelineReadError uses them to report failed reads.
	 */
	public static void logWarningMessage(Class c, String sMessage) {
		logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage);
	}
	
	public static void logWarningMessage(Class c, Exception e, String sMessage) {
		logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
	}

	/**
	 * Labels for read-error hints. Only the constant names are used here, through getHint and
	 * getBytes, so renaming a constant changes the logged text.
	 */
	public enum ULCFireObjectPipelineHint {
		UNIVERSAL_HEADER, UNIVERSAL_TAIL, PACKET_CODE1, 
		PACKET_CODE2, VERSION_NUMBER, REVISION_NUMBER, 
		SUBREVISION_NUMBER, BUILD_NUMBER, TEST_MESSAGE,
		SS_BEGIN_CHILDREN, SS_END_CHILDREN, SS_BEGIN_VISUAL_OBJECT,
		SS_END_VISUAL_OBJECT, OBJECT_COUNT, OBJECT_ID,
		OBJECT_TYPE, OBJECT_NAME, OBJECT_GENERIC_FLAGS, 
		OBJECT_SPECIFIC_FLAGS, INSERT_PREVIOUS_OBJECT, INSERT_NEXT_OBJECT,
		DEPTH, MODEL_ID, BAND_ID, SECTION_ID, PARENT_ID, 
		X, Y, PHYSICAL_X, PHYSICAL_Y, WIDTH, HEIGHT, PHYSICAL_WIDTH, 
		PHYSICAL_HEIGHT, BORDER_STYLE, BORDER_LINE_STYLE, BORDER_WIDTH,
		COLOR_RED, COLOR_GREEN, COLOR_BLUE, COLOR_ALPHA,
		CHILD_COUNT, FONT_NAME, FONT_HEIGHT, FONT_FLAGS,
		DEFAULT_LANGUAGE, TEXT, TEXT_ALIGNMENT,
		LEFT_MARGIN, RIGHT_MARGIN, TOP_MARGIN, BOTTOM_MARGIN,
		SUB_FIELD_TYPE, ALIGNER_NAME, WIDTH_ALIGNER_NAME, FIELD_FLAGS, FIELD_FONT,
		DEFINITION_TYPE, SIZE_MODE, MIN_LINES, MAX_LINES,
		LEFT_PADDING, RIGHT_PADDING, TOP_PADDING, BOTTOM_PADDING,
		CHECK_TYPE,	WINDOW_X, WINDOW_Y, WINDOW_WIDTH, WINDOW_HEIGHT, WINDOW_LAYER,
		IS_WINDOW_PCT, IS_WINDOW, NLS_KEY,
		PATH, PARAM_NAME, PARAM_TYPE, PARAM_VALUE,
		LINE_NUMBER, PREVIOUS_LINE_ID, NEXT_LINE_ID, SELECTED_SECTION, NEEDS_AUTHORIZATION, REPORT_NAME,
		REPORT_BACKGROUND_COLOR, SOURCE, DELETE_CHECK
	}
}
