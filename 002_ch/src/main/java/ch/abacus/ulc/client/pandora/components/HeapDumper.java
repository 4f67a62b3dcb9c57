/*
 * Static utility that writes a heap dump of the running virtual machine to a file, and logs the
 * problem rather than throwing when the dump fails.
 */
package ch.abacus.ulc.client.pandora.components;

import java.io.IOException;
import java.lang.management.ManagementFactory;

import com.sun.management.HotSpotDiagnosticMXBean;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;

/**
 * Writes a heap dump of this virtual machine through its HotSpot diagnostic bean.
 */
public class HeapDumper {

	/**
	 * There are no instances; only the static method is called.
	 */
	private HeapDumper() {
	}

	/**
	 * @param fileName the file to write; it must not exist yet
	 * @param live true to dump only the objects still reachable
	 */
	public static void dumpHeap(String fileName, boolean live) {
		try {
			HotSpotDiagnosticMXBean bean = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
			bean.dumpHeap(fileName, live);
		} catch (IOException | RuntimeException e) {
			// Failures such as an existing target file are logged as severe and not rethrown, so
			// the caller never sees the exception.
			UIAFireDesigner.logSevereMessage(HeapDumper.class, e, "Heap dump to " + fileName + " failed");
		}
	}
}
