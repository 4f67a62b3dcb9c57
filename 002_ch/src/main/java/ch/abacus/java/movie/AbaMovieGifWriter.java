/*
 * Encodes frames into an animated GIF with the ImageIO GIF writer. The constructor binds the first
 * GIF writer found to the stream. The first addImage starts the sequence, and each addImage writes
 * one frame with its own metadata for delay, disposal and looping. close ends the sequence only if
 * one was started and always disposes the writer, so the order is constructor, any number of
 * addImage calls, then close.
 */
package ch.abacus.java.movie;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.annotation.Nonnull;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as frames of an animated GIF, with the GIF writer of {@link ImageIO}. The output stream stays open; its owner closes it after
 * {@link #close()}.
 */
public class AbaMovieGifWriter implements AutoCloseable {

	/**
	 * Native metadata format of the GIF plugin; the node names GraphicControlExtension and
	 * ApplicationExtensions used below belong to it.
	 */
	private static final String METADATA_FORMAT = "javax_imageio_gif_image_1.0";

	private final ImageWriter mWriter;
	private final int mDelayMs;
	private final boolean mLoop;
	private boolean mStarted;

	/**
	 * @param out
	 *          target
	 * @param delayMs
	 *          time each frame is shown, in ms
	 * @param loop
	 *          true to repeat the animation endlessly
	 */
	public AbaMovieGifWriter(@Nonnull ImageOutputStream out, int delayMs, boolean loop) throws IOException {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersBySuffix("gif");
		if (!writers.hasNext()) {
			throw new IOException("No GIF writer available");
		}
		mWriter = writers.next();
		mWriter.setOutput(out);
		mDelayMs = delayMs;
		mLoop = loop;
	}

	/** Adds the image as the next frame. */
	public void addImage(@Nonnull BufferedImage image) {
		try {
			if (!mStarted) {
				// Null stream metadata lets the writer use its defaults. The sequence starts
				// lazily, so a writer closed without frames never calls endWriteSequence.
				mWriter.prepareWriteSequence(null);
				mStarted = true;
			}
			ImageWriteParam param = mWriter.getDefaultWriteParam();
			// Metadata is built per frame from the image's own type, because the defaults depend
			// on its color model.
			IIOMetadata metadata = mWriter.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), param);
			IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(METADATA_FORMAT);
			// child returns the existing node or appends a new empty one, so the attributes below
			// are set in either case.
			IIOMetadataNode control = child(root, "GraphicControlExtension");
			// With "none", each frame stays in place for the next one to draw over. The
			// transparency flag is off, so the index 0 set below has no effect.
			control.setAttribute("disposalMethod", "none");
			control.setAttribute("userInputFlag", "FALSE");
			control.setAttribute("transparentColorFlag", "FALSE");
			// GIF delays are in 1/100 s
			control.setAttribute("delayTime", Integer.toString(Math.max(0, mDelayMs / 10)));
			control.setAttribute("transparentColorIndex", "0");
			if (mLoop) {
				// The NETSCAPE 2.0 application extension is the block that viewers read as a loop
				// count. It is added to each frame's metadata.
				IIOMetadataNode extension = new IIOMetadataNode("ApplicationExtension");
				extension.setAttribute("applicationID", "NETSCAPE");
				extension.setAttribute("authenticationCode", "2.0");
				// sub block 1, loop count 0 = endless
				extension.setUserObject(new byte[] { 1, 0, 0 });
				child(root, "ApplicationExtensions").appendChild(extension);
			}
			metadata.setFromTree(METADATA_FORMAT, root);
			// No thumbnails are written, and the param is the same default that was used to build
			// the metadata.
			mWriter.writeToSequence(new IIOImage(image, null, metadata), param);
		}
		catch (IOException e) {
			// Wrapped, so addImage declares no checked exception.
			throw new UncheckedIOException(e);
		}
	}

	private static IIOMetadataNode child(IIOMetadataNode parent, String name) {
		for (int i = 0; i < parent.getLength(); i++) {
			// Node names are compared ignoring case, and the first match wins.
			if (parent.item(i).getNodeName().equalsIgnoreCase(name)) {
				return (IIOMetadataNode) parent.item(i);
			}
		}
		IIOMetadataNode node = new IIOMetadataNode(name);
		parent.appendChild(node);
		return node;
	}

	/** Ends the GIF; the output stream is not closed. */
	@Override
	public void close() throws IOException {
		try {
			// endWriteSequence is valid only after prepareWriteSequence, hence the flag. dispose
			// runs even if ending the sequence fails.
			if (mStarted) {
				mWriter.endWriteSequence();
			}
		}
		finally {
			mWriter.dispose();
		}
	}
}
