/*
 * Signals that a table row or column could not be resolved; lastChance decides whether the Jemmy
 * exception carries the NOT_FOUND marker object or null.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;

import javax.annotation.Nullable;

import org.netbeans.jemmy.JemmyException;

public final class TableNotFoundException extends JemmyException {
    
    @Reviewed("CR-ATK-183")
    public static final Object NOT_FOUND = new Object() {
        @Override
        public String toString() {
            return "TableNotFoundException";
        }
    };
    
    TableNotFoundException(@Nullable String description, boolean lastChance) {
        super(description, lastChance ? null : NOT_FOUND);
    }    

}
