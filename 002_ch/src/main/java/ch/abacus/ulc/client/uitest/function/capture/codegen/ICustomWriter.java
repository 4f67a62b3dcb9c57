package ch.abacus.ulc.client.uitest.function.capture.codegen;

/**
 * Callback that writes its own code to an ISourceCodeWriter.
 */
public interface ICustomWriter {
  /**
   * Writes the custom code.
   * 
   * @param _writer writer to write the custom code to
   */
  public void writeTo(ISourceCodeWriter _writer);
}
