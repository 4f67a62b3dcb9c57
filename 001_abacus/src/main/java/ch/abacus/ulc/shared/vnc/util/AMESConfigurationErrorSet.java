/*
 * Collects configuration errors as a bit mask and answers which components can run. add and
 * setConfigurationErrors only OR bits in, so an error stays recorded until clear resets the mask
 * to 0. isErrorPresent tests bits. The three canRun checks each require a different subset of
 * codes to be absent, and getReport combines the per-code messages with their verdicts.
 */
package ch.abacus.ulc.shared.vnc.util;

public class AMESConfigurationErrorSet {

    /**
     * Public, so other code may read or overwrite the mask directly. Bits above the 20 defined
     * codes are kept but skipped by getReport.
     */
    public int errorCode = AMESConfigurationError.NO_ERROR;

    public void add(AMESConfigurationError error) {
        errorCode |= error.getErrorNumber();
    }

    public void clear() {
        errorCode = AMESConfigurationError.NO_ERROR;
    }

    /**
     * Lists messages in bit order, then adds one summary line for each blocked component. Example:
     * mask 72 (8|64) gives "No host password defined" and "No viewer port defined", then only
     * "Cannot run viewer", because only the viewer check tests code 64 and no check tests code 8.
     * An empty mask gives "".
     */
    public String getReport() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < AMESConfigurationError.DEFINED_ERRORS; i++) {
            if (isErrorPresent(1 << i)) {
                stringBuilder.append(AMESConfigurationError.getAMESConfigurationErrorMessage(1 << i));
                stringBuilder.append("\n");
            }
        }
        if (!canRunDiscoveryServer()) {
            stringBuilder.append("Cannot run discoveryServer.\n");
        }
        if (!canRunHost()) {
            stringBuilder.append("Cannot run host");
            stringBuilder.append("\n");
        }
        if (!canRunViewer()) {
            stringBuilder.append("Cannot run viewer");
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the raw mask unchanged; passing it to setConfigurationErrors on another set merges
     * the same bits there.
     */
    public int getTransportParam() {
        return errorCode;
    }

    /**
     * True if any bit of the argument is set in the mask, so a multi-bit argument such as 3
     * matches when either code 1 or code 2 is present.
     */
    public boolean isErrorPresent(int error) {
        return (errorCode & error) != AMESConfigurationError.NO_ERROR;
    }

    public boolean isErrorPresent(AMESConfigurationError error) {
        return (errorCode & error.getErrorNumber()) != AMESConfigurationError.NO_ERROR;
    }

    /**
     * Returns false if there are errors that would definitely affect running Host
     *
     * @return true if can run host
     */
    public boolean canRunHost() {
        // Codes not listed here, such as host password, host peer port, viewer port or log file,
        // do not block the host.
        return !isErrorPresent(AMESConfigurationError.ERR_NO_HOST_PROGRAM_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_HOST_PROGRAM_FOUND)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_DISCOVERY_SERVER_CONNECTION_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_DISCOVERY_SERVER_FOUND)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_ORG_NAME_SET)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_USER_NAME_SET)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_COMPUTER_NAME_SET)
                && !isErrorPresent(AMESConfigurationError.ERR_MISMATCH_VERSION_NUMBERS)
                && !isErrorPresent(AMESConfigurationError.ERR_CANNOT_COMMUNICATE_WITH_HOST_MODULE)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_BEST_PORT_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_PEER_FROM_PORT_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_PEER_TO_PORT_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_CANNOT_START_HOST_MODULE)
                ;
    }

    public boolean canRunViewer() {
        // Unlike the host check, this one requires the viewer port and viewer-code errors to be
        // absent, and it ignores the host program and host module errors.
        return !isErrorPresent(AMESConfigurationError.ERR_MISMATCH_GLAVSOFT_VERSION_NUMBER)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_GLAVSOFT_CODE_FOUND)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_DISCOVERY_SERVER_CONNECTION_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_ORG_NAME_SET)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_DISCOVERY_SERVER_FOUND)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_USER_NAME_SET)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_COMPUTER_NAME_SET)
                && !isErrorPresent(AMESConfigurationError.ERR_MISMATCH_VERSION_NUMBERS)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_BEST_PORT_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_PEER_FROM_PORT_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_PEER_TO_PORT_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_NO_VIEWER_PEER_PORT_DEFINED)
                ;
    }

    public boolean canRunDiscoveryServer() {
        // Only a missing discovery-server port or a version mismatch blocks the discovery server.
        return !isErrorPresent(AMESConfigurationError.ERR_NO_DISCOVERY_SERVER_PORT_DEFINED)
                && !isErrorPresent(AMESConfigurationError.ERR_MISMATCH_VERSION_NUMBERS);
    }

    public void setConfigurationErrors(int configurationErrors) {
        // Merges instead of replacing: a mask of 4 followed by setConfigurationErrors(16) leaves
        // 20; call clear first to replace the mask.
        errorCode |= configurationErrors;
    }
}
