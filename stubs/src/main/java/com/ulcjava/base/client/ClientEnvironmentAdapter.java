// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.trusted.AllPermissionsBrowserService;
import com.ulcjava.base.trusted.AllPermissionsFileService;

/**
 * The services of the client environment the runtime uses: opening documents, choosing files and
 * handling server messages.
 */
public final class ClientEnvironmentAdapter {

    private static volatile IBrowserService sBrowserService = new AllPermissionsBrowserService();
    private static volatile IFileService sFileService = new AllPermissionsFileService();
    private static volatile IMessageService sMessageService;

    private ClientEnvironmentAdapter() {
    }

    public static IBrowserService getBrowserService() {
        return sBrowserService;
    }

    public static void setBrowserService(IBrowserService service) {
        sBrowserService = service;
    }

    public static IFileService getFileService() {
        return sFileService;
    }

    public static void setFileService(IFileService service) {
        sFileService = service;
    }

    public static IMessageService getMessageService() {
        return sMessageService;
    }

    public static void setMessageService(IMessageService service) {
        sMessageService = service;
    }
}
