/*
 * Signals a failed typed read from the pipeline; its constructor logs the method name, available
 * count, buffer length and hint as two warnings and keeps none of them.
 */
package ch.abacus.ulc.shared.pandora.pipeline;

public class ULCFireObjectPipelineReadError extends Throwable  {

	private static final long serialVersionUID = 179151623910227513L;
	
	public ULCFireObjectPipelineReadError(String sMethodCalled, int position, String sHint, int bufferLen) {
		ULCFireObjectPipeline.logWarningMessage(this.getClass(), "Failed Object Read during method call: " + sMethodCalled + " available: " + position + "Buffer Len: " + bufferLen);
		ULCFireObjectPipeline.logWarningMessage(this.getClass(), "Provided hint: [" + sHint + "]");
	}
}
