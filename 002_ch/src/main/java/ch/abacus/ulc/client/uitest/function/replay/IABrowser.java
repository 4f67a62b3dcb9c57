/*
 * Browser component handle: focus, type and login return it for chaining, and _captureBitmap
 * yields a non-null BufferedImage.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

public interface IABrowser extends IComponent {
    
    @Nonnull
    IABrowser focus(IInteraction _Interaction);
    
    @Nonnull
    IABrowser type(IInteraction _Interaction);
    
    @Nonnull
    IABrowser login(String _User, String _Pass);
    
    @Nonnull
    BufferedImage _captureBitmap();
}
