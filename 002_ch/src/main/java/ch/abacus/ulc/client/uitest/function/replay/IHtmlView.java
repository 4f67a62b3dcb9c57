/*
 * HTML view component: focus returns the view, and followLink takes an id and a button string.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

public interface IHtmlView extends IComponent {

    @Override
    @Nonnull
    IHtmlView focus(IInteraction _Interaction);

    void followLink(String _Id, String _AwtButton);

}
