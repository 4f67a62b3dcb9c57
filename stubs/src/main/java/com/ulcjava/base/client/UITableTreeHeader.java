// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * The client half of the header of a server table tree.
 */
public class UITableTreeHeader extends UITableHeader {

    /** The Swing header of a {@link UITableTreeHeader}. */
    public static class BasicTableTreeHeader extends BasicTableHeader {
        private static final long serialVersionUID = 1L;

        public BasicTableTreeHeader(UITableTreeHeader tableTreeHeader) {
            super(tableTreeHeader);
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTableTreeHeader(this);
    }
}
