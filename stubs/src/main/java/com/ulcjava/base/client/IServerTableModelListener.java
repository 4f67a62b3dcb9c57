// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.util.EventListener;

import javax.swing.event.TableModelEvent;

/**
 * Told of a change the server made to a table model, before the table hears of it.
 */
public interface IServerTableModelListener extends EventListener {

    void serverTableChanged(TableModelEvent event);
}
