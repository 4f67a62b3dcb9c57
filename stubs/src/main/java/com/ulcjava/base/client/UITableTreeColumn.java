// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * The client half of a server table tree column: a {@link UITableColumn} of a table tree.
 */
public class UITableTreeColumn extends UITableColumn {
}
