// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.menu.SpellCheckMenu;
import com.teamdev.jxbrowser.ui.Point;

/** Asked when the page wants a context menu; close the action when the menu is gone. */
@FunctionalInterface
public interface ShowContextMenuCallback extends Callback {

    void on(Params params, Action action);

    /** Where and what. */
    final class Params {
        private final Point location;
        private final SpellCheckMenu spellCheckMenu;

        public Params(Point location, SpellCheckMenu spellCheckMenu) {
            this.location = location;
            this.spellCheckMenu = spellCheckMenu;
        }

        public Point location() {
            return location;
        }

        public SpellCheckMenu spellCheckMenu() {
            return spellCheckMenu;
        }
    }

    /** The menu's end. */
    final class Action {
        private final Runnable onClose;
        private boolean closed;

        public Action(Runnable onClose) {
            this.onClose = onClose;
        }

        public void close() {
            if (!closed) {
                closed = true;
                onClose.run();
            }
        }
    }
}
