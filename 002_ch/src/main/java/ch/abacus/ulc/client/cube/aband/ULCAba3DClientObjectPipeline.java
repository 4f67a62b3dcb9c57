package ch.abacus.ulc.client.cube.aband;

import ch.abacus.ulc.shared.cube.aband.ULCAba3DObjectPipeline;
import ch.abacus.ulc.shared.cube.aband.ULCAba3DObjectPipelineReadException;

import java.awt.Color;

/**
 * Helper class extending ULCAba3DObjectPipeline with methods to read colours as awt colours
 * (ULCAba3DObjectPipeline only contains UI independent behaviour)
 * @see ULCAba3DObjectPipeline
 * 
 *
 */
public class ULCAba3DClientObjectPipeline extends ULCAba3DObjectPipeline
{
	public ULCAba3DClientObjectPipeline(byte[] sInput)
	{
		super(sInput);
	}
	
	public ULCAba3DClientObjectPipeline(int outSize)
	{
		super(outSize);
	}
	
	/**
	 * Reads a color from an input byte stream and returns it as awt Color object
	 */
	public Color readColorAsSwingColor() throws ULCAba3DObjectPipelineReadException
	{
		int red, green, blue, alpha;
		// Each channel is sent as an int and only its low 8 bits are kept, so 300 becomes 44 and
		// -1 becomes 255. The red, green, blue, alpha order must match the writer.
		red = getInt(ULCAba3DObjectPipelineHint.COLOR_RED);
		red = 0x000000FF & red;
		green = getInt(ULCAba3DObjectPipelineHint.COLOR_GREEN);
		green = 0x000000FF & green;
		blue = getInt(ULCAba3DObjectPipelineHint.COLOR_BLUE);
		blue = 0x000000FF & blue;
		alpha = getInt(ULCAba3DObjectPipelineHint.COLOR_ALPHA);
		alpha = 0x000000FF & alpha;
		Color swingColor = new Color(red, green, blue, alpha);
		
		return swingColor;
	}
}
