/*
 * Reads a cube description in a fixed field order and pushes each value into UIAAba2DCube through
 * its setters. The order of the get calls must match the order in which the bytes were written.
 */
package ch.abacus.ulc.client.cube.aba2d;

import ch.abacus.ulc.client.cube.aband.ULCAba3DClientObjectPipeline;
import ch.abacus.ulc.shared.cube.aband.Aba3DColor;
import ch.abacus.ulc.shared.cube.aband.Aba3DFaceData;
import ch.abacus.ulc.shared.cube.aband.ULCAba3DObjectPipelineReadException;

import java.awt.Color;

/**
 * Client-side helper for reading the incoming cube description (at startup time) and setting
 * the cube features up appropriately
 * 
 *
 */
public class UIAVAba2DClientPipeline extends ULCAba3DClientObjectPipeline
{
	public UIAVAba2DClientPipeline(byte[] sInput)
	{
		super(sInput);
	}

	/**
	 * Returns false without reading further when the header check fails; otherwise it returns the
	 * tail check once the six faces are read. A read error ends the method with the exception and
	 * leaves earlier settings applied.
	 */
	public boolean readAll(UIAAba2DCube cube) throws ULCAba3DObjectPipelineReadException
	{
		Color swingColor;
		boolean bTest;

		bTest = readUniversalHeader();

		if (bTest)
		{
			// The canvas color keeps its alpha, with each channel masked to 0..255.
			swingColor = readColorAsSwingColor();
			cube.setCanvasColor(swingColor);

			byte bHasBorder;
			bHasBorder = getByte(ULCAba3DObjectPipelineHint.USES_BORDER_COLOR);

			// Only a flag byte of exactly 1 means a border; any other value removes it.
			if (bHasBorder == 1)
			{
				swingColor = readColorAsSwingColor();
				cube.setBorderColor(swingColor);
			}
			else
			{
				cube.removeBorderColor();
			}

			byte bHasPositionsAndSize;
			float xLocF, yLocF, xExtF, yExtF;

			bHasPositionsAndSize = getByte(ULCAba3DObjectPipelineHint.POSITIONS_AND_SIZE_SET);

			// Position and size are optional. When the flag is not 1, none of the six floats are
			// read, so the next read is the color below.
			if (bHasPositionsAndSize == 1)
			{
				xLocF = getFloat(ULCAba3DObjectPipelineHint.XPOS);
				yLocF = getFloat(ULCAba3DObjectPipelineHint.YPOS);
				// z position is read but not used
				getFloat(ULCAba3DObjectPipelineHint.ZPOS);
				xExtF = getFloat(ULCAba3DObjectPipelineHint.XSIZ);
				yExtF = getFloat(ULCAba3DObjectPipelineHint.YSIZ);
				// z size is read but not used
				getFloat(ULCAba3DObjectPipelineHint.ZSIZ);
				cube.setLocation(xLocF, yLocF);
				cube.setSize(xExtF, yExtF);
			}

			// This color is always read, and replaces the border set above only when a border is used.
			// Its alpha is dropped.
			Aba3DColor borderColor = readColor();
			Color color = new Color( borderColor.getRed(),  borderColor.getGreen(),  borderColor.getBlue() );
			if (bHasBorder == 1)
			{
				cube.setBorderColor(color);
			}

			cube.setTitleFontSize(getInt(ULCAba3DObjectPipelineHint.TITLE_FONT_SIZE));
			cube.setTitleFontFlags(getInt(ULCAba3DObjectPipelineHint.TITLE_FONT_FLAGS));

			Aba3DColor titleColor = readColor();
			Color titleColorSwing = new Color( titleColor.getRed(),  titleColor.getGreen(),  titleColor.getBlue() );
			cube.setTitleColor(titleColorSwing);
			
			cube.setSpaceBetweenLines(getInt(ULCAba3DObjectPipelineHint.SPACE_BETWEEN_LINES));
			cube.setRelativePctHeightAbovePlane(getFloat(ULCAba3DObjectPipelineHint.RELATIVE_HEIGHT));
			cube.setObservationAngle(getFloat(ULCAba3DObjectPipelineHint.OBSERVATION_ANGLE));
			cube.setLightSourceAngle(getFloat(ULCAba3DObjectPipelineHint.LIGHT_SOURCE_ANGLE));
			cube.setFaceShadowing(getFloat(ULCAba3DObjectPipelineHint.FACE_SHADOWING));

			Aba3DFaceData faceData;
			// Faces are read in index order 0 to 5, and each is handed to the cube under the same
			// index.
			for (int i = 0; i < 6; i++)
			{
				faceData = readFace(i);
				cube.setFaceData(i, faceData);
			}

			return readUniversalTail();
		}

		return false;
	}
}
