/*
 * Formats and parses the colon-separated text id that links clipboard or drag contents to a
 * transfer.
 */
package ch.abacus.ulc.client.transfer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The id of a transfer as text: "transferId:componentOid:timestamp".
 */
final class TransferIds {

  private TransferIds() {
  }

  @Nonnull
  static String asString(final int transferId, final int oid, final long timestamp) {
    return transferId + ":" + oid + ":" + timestamp;
  }

  /**
   * The parts of an id (transfer id, component oid, timestamp), or null for other text.
   */
  @Nullable
  static long[] parse(@Nullable final String tid) {
    if (tid == null) {
      return null;
    }
    // Exactly three parts are required, so "5:17" or "5:17:1:2" give null.
    final String[] parts = tid.split(":");
    if (parts.length != 3) {
      return null;
    }
    try {
      // Example: "5:17:1000" parses to {5, 17, 1000}; a part that is not a number, or a first or
      // second part beyond the int range, gives null.
      return new long[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Long.parseLong(parts[2])};
    } catch (final NumberFormatException e) {
      return null;
    }
  }
}
