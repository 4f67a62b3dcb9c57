/*
 * A Throwable subclass, and so a checked type, whose constructor only prints the called method,
 * available count, buffer length (-1 for a null buffer) and hint to standard output, passing no
 * message to Throwable.
 */
package ch.abacus.ulc.shared.cube.aband;

public class ULCAba3DObjectPipelineReadException extends Throwable {
    public ULCAba3DObjectPipelineReadException(String sMethodCalled, int available, byte[] sInput, String sHint) {
        System.out.println("Failed Object Read during method call: " + sMethodCalled + " available: " + available+" buffer len: "+(sInput!=null?sInput.length:-1));
        System.out.println("Provided hint: ["+sHint+"]");
    }
}
