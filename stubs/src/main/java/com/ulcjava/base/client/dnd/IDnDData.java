// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.shared.internal.Anything;

/**
 * Data of a drag or a drop, sent to the server as an {@link Anything}; its text is what other
 * applications get.
 */
public interface IDnDData {

    Anything toAnything();
}
