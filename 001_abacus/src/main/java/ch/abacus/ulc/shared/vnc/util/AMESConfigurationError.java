/*
 * Defines the configuration error codes and a fixed message for each one. Every ERR_ code is a
 * distinct power of two from 1 to 524288, so several codes can be OR'ed into one int mask, as
 * AMESConfigurationErrorSet does. Each code has one shared instance, which
 * getAMESConfigurationError returns. A mask is turned back into messages one bit at a time, by
 * looking up each single-bit code.
 */
package ch.abacus.ulc.shared.vnc.util;

public class AMESConfigurationError {
    public static final int NO_ERROR = 0;
    public static final int ERR_NO_HOST_PROGRAM_DEFINED = 1;
    public static final int ERR_NO_HOST_PROGRAM_FOUND = 2;
    public static final int ERR_NO_HOST_PEER_PORT_DEFINED = 4;
    public static final int ERR_NO_HOST_PASSWORD_DEFINED = 8;
    public static final int ERR_NO_DISCOVERY_SERVER_CONNECTION_DEFINED = 16;
    public static final int ERR_NO_DISCOVERY_SERVER_PORT_DEFINED = 32;
    public static final int ERR_NO_VIEWER_PEER_PORT_DEFINED = 64;
    public static final int ERR_NO_GLAVSOFT_CODE_FOUND = 128;
    public static final int ERR_NO_DISCOVERY_SERVER_FOUND = 256;
    public static final int ERR_CANNOT_START_HOST_MODULE = 512;
    public static final int ERR_CANNOT_COMMUNICATE_WITH_HOST_MODULE = 1024;
    public static final int ERR_MISMATCH_VERSION_NUMBERS = 2048;
    public static final int ERR_MISMATCH_GLAVSOFT_VERSION_NUMBER = 4096;
    public static final int ERR_NO_ORG_NAME_SET = 8192;
    public static final int ERR_NO_COMPUTER_NAME_SET = 16384;
    public static final int ERR_NO_USER_NAME_SET = 32768;
    public static final int ERR_NO_BEST_PORT_DEFINED = 65536;
    public static final int ERR_NO_PEER_FROM_PORT_DEFINED = 131072;
    public static final int ERR_NO_PEER_TO_PORT_DEFINED = 262144;
    public static final int ERR_NO_LOG_FILE_DEFINED = 524288;

    /**
     * Number of single-bit codes above (bits 0 to 19). AMESConfigurationErrorSet.getReport loops
     * over exactly this many bits. A new code therefore needs the next power of two, an increment
     * here, a shared instance and a matching switch case.
     */
    public static final int DEFINED_ERRORS = 20;


    /**
     * Returned by the lookup for 0 and for any value that is not exactly one of the defined codes.
     */
    public static final AMESConfigurationError NO_ERROR_SET = new AMESConfigurationError(0, "No error set");
    public static final AMESConfigurationError NO_HOST_PROGRAM_DEFINED = new AMESConfigurationError(ERR_NO_HOST_PROGRAM_DEFINED, "No host program defined");
    public static final AMESConfigurationError NO_HOST_PROGRAM_FOUND = new AMESConfigurationError(ERR_NO_HOST_PROGRAM_FOUND, "No host program found");
    public static final AMESConfigurationError NO_HOST_PEER_PORT_DEFINED = new AMESConfigurationError(ERR_NO_HOST_PEER_PORT_DEFINED, "No host peer port defined");
    public static final AMESConfigurationError NO_HOST_PASSWORD_DEFINED = new AMESConfigurationError(ERR_NO_HOST_PASSWORD_DEFINED, "No host password defined");
    public static final AMESConfigurationError NO_DISCOVERY_SERVER_CONNECTION_DEFINED = new AMESConfigurationError(ERR_NO_DISCOVERY_SERVER_CONNECTION_DEFINED, "No discoveryServer definition defined");
    public static final AMESConfigurationError NO_DISCOVERY_SERVER_PORT_DEFINED = new AMESConfigurationError(ERR_NO_DISCOVERY_SERVER_PORT_DEFINED, "No discoveryServer port defined");
    public static final AMESConfigurationError NO_VIEWER_PEER_PORT_DEFINED = new AMESConfigurationError(ERR_NO_VIEWER_PEER_PORT_DEFINED, "No viewer port defined");
    public static final AMESConfigurationError NO_GLAVSOFT_CODE_FOUND = new AMESConfigurationError(ERR_NO_GLAVSOFT_CODE_FOUND, "Viewer code not found");
    public static final AMESConfigurationError NO_DISCOVERY_SERVER_FOUND = new AMESConfigurationError(ERR_NO_DISCOVERY_SERVER_FOUND, "Cannot find running discoveryServer");

    public static final AMESConfigurationError CANNOT_START_HOST = new AMESConfigurationError(ERR_CANNOT_START_HOST_MODULE, "Cannot start host module");
    public static final AMESConfigurationError CANNOT_COMMUNICATE_WITH_HOST_MODULE = new AMESConfigurationError(ERR_CANNOT_COMMUNICATE_WITH_HOST_MODULE, "Cannot talk with host module");
    public static final AMESConfigurationError MISMATCH_VERSION_NUMBERS = new AMESConfigurationError(ERR_MISMATCH_VERSION_NUMBERS, "Client and Server Mismatch");
    public static final AMESConfigurationError MISMATCH_GLAVSOFT_VERSION = new AMESConfigurationError(ERR_MISMATCH_GLAVSOFT_VERSION_NUMBER, "Wrong viewer code");
    public static final AMESConfigurationError NO_ORG_NAME_SET = new AMESConfigurationError(ERR_NO_ORG_NAME_SET, "No Organization Name set");
    public static final AMESConfigurationError NO_COMPUTER_NAME_SET = new AMESConfigurationError(ERR_NO_COMPUTER_NAME_SET, "No Computer Name set");
    public static final AMESConfigurationError NO_USER_NAME_SET = new AMESConfigurationError(ERR_NO_USER_NAME_SET, "No User Name set");
    public static final AMESConfigurationError NO_BEST_PORT_DEFINED = new AMESConfigurationError(ERR_NO_BEST_PORT_DEFINED, "No Best Peer Port Defined");
    public static final AMESConfigurationError NO_PEER_FROM_PORT_DEFINED = new AMESConfigurationError(ERR_NO_PEER_FROM_PORT_DEFINED, "No Peer From Port Defined");
    public static final AMESConfigurationError NO_PEER_TO_PORT_DEFINED = new AMESConfigurationError(ERR_NO_PEER_TO_PORT_DEFINED, "No Peer To Port Defined");
    public static final AMESConfigurationError NO_LOG_FILE_DEFINED = new AMESConfigurationError(ERR_NO_LOG_FILE_DEFINED, "No Log File Defined");


    private int errorNumber = NO_ERROR;

    private String msg = "";

    /**
     * Nothing checks that errorNumber is a single bit or that msg belongs to it; only the shared
     * constants above pair codes with their messages.
     */
    public AMESConfigurationError(int errorNumber, String msg) {
        this.msg = msg;
        this.errorNumber = errorNumber;
    }


    /**
     * Matches exactly one code, so a combined mask gets NO_ERROR_SET. For example, 8 returns
     * NO_HOST_PASSWORD_DEFINED, but 12 (4|8), 3 and 0 fall to the default. The returned objects
     * are the shared constants themselves.
     */
    public static AMESConfigurationError getAMESConfigurationError(int errNo) {
        switch (errNo) {
            case ERR_NO_HOST_PROGRAM_DEFINED:
                return NO_HOST_PROGRAM_DEFINED;
            case ERR_NO_HOST_PROGRAM_FOUND:
                return NO_HOST_PROGRAM_FOUND;
            case ERR_NO_HOST_PEER_PORT_DEFINED:
                return NO_HOST_PEER_PORT_DEFINED;
            case ERR_NO_HOST_PASSWORD_DEFINED:
                return NO_HOST_PASSWORD_DEFINED;
            case ERR_NO_DISCOVERY_SERVER_CONNECTION_DEFINED:
                return NO_DISCOVERY_SERVER_CONNECTION_DEFINED;
            case ERR_NO_DISCOVERY_SERVER_PORT_DEFINED:
                return NO_DISCOVERY_SERVER_PORT_DEFINED;
            case ERR_NO_VIEWER_PEER_PORT_DEFINED:
                return NO_VIEWER_PEER_PORT_DEFINED;
            case ERR_NO_GLAVSOFT_CODE_FOUND:
                return NO_GLAVSOFT_CODE_FOUND;
            case ERR_NO_DISCOVERY_SERVER_FOUND:
                return NO_DISCOVERY_SERVER_FOUND;
            case ERR_CANNOT_START_HOST_MODULE:
                return CANNOT_START_HOST;
            case ERR_CANNOT_COMMUNICATE_WITH_HOST_MODULE:
                return CANNOT_COMMUNICATE_WITH_HOST_MODULE;
            case ERR_MISMATCH_VERSION_NUMBERS:
                return MISMATCH_VERSION_NUMBERS;
            case ERR_MISMATCH_GLAVSOFT_VERSION_NUMBER:
                return MISMATCH_GLAVSOFT_VERSION;
            case ERR_NO_ORG_NAME_SET:
                return NO_ORG_NAME_SET;
            case ERR_NO_COMPUTER_NAME_SET:
                return NO_COMPUTER_NAME_SET;
            case ERR_NO_USER_NAME_SET:
                return NO_USER_NAME_SET;
            case ERR_NO_BEST_PORT_DEFINED:
                return NO_BEST_PORT_DEFINED;
            case ERR_NO_PEER_FROM_PORT_DEFINED:
                return NO_PEER_FROM_PORT_DEFINED;
            case ERR_NO_PEER_TO_PORT_DEFINED:
                return NO_PEER_TO_PORT_DEFINED;
            case ERR_NO_LOG_FILE_DEFINED:
                return NO_LOG_FILE_DEFINED;
            default:
        }
        return NO_ERROR_SET;
    }

    /**
     * Get the error message related to an error number
     * This is a convenience method
     *
     * @param errNo the error number
     * @return the error message
     */
    public static String getAMESConfigurationErrorMessage(int errNo) {
        // Combined or unknown codes give "No error set", because the lookup falls back to
        // NO_ERROR_SET.
        AMESConfigurationError errorSet = getAMESConfigurationError(errNo);
        return errorSet.getMsg();
    }


    public int getErrorNumber() {
        return errorNumber;
    }

    /**
     * If called on one of the shared constants, this setter and setMsg change what the lookup
     * returns to every caller in the JVM.
     */
    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
