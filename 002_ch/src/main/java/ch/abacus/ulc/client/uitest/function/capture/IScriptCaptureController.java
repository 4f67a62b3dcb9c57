package ch.abacus.ulc.client.uitest.function.capture;

/**
 * open starts recording into the given capturer, and close ends it.
 */
public interface IScriptCaptureController {
    /** start recording */
    void open(IScriptCapturer _capturer);

    /** end recording */
    void close();
}
