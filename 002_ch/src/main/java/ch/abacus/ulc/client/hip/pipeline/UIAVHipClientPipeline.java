/*
 * Decodes a byte stream into a HipRegistry: readAll checks a "|HAN" header, then reads top node
 * ids, nodes, edges, fonts and arrows in that fixed order, and checks a matching tail. Each record
 * is read field by field through the inherited getInt, getString, getByte and getFloat calls, so
 * the read order must match the stream layout exactly. The header's packet code is kept in a field
 * so the tail can be checked against it. Nodes are created through the registry and keyed by their
 * stream id, and edges are attached to both end nodes.
 */
package ch.abacus.ulc.client.hip.pipeline;

import ch.abacus.ulc.client.hip.UIAHypergraphControl;
import ch.abacus.ulc.client.hip.model.HipClientNode;
import ch.abacus.ulc.shared.hip.ULCHipObjectPipeline;
import ch.abacus.ulc.shared.hip.ULCHipObjectPipelineReadException;
import ch.abacus.ulc.shared.hip.model.generic.HipEdge;
import ch.abacus.ulc.shared.hip.model.generic.HipNode;
import ch.abacus.ulc.shared.hip.model.generic.HipRegistry;
import ch.abacus.ulc.shared.hip.model.parts.HipArrow;
import ch.abacus.ulc.shared.hip.model.parts.HipColor;
import ch.abacus.ulc.shared.hip.model.parts.HipFont;
import ch.abacus.ulc.shared.hip.model.parts.HipLineType;

import java.awt.Color;
import java.util.ArrayList;

//##########################################################################################
public class UIAVHipClientPipeline extends ULCHipObjectPipeline
	{
	boolean bDebugCSInterface = true;

	public int getObjectCount()
		{
		return objectCount;
		}

	public void setObjectCount(int objectCount)
		{
		this.objectCount = objectCount;
		}

	/**
	 * Stored and exposed through its getter and setter; no read step here changes it.
	 */
	int objectCount = 0;

	public UIAVHipClientPipeline(byte[] sInput, UIAHypergraphControl control)
		{
		super(sInput);
		}

	public HipFont readFont(HipRegistry registry) throws ULCHipObjectPipelineReadException {
		String name = getString(ULCHipObjectPipelineHint.FONT_NAME);
		int height = getInt(ULCHipObjectPipelineHint.FONT_HEIGHT);
		byte flags = getByte(ULCHipObjectPipelineHint.FONT_FLAGS);
		// Bit 0x01 means bold and bit 0x02 means italic; for example, flags 3 gives a bold italic
		// font and flags 0 a plain one.
		boolean bItalic = (flags & 0x02) == 2;
		boolean bBold = (flags & 0x01) == 1;
		HipFont font = new HipFont(name,height,bBold,bItalic);
		registry.addFont(font);
		return font;
		}

	public Color readColor() throws ULCHipObjectPipelineReadException
		{
		// Masking with 0xFF keeps each channel in 0..255, as Color requires; alpha is passed
		// unmasked, so a value outside 0..255 makes the Color constructor throw
		// IllegalArgumentException.
		int	red = getInt(ULCHipObjectPipelineHint.COLOR_RED)	& 0xFF;
		int	green = getInt(ULCHipObjectPipelineHint.COLOR_GREEN)	& 0xFF;
		int	blue = getInt(ULCHipObjectPipelineHint.COLOR_BLUE)	& 0xFF;
		int	alpha = getInt(ULCHipObjectPipelineHint.COLOR_ALPHA);
		return new Color(red,green,blue,alpha);
		}

	public HipColor readHipColor() throws ULCHipObjectPipelineReadException
	{
	// Same field order and masking as readColor, but builds the shared HipColor type, which the
	// registry's arrow lookup takes.
	int	red = getInt(ULCHipObjectPipelineHint.COLOR_RED)	& 0xFF;
	int	green = getInt(ULCHipObjectPipelineHint.COLOR_GREEN)	& 0xFF;
	int	blue = getInt(ULCHipObjectPipelineHint.COLOR_BLUE)	& 0xFF;
	int	alpha = getInt(ULCHipObjectPipelineHint.COLOR_ALPHA);
	return new HipColor(red,green,blue,alpha);
	}


	/**
	 * Returns false at once when the header does not match, without reading further; otherwise the
	 * result is the tail check.
	 */
	public boolean readAll(HipRegistry registry) throws ULCHipObjectPipelineReadException {
		// Test if this is a HYPERGRAPH data stream (|HAN header tag)
		boolean bTest = readUniversalHeader();
		if (bTest) {
			// read top node array
			int iTopNodeCount = getInt();
			// Top node ids are buffered and resolved only after all nodes are in the registry.
			ArrayList<Integer> topNodeIds = new ArrayList<Integer>(0);
			for (int iNode = 0; iNode < iTopNodeCount; iNode++) {
				int iNodeId = getInt();
				topNodeIds.add(iNodeId);
			}
			// read nodes
			int iNodeCount = getInt();
			for (int iNode = 0; iNode < iNodeCount; iNode++) {
				readNode(registry);
			}
			// read edges
			int iEdgeCount = getInt();
			for (int iEdge = 0; iEdge < iEdgeCount; iEdge++) {
				HipEdge edge = readEdge(registry);
				// The registry may refuse an edge and return null; such an edge is skipped and
				// attached to no node.
				if (edge != null) {
					HipNode first = edge.getFirstNode();
					HipNode second = edge.getSecondNode();
					first.addConnection(edge);
					second.addConnection(edge);
				}
			}
			// read fonts
			int iFontCount = getInt();
			for (int iFont = 0; iFont < iFontCount; iFont++) {
				readFont(registry);
			}
			int iArrowCount = getInt();
			for (int iArrow = 0; iArrow < iArrowCount; iArrow++) {
				readArrow(registry);
			}
			bTest = readUniversalTail();
			// Top nodes are set even when the tail check failed; registry.get must find each id
			// among the nodes read above.
			for (int iNodeId : topNodeIds) {
				HipNode node = (HipNode) registry.get(iNodeId);
				registry.setTopNode(node);
			}
		return bTest;
		}
		return false;
		}

	/**
	 * Field order in the stream: id, foreground color, background color, name, text, font, shape,
	 * border.
	 */
	HipNode readNode(HipRegistry registry) throws ULCHipObjectPipelineReadException {
		boolean bTest = true;
		int id = getInt();
		Color clr = readColor();
		Color bgClr = readColor();
		String name = getString(ULCHipObjectPipelineHint.NODE_NAME);
		String text = getString(ULCHipObjectPipelineHint.NODE_TEXT);
		int font = getInt();
		int shape = getInt();
		int border = getInt();
		if (clr == null)
			clr = Color.black;
		HipNode node=registry.createNode(id, clr.getRed(), clr.getGreen(), clr.getBlue(), clr.getAlpha(), name, text, font, shape, border);
		node.setBackground(new HipColor(bgClr.getRed(),bgClr.getGreen(),bgClr.getBlue(),bgClr.getAlpha()));// background color
		((HipClientNode)node).setKey(id);
		registry.addNode(node);
		return node;
		}
	
	HipEdge readEdge(HipRegistry registry) throws ULCHipObjectPipelineReadException
		{
		// Edge ends are given as node ids, so the nodes they name are expected to be registered
		// already, which readAll ensures by reading nodes first.
		int id = getInt();
		int firstNode = getInt();
		int secondNode = getInt();
		int lineType = getInt();
		Color clr = readColor();
		int arrowType1 = getInt();
		int arrowType2 = getInt();
		HipEdge edge = registry.createEdge(firstNode, secondNode, id, lineType, clr.getRed(), clr.getGreen(), clr.getBlue(), clr.getAlpha(), arrowType1, arrowType2);

		if (edge != null) {
			registry.addEdge(edge);
			return edge;
			}
		return null;
		}

	HipArrow readArrow(HipRegistry registry) throws ULCHipObjectPipelineReadException
		{
		String name = getString(ULCHipObjectPipelineHint.ARROW_NAME);
		HipColor clr = readHipColor();
		int width = getInt();
		// Arrows are looked up by color and width, not created; the streamed name is applied only
		// when a match exists.
		HipArrow arrow = registry.getArrow(clr,width);
		if (arrow != null)
			arrow.setName(name);
		return arrow;
		}

	HipLineType readLineType(HipRegistry registry) throws ULCHipObjectPipelineReadException
		{
		String name = getString(ULCHipObjectPipelineHint.LINE_TYPE_NAME);
		int joinType = getInt();
		int capType = getInt();
		int strokeCount = getInt();
		// A negative stroke count makes the array allocation throw NegativeArraySizeException.
		float[] strokes = new float[strokeCount];

		for (int i=0;i<strokeCount;++i)
			strokes[i] = getFloat();

		// As with arrows, the line type is looked up from strokes, cap and join, and named only
		// when found.
		HipLineType lineType = registry.getLineType(strokes, capType, joinType);
		if (lineType != null)
			lineType.setName(name);
		return lineType;
		}

	/**
	 * Packet code from the header; readUniversalTail compares the tail value with it.
	 */
	int code = 0;

	public boolean readUniversalHeader() throws ULCHipObjectPipelineReadException {
		String sHeader = getString(ULCHipObjectPipelineHint.UNIVERSAL_HEADER);
		// The header must equal "|HAN" exactly; on a mismatch the packet code is not read.
		if (sHeader.equals("|HAN")) {
			code = getInt(ULCHipObjectPipelineHint.PACKET_CODE1);
			return true;
			}
		return false;
		}

	public boolean readUniversalTail() throws ULCHipObjectPipelineReadException {
			int test = getInt(ULCHipObjectPipelineHint.UNIVERSAL_TAIL);
			// Both checks must pass: the tail int must equal the header's code and the following
			// string must be "NAH|".
			if (test == code) {
				String sMatch = getString(ULCHipObjectPipelineHint.PACKET_CODE2);
				if (sMatch.equals("NAH|")) {
					return true;
					}
			}
		return false;
		}

// debug print
	private void showCSDebugging(String s) {
		System.out.println("CS Debug: " + s);
		}

	}
