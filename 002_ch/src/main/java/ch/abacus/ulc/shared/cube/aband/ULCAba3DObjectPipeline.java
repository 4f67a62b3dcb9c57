/*
 * Wraps Java object streams over byte arrays to carry 3D scene data as a flat sequence of
 * primitives. An instance is either a writer or a reader. The int constructor makes a writer,
 * whose put methods append to an in-memory buffer taken with getOutputBufferAsString. The byte[]
 * constructor makes a reader, whose get methods consume values in turn. The bytes carry no field
 * types, so the reader must request values in exactly the writer's order and types. A packet is
 * framed by readUniversalHeader and readUniversalTail, which share the code field.
 */
package ch.abacus.ulc.shared.cube.aband;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ULCAba3DObjectPipeline
{
	ObjectInputStream input;
	ObjectOutputStream output;
	ByteArrayInputStream ins;
	ByteArrayOutputStream outs;
	byte[] inputBytes;
	
	/**
	 * These strings frame a packet: BEGIN_PIPE comes before the packet code, and END_PIPE follows
	 * the repeated code at the tail.
	 */
	public final static String BEGIN_PIPE = "|3AD";
	public final static String END_PIPE = "DA3|";
	
	public boolean bDebugCSInterface = true;
	
	/**
	 * Set by readUniversalHeader and checked by readUniversalTail, so the header must be read
	 * first.
	 */
	public int code = 0;
	public int objectCount = 0;
	
	public boolean bUseSyntacticSugar = true;
	
	/**
	 * The hints only name the expected field in read exceptions, through name(); they never change
	 * the bytes.
	 */
	public enum ULCAba3DObjectPipelineHint
	{
		UNIVERSAL_HEADER,
		UNIVERSAL_TAIL,
		
		PACKET_CODE1,
		PACKET_CODE2,
		
		COLOR_RED,
		COLOR_GREEN,
		COLOR_BLUE,
		COLOR_ALPHA,
		
		FACE_COUNT,
		OBJECT_NAME,
		FACE_NAME,
		FACE_INDEX,
		FACE_TITLE,
		OBJECT_ID,
		FONT_TYPEFACE_NAME,
		FONT_HEIGHT,
		FONT_FLAGS,
		TEXT,
		USES_IMAGE_TEST,
		USES_BORDER_COLOR,
		POSITIONS_AND_SIZE_SET,
		URLNAME,
		
		XPOS,
		YPOS,
		ZPOS,
		
		XSIZ,
		YSIZ,
		ZSIZ,
		
		PRIMITIVE_COUNT,
		LIGHT_COUNT,
		
		PRIMITIVE_TYPE,
		LIGHT_TYPE,
       
		XBOUND,
		YBOUND,
		ZBOUND,
		SCENE_UNIQUE_ID,
		SCENE_NAME,
		SPREAD_ANGLE,
		CONCENTRATION,
		CANVAS_SET,
		PLANE_COUNT,
		USES_MATERIAL,
		TITLE_FONT_SIZE,
		TITLE_FONT_FLAGS,
		SPACE_BETWEEN_LINES,
		RELATIVE_HEIGHT,
		OBSERVATION_ANGLE,
		LIGHT_SOURCE_ANGLE,
		FACE_SHADOWING
	}
	
	
	/**
	 * Writer constructor. ObjectOutputStream writes its stream header into outs right away, and
	 * input stays null, so get calls do not apply to this instance.
	 */
	public ULCAba3DObjectPipeline(int outSize)
	{
		try 
		{
			outs = new ByteArrayOutputStream(outSize);
			output = new ObjectOutputStream(outs);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reader constructor. ObjectInputStream reads and checks the stream header here, so sInput
	 * must begin with one. If that fails, the error is only printed and input stays null.
	 */
	public ULCAba3DObjectPipeline(byte[] sInput)
	{
		try
		{
			inputBytes = sInput;
			ins = new ByteArrayInputStream(inputBytes);
			input = new ObjectInputStream(ins);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// With output and outs null, the put methods and getOutputBufferAsString are meant for
		// writer instances only.
		output = null;
		outs = null;
	}

	public ObjectOutputStream getOutput()
	{
		return output;
	}
	
	public String getHint(ULCAba3DObjectPipelineHint hint)
	{
		return hint.name();	
	}

	/**
	 * Same read as getInt(hint), but the exception gets a fixed description in place of a field
	 * name.
	 */
	public int getInt() throws ULCAba3DObjectPipelineReadException
	{
		int iAvailable = 0;
		try 
		{
			// available() is taken before the read, so the exception reports how many bytes were
			// left when the read failed.
			iAvailable = input.available();
			return input.readInt();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		// Reached only when the read threw. The printed IOException is replaced by a checked read
		// exception that carries the whole input buffer.
		throw new ULCAba3DObjectPipelineReadException("getInt", iAvailable, inputBytes, "Parameter or internal fetch");
	}
	
	public float getFloat(ULCAba3DObjectPipelineHint hint) throws ULCAba3DObjectPipelineReadException
	{
		int iAvailable = 0;
		try 
		{
			iAvailable = input.available();
			return input.readFloat();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		throw new ULCAba3DObjectPipelineReadException("getFloat", iAvailable, inputBytes, this.getHint(hint));
	}
	

	public int getInt(ULCAba3DObjectPipelineHint hint) throws ULCAba3DObjectPipelineReadException
	{
		int iAvailable = 0;
		try 
		{
			iAvailable = input.available();
			return input.readInt();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		String sHint = getHint(hint);
		throw new ULCAba3DObjectPipelineReadException("getString", iAvailable, inputBytes, sHint);
	}
	
	public short getShort(ULCAba3DObjectPipelineHint hint) throws ULCAba3DObjectPipelineReadException
	{
		int iAvailable = 0;
		try 
		{
			iAvailable = input.available();
			return input.readShort();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		String sHint = getHint(hint);
		throw new ULCAba3DObjectPipelineReadException("getString", iAvailable, inputBytes, sHint);
	}
	
	public byte getByte(ULCAba3DObjectPipelineHint hint) throws ULCAba3DObjectPipelineReadException
	{
		int iAvailable = 0;
		try 
		{
			iAvailable = input.available();
			return input.readByte();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		String sHint = getHint(hint);
		throw new ULCAba3DObjectPipelineReadException("getByte", iAvailable, inputBytes, sHint);
	}
	
	public String getString(ULCAba3DObjectPipelineHint hint) throws ULCAba3DObjectPipelineReadException
	{
		int iAvailable = 0;
		try 
		{
			iAvailable = input.available();
			return input.readUTF();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		String sHint = getHint(hint);
		throw new ULCAba3DObjectPipelineReadException("getString", iAvailable, inputBytes, sHint);
	}
		
	public void putShort(short value)
	{
		try 
		{
			output.writeShort(value);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void putByte(byte value)
	{
		try 
		{
			output.writeByte(value);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	
	public void putInt(int value)
	{
		try 
		{
			output.writeInt(value);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void putFloat(float value)
	{
		try 
		{
			output.writeFloat(value);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	
	public void putString(String value)
	{
		// Null is written as the empty string, so the reader cannot tell null from empty.
		if(value == null)
			value = "";
		try 
		{
			output.writeUTF(value);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

 
	
	public byte[] getOutputBufferAsString()
	{
		try
		{
			// ObjectOutputStream holds primitives in its block buffer until flushed, so without
			// this step the returned bytes could miss recent puts.
			output.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The result contains the stream header followed by everything written since construction
		// or the last reset.
		return outs.toByteArray();
	}
	

	public void reset()
	{
		try {
			// Besides clearing the bytes, this drops the object stream's back-reference table. output
			// is flushed before outs is cleared, and the stream header is then written again.
			output.reset();
			output.flush();
			outs.reset();
			// Without a fresh header, a reader built from the next buffer would fail in its
			// ObjectInputStream constructor.
			new ObjectOutputStream(outs).flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getObjectCount() 
	{
		return objectCount;
	}

	public void setObjectCount(int objectCount) 
	{
		this.objectCount = objectCount;
	}
	
	public void showCSDebugging(String s)
	{
		System.out.println("CS Debug: "+s);
	}
	
	/**
	 * Helper functions 
	 */
	
	public Aba3DColor readColor() throws ULCAba3DObjectPipelineReadException
	{
		// Each channel is sent as a full int, and masking keeps only the low 8 bits, so 300
		// becomes 44 and -1 becomes 255. The order is red, green, blue, alpha.
		int red = getInt(ULCAba3DObjectPipelineHint.COLOR_RED) &0xff;
		int green = getInt(ULCAba3DObjectPipelineHint.COLOR_GREEN) &0xff;
		int blue = getInt(ULCAba3DObjectPipelineHint.COLOR_BLUE) &0xff;
		int alpha = getInt(ULCAba3DObjectPipelineHint.COLOR_ALPHA) &0xff;
		return new Aba3DColor(red, green, blue, alpha);
	}
	
	/**
	 * Reads three floats in x, y, z order. readPoint and readVector read the same layout and
	 * differ only in the type they return.
	 */
	public Aba3DTuple readTuple() throws ULCAba3DObjectPipelineReadException
	{
		float x=0;
		float y=0;
		float z=0;
		x = getFloat(ULCAba3DObjectPipelineHint.XPOS);
		y = getFloat(ULCAba3DObjectPipelineHint.YPOS);
		z = getFloat(ULCAba3DObjectPipelineHint.ZPOS);
		return new Aba3DTuple(x, y, z);
	}
 
	
	public Aba3DPoint readPoint() throws ULCAba3DObjectPipelineReadException
	{
		float x=0;
		float y=0;
		float z=0;
		x = getFloat(ULCAba3DObjectPipelineHint.XPOS);
		y = getFloat(ULCAba3DObjectPipelineHint.YPOS);
		z = getFloat(ULCAba3DObjectPipelineHint.ZPOS);
		return new Aba3DPoint(x, y, z);
	}
	
	
	public Aba3DVector readVector() throws ULCAba3DObjectPipelineReadException
	{
		float x=0;
		float y=0;
		float z=0;
		x = getFloat(ULCAba3DObjectPipelineHint.XPOS);
		y = getFloat(ULCAba3DObjectPipelineHint.YPOS);
		z = getFloat(ULCAba3DObjectPipelineHint.ZPOS);
		return new Aba3DVector(x, y, z);
	}

	/**
	 * The first string is consumed either way. When it is not BEGIN_PIPE, false is returned and no
	 * code is read.
	 */
	public boolean readUniversalHeader() throws ULCAba3DObjectPipelineReadException
	{
		String sHeader = getString(ULCAba3DObjectPipelineHint.UNIVERSAL_HEADER);
		if(sHeader.equals(BEGIN_PIPE))
		{
			code = getInt(ULCAba3DObjectPipelineHint.PACKET_CODE1);
			return true;
		}
		return false;
	}
	
	public boolean readUniversalTail() throws ULCAba3DObjectPipelineReadException
	{
		// The tail repeats the header's code and then END_PIPE. If the code does not match, the
		// END_PIPE string is left unread.
		int test = getInt(ULCAba3DObjectPipelineHint.UNIVERSAL_TAIL);
		if(test == code)
		{
			String sMatch = getString(ULCAba3DObjectPipelineHint.PACKET_CODE2);
			if(sMatch.equals(END_PIPE))
				return true;
		}
			
		return false;
	}
 
	public Aba3DFaceData readFace(int index) throws ULCAba3DObjectPipelineReadException
	{
		// The constructor looks index up in the face names to set the default text and title, so
		// index must be 0 to 5. The index is then replaced by the value read from the stream.
		Aba3DFaceData faceData = new Aba3DFaceData(index);
		faceData.setIndex(getInt(ULCAba3DObjectPipelineHint.FACE_INDEX));
		String title = getString(ULCAba3DObjectPipelineHint.FACE_TITLE);
		faceData.setTitle(title);
		// Both flags are read before any branch, material first and then image. A flag counts as
		// set only when its byte is exactly 1.
		byte materialTest = getByte(ULCAba3DObjectPipelineHint.USES_MATERIAL);
		byte imageTest = getByte(ULCAba3DObjectPipelineHint.USES_IMAGE_TEST);
		faceData.setUseMaterial(materialTest == 1);
		faceData.setUseImage(imageTest ==1);
		// Material takes precedence: when both flags are 1, the four material colours are read in
		// ambient, diffuse, specular, emissive order and no URL follows.
		if(materialTest == 1)
		{
			Aba3DColor ambientColor = readColor();
			Aba3DColor diffuseColor = readColor();
			Aba3DColor specularColor = readColor();
			Aba3DColor emissiveColor = readColor();
			faceData.setAmbientColor(ambientColor);
			faceData.setDiffuseColor(diffuseColor);
			faceData.setSpecularColor(specularColor);
			faceData.setEmissiveColor(emissiveColor);
		}
		else if(imageTest == 1)
		{
			faceData.setURLName(getString(ULCAba3DObjectPipelineHint.URLNAME));
		}
		else
		{
			// For a plain text face the fields are text, background colour, foreground colour,
			// typeface, height and flags, in that order.
			String text = getString(ULCAba3DObjectPipelineHint.TEXT);
			faceData.setText(text);
			Aba3DColor bgColor = readColor();
			Aba3DColor fgColor = readColor();
			faceData.setBackgroundColor(new Aba3DColor(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), bgColor.getAlpha()));
			faceData.setForegroundColor(new Aba3DColor(fgColor.getRed(), fgColor.getGreen(), fgColor.getBlue(), fgColor.getAlpha()));
			faceData.setTypefaceName(getString(ULCAba3DObjectPipelineHint.FONT_TYPEFACE_NAME));
			faceData.setFontHeight(getInt(ULCAba3DObjectPipelineHint.FONT_HEIGHT));
			faceData.setFontFlags(getInt(ULCAba3DObjectPipelineHint.FONT_FLAGS));
		}
		return faceData;
	}
}
