/*
 * Date picker handle whose select takes a Date, which may be null.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import java.util.Date;

import javax.annotation.Nullable;

public interface IADatePicker {
    
    void select(@Nullable Date _Date);
    
}
