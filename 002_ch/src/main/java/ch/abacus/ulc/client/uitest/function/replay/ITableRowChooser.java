package ch.abacus.ulc.client.uitest.function.replay;

import com.ulcjava.base.shared.ICallable;
import com.ulcjava.base.shared.internal.Anything;

/**
 * To specify a row of the (virtual or internal) table model.
 * 
 * Use {@link TRC} def statics to get an instance.
 * 
 * Valid choosers must match exactly one row, otherwise exception is thrown.
 */
public interface ITableRowChooser extends IRowChooser {

    /**
     * Evaluates whether the given row in the virtual table is chosen.
     * 
     * Valid instances must choose one row exactly (otherwise exception is thrown).
     * 
     * @return <code>true</code> if chosen, otherwise <code>false</code>.
     */
    boolean checkRow(ITableModelInfo _virtualTableInfo, int _viewIndex);

    /**
     * Converts this instance to a compressed form.
     */
    Anything toAnything(ITableModelInfo _virtualTableInfo);

    /**
     * @param _back
     *            A way to request baggage from the client.
     * @see #releaseBaggage()
     */
    void acquireBaggageFrom(ICallable _back);

    /**
     * Releases the so far acquired baggage.
     * 
     * @see #acquireBaggageFrom(ICallable)
     */
    void releaseBaggage();

}
