// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

public interface ISessionStateListener {

    void sessionStarted(UISession session) throws Exception;

    void sessionEnded(UISession session) throws Exception;

    void sessionError(UISession session, Throwable reason);
}
