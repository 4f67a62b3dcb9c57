/*
 * Lists the five states a print job can be in and turns text into one of them, falling back to
 * Idle.
 */
package ch.abacus.lib.print.dto;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum JobStatus {

    Idle,
    Ready,
    Processing,
    Success,
    Failed;

    @Nonnull
    public static JobStatus from(@Nullable String thing) {
        if (thing == null) {
            return Idle;
        }

        for (JobStatus status : values()) {
            if (status.name().equalsIgnoreCase(thing)) {
                return status;
            }
        }

        return Idle;
    }

}
