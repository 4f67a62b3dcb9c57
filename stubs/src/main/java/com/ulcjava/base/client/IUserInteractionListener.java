// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

public interface IUserInteractionListener {

    void userInteractionStarted();

    void userInteractionEnded();
}
