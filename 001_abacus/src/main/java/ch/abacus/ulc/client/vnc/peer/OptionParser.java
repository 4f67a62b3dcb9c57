/*
 * Runs an AbstractOptions subclass over a string array. Each argument not yet consumed goes to its
 * parse method together with the shared iterator, so an option can take its values by calling
 * next. The first argument the options reject ends parsing with IllegalArgumentException.
 */
package ch.abacus.ulc.client.vnc.peer;

import java.util.Iterator;

public abstract class OptionParser
{
    public static <T extends AbstractOptions, S extends T> T parse(final S options, final String... args)
    {
        parse(options, new Iterator<String>() {
            final int l = args.length;
            int i=0;
            @Override
            public boolean hasNext() {
                return i < l;
            }
            @Override
            public String next() {
                return args[i++];
            }
            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        });
        // Unchecked cast, but S extends T, so it cannot fail.
        return (T)options;
    }

    private static void parse(final AbstractOptions options, final Iterator<String> args)
    {
        while (args.hasNext()) {
            parse(options, args.next(), args);
        }
    }

    private static void parse(final AbstractOptions options, final String arg, final Iterator<String> next)
    {
        if (!options.parse(arg, next))
            throw new IllegalArgumentException("Unknown option: " + arg);
    }
}
