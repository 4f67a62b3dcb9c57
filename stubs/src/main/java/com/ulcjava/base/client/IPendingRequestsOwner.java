// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * Asked by the session, before it sends, to add the requests it has been holding back.
 */
public interface IPendingRequestsOwner {

    void addPendingRequests();
}
