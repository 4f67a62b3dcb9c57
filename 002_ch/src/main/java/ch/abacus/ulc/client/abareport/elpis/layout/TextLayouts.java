/*
 * Factories for TextLayout caches that rebuild a layout only when the text or font changes. Both
 * kinds share AbstractTextLayoutCache: one is called with text and font directly, and the other
 * pulls them from suppliers on each get. A null text or font yields a null layout.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.NodeUtil;

import java.awt.Font;
import java.awt.font.TextLayout;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

class TextLayouts {
    private TextLayouts() {
    }

    private abstract static class AbstractTextLayoutCache {
        private TextLayout textLayout;
        private String text;
        private Font font;

        @Nullable
        protected TextLayout getTextLayout() {
            TextLayout textLayout = this.textLayout;
            // Built lazily on the first request after a change; while text or font is null the
            // result stays null and is recomputed on each call.
            if (textLayout == null) {
                textLayout = (text != null) && (font != null) ? new TextLayout(text, font, NodeUtil.FONT_RENDER_CONTEXT) : null;
                this.textLayout = textLayout;
            }
            return textLayout;
        }

        @Contract("!null, !null -> !null")
        protected TextLayout getTextLayout(@Nullable String text, @Nullable Font font) {
            // Compared with equals, so an equal new String or Font instance keeps the cached
            // layout.
            if (!Objects.equals(this.text, text) || !Objects.equals(this.font, font)) {
                this.text = text;
                this.font = font;
                this.textLayout = null;
            }
            return getTextLayout();
        }
    }

    private static class TextLayoutCache extends AbstractTextLayoutCache implements BiFunction<String, Font, TextLayout> {
        @Override
        public TextLayout apply(@Nullable String text, @Nullable Font font) {
            return getTextLayout(text, font);
        }
    }

    private static class TextLayoutCacheSupplier extends AbstractTextLayoutCache implements Supplier<TextLayout> {
        @Nonnull
        private final Supplier<String> textSupplier;
        @Nonnull
        private final Supplier<Font> fontSupplier;

        public TextLayoutCacheSupplier(@Nonnull Supplier<String> textSupplier, @Nonnull Supplier<Font> fontSupplier) {
            this.textSupplier = textSupplier;
            this.fontSupplier = fontSupplier;
        }

        @Override
        @Nullable
        public TextLayout get() {
            String text = textSupplier.get();
            // An empty string is treated as no text because TextLayout rejects zero-length
            // strings.
            if (text != null && text.isEmpty()) {
                text = null;
            }
            // The font supplier is only asked when there is text.
            return getTextLayout(text, text != null ? fontSupplier.get() : null);
        }
    }

    @Nonnull
    public static BiFunction<String, Font, TextLayout> newTextLayoutCacheInstance() {
        return new TextLayoutCache();
    }

    @Nonnull
    public static Supplier<TextLayout> newTextLayoutCacheSupplierInstance(@Nonnull Supplier<String> textSupplier, @Nonnull Supplier<Font> fontSupplier) {
        return new TextLayoutCacheSupplier(textSupplier, fontSupplier);
    }
}
