/*
 * Signals a failed pipeline read; the constructor prints the method name, the available count, the
 * buffer length (-1 when null) and the hint.
 */
package ch.abacus.ulc.shared.hip;

public class ULCHipObjectPipelineReadException extends Throwable {
    public ULCHipObjectPipelineReadException(String sMethodCalled, int position, byte[] sInput, String sHint) {
        System.out.println("Failed Object Read during method call: " + sMethodCalled + " available: " + position + " buffer len: " + (sInput != null ? sInput.length : -1));
        System.out.println("Provided hint: [" + sHint + "]");
    }
}
