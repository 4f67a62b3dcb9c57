package ch.abacus.ulc.client.html.swing.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * This class creates an Action object that calls a registered
 * ActionListener's actionPerformed() method when its
 * actionPerformed() method is invoked itself.
 *
 */

public class ListenerInvokingAction extends AbstractAction
{
    /**
     * Constructs an Action according to the parameters supplied.
     *
     * @param name The name of the action as it appears in menus etc.
     * @param command The action command of this action.
     * @param keyStroke If the action corresponds to a keyboard shortcut,
     * this is the corresponding KeyStroke execution of which
     * will fire off the action. If not, then this argument
     * should be set to null.
     * @param actionListener The registered ActionListener
     * that gets informed of an actionPerformed method call
     * on this Action.
     */
    public ListenerInvokingAction( String name, String command, KeyStroke keyStroke,
            ActionListener actionListener )
    {
        putValue( AbstractAction.NAME, name );
        putValue( AbstractAction.ACTION_COMMAND_KEY, command );
        if ( keyStroke != null )
          putValue( AbstractAction.ACCELERATOR_KEY, keyStroke );
        if ( actionListener == null )
        {
            throw new NullPointerException( "actionListener is null" );
        }
        mActionListener = actionListener;
    }

    /**
     * Invoked when the corresponding action is to be active.
     *
     * @param e The event corresponding to the invocation of
     * the action.
     */
    @Override
    public void actionPerformed( ActionEvent e )
    {
        mActionListener.actionPerformed( e );
    }

    private final ActionListener mActionListener;
}
