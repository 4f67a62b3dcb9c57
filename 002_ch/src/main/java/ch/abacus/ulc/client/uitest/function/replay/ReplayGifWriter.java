/*
 * Records a replay as an animated GIF by hooking the point just before each script statement runs.
 * For each statement it takes an image from the supplier, adds a 100-pixel strip above it with the
 * statement and the script line, and appends the result as a frame. The first statement also opens
 * the output stream and writes a title frame. close releases the writer and then the stream.
 * createDesktopSupplier gives a supplier that captures the whole screen.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.movie.AbaMovieAwtUtil;
import ch.abacus.java.movie.AbaMovieGifWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.StackWalker.StackFrame;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

/**
 * Write a gif file during a test run.
 */

public final class ReplayGifWriter extends StatementHandler implements AutoCloseable {

	/**
	 * Target of the GIF; it is opened on the first frame, not in the constructor.
	 */
	@Nonnull
	private final File file;
	@Nonnull
	private final String title;

	/**
	 * Called once per statement; the width and height of its image set the size of every frame.
	 */
	@Nonnull
	private final Supplier<BufferedImage> imageSupplier;

	/**
	 * Stays null until the first statement, so close on a writer that never received a frame
	 * closes nothing.
	 */
	private ImageOutputStream out;
	private AbaMovieGifWriter writer;

	/** Construct the gif */
	public ReplayGifWriter(@Nonnull final File file, @Nonnull final String title, @Nonnull final Supplier<BufferedImage> imageSupplier) {
		this.file = file;
		this.title = title;
		this.imageSupplier = imageSupplier;
	}

	@Override
	protected void before(@Nonnull final String objectName, @Nonnull final StackFrame stmt, @Nullable final Object[] stmtArgs, @Nonnull final StackFrame script) {

		// Example: a 1920x1080 capture gives a 1920x1180 frame with the screen drawn from y=100.
		// The new TYPE_INT_RGB image starts black, so the white text in the top strip shows
		// against black.
		final int spaceHeight = 100;
		final BufferedImage screen = imageSupplier.get();
		final BufferedImage img = new BufferedImage(screen.getWidth(), screen.getHeight() + spaceHeight, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2 = img.createGraphics();
		g2.drawImage(screen, 0, spaceHeight, null);

		g2.setColor(Color.white);
		// The font is 1.5 times the default size, and both baselines (30 and 60) stay inside the
		// 100-pixel strip.
		g2.setFont(g2.getFont().deriveFont(g2.getFont().getSize() * 1.5f));
		g2.drawString("Next statement: " + objectName + "." + asStmtInfo(stmt, stmtArgs), 10, 30);
		g2.drawString("Source: Line " + script.getLineNumber(), 10, 60);

		// Must come before addImage because the writer is created here, which also puts the title
		// frame ahead of the first statement frame.
		initIfNecessary(img, script);
		writer.addImage(img);
	}

	@Nonnull
	private String asStmtInfo(@Nonnull final StackFrame stmt, @Nullable final Object[] args) {
		// With null args only the method name is shown; otherwise the args are joined by
		// StringUtil.arrayToString with ", " inside parentheses.
		String ret = stmt.getMethodName();
		if (args != null) {
			ret += "(" + StringUtil.arrayToString(args, ", ") + ")";
		}
		return ret;
	}

	private void initIfNecessary(@Nonnull final BufferedImage img, @Nonnull final StackFrame script) {

		if (writer != null) {
			return;
		}

		// A failure is rethrown unchecked out of before, so the statement does not run. If the
		// writer constructor fails, writer stays null and the next statement tries again.
		try {
			out = ImageIO.createImageOutputStream(file);
			writer = new AbaMovieGifWriter(out, 300, false);
			addTitleScreen(img, script);
		} catch (final Exception e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	private void addTitleScreen(@Nonnull final BufferedImage img, @Nonnull final StackFrame script) {

		// The title frame takes the size of the first statement frame, so all frames share one
		// size.
		final BufferedImage screen = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2 = screen.createGraphics();

		g2.setColor(Color.lightGray);
		g2.fillRect(0, 0, screen.getWidth(), screen.getHeight());

		g2.setColor(Color.black);
		g2.setFont(g2.getFont().deriveFont(g2.getFont().getSize() * 3f));

		g2.drawString(title, 30, 50);
		g2.drawString("Script: " + script.getClassName(), 30, 100);

		writer.addImage(screen);
	}

	@Override
	public void close() {

		// The inner finally closes the stream even if closing the writer throws. Any Throwable is
		// logged at INFO and not rethrown.
		try {
			try {
				if (writer != null) {
					writer.close();
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} catch (final Throwable e) {
			getLogger().log(Level.INFO, "Unexpected error while close " + file, e);
		}
	}

	/**
	 * Creates the Robot on the first capture and reuses it after that.
	 */
	private static class DesktopSupplier implements Supplier<BufferedImage> {

		private Robot robot;

		DesktopSupplier() {
		}

		@Override
		public BufferedImage get() {
			return AbaMovieAwtUtil.awtWait(this::createScreen);
		}

		@Nonnull
		private BufferedImage createScreen() throws Exception {

			if (robot == null) {
				robot = new Robot();
			}
			// Captures a rectangle at the origin that is the size of the default toolkit's screen.
			return robot.createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		}
	}

	@Nonnull
	public static Supplier<BufferedImage> createDesktopSupplier() {
		return new DesktopSupplier();
	}

	@Nonnull
	private static Logger getLogger() {
		return Logger.getLogger(ReplayGifWriter.class.getName());
	}
}
