/*
 * Checked, package-private exception that carries only a message.
 */
package ch.abacus.ulc.client.cube.aba2d;

class FileFormatException extends Exception {
    public FileFormatException(String inMessage)
    {
        super(inMessage);
    }
}
