/*
 * Hands a fixed sequence of --add-opens JVM options to a caller-supplied consumer, each opening
 * one package of a JDK module to code on the class path (ALL-UNNAMED) so that it can use deep
 * reflection on it. Most options are passed on every platform, and OSUtil decides the
 * platform-specific additions at the end.
 */
package ch.abacus.java;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

public class KnownAddOpens {

    /**
     * The consumer is called synchronously once per option in this order; if it throws, the
     * remaining options are not passed.
     */
    public static void consumeAll(@Nonnull Consumer<String> consumer) {
        consumer.accept("--add-opens=java.base/java.io=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/java.lang.reflect=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/java.lang=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/java.util.regex=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/java.util.zip=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/java.util=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/sun.net.www.protocol.http=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/sun.nio.cs=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/sun.security.util=ALL-UNNAMED");
        consumer.accept("--add-opens=java.base/sun.security.x509=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/com.sun.java.swing.plaf.windows=ALL-UNNAMED"); // com.sun.java.swing.plaf.windows.WindowsLookAndFeel
        consumer.accept("--add-opens=java.desktop/java.awt.color=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/java.awt.event=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/java.awt=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/javax.swing.plaf.basic=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/javax.swing.text=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/javax.swing=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/sun.awt.shell=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/sun.awt=ALL-UNNAMED");
        //noinspection SpellCheckingInspection
        consumer.accept("--add-opens=java.desktop/sun.font=ALL-UNNAMED");
        consumer.accept("--add-opens=java.desktop/sun.swing=ALL-UNNAMED");
        consumer.accept("--add-opens=java.logging/java.util.logging=ALL-UNNAMED");

        if (OSUtil.isWindows()) {
            consumer.accept("--add-opens=java.desktop/com.sun.java.swing.plaf.windows=ALL-UNNAMED");
        }

        // The macOS desktop package is only requested when OSUtil.isMac() is true, so other
        // platforms never receive this option.
        if (OSUtil.isMac()) {
            consumer.accept("--add-opens=java.desktop/sun.lwawt.macosx=ALL-UNNAMED");
        }
    }

    public static void main(String[] args) {
        // Prints every option followed by a space on a single line, with no trailing newline, so
        // the output can be pasted into a java command line.
        KnownAddOpens.consumeAll(s -> System.out.print(s + " ")  );
    }
}
