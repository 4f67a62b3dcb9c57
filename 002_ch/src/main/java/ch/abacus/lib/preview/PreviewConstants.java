package ch.abacus.lib.preview;

/**
 * 10 * 1024 * 1024 = 10,485,760 bytes.
 */
public interface PreviewConstants {
    /** 10 MB constant minSize for caching **/
  int MAX_STREAM_SIZE_BEFORE_CACHING = 10 * 1024 * 1024;
}
