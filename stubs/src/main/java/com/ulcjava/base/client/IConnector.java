// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.internal.Request;

/**
 * The session's line to the server: one call of sendRequests is one round trip.
 */
public interface IConnector {

    void start() throws ConnectorException;

    void stop() throws ConnectorException;

    Request[] sendRequests(Request[] requests) throws ConnectorException;
}
