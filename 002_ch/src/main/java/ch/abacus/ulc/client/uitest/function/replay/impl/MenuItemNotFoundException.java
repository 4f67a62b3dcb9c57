/*
 * Jemmy exception raised when no search locates a requested menu item.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;

import javax.annotation.Nullable;

import org.netbeans.jemmy.JemmyException;

public final class MenuItemNotFoundException extends JemmyException {
    @Reviewed ("CR-ATK-183")
    public static final Object NOT_FOUND = new Object() {
        @Override
        public String toString() {
            return "MenuItemNotFoundException";
        };
    };

    MenuItemNotFoundException(@Nullable String description) {
        super(description, NOT_FOUND);
    }
}
