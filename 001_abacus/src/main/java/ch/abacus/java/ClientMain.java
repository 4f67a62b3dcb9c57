/*
 * Base for command-line programs: a subclass implements run and is started through runSafe, which
 * rethrows checked exceptions as unchecked and reports isRunningSafe as true for the length of the
 * call. The arguments are kept as the original array plus an unmodifiable list view of it. The
 * lookup helpers return "" or null for missing entries instead of throwing. Streams, console and
 * exit go through overridable methods, so a subclass can replace them.
 */
package ch.abacus.java;

import java.io.Console;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class ClientMain {
  private final String[] mArgs;
  private final List<String> mArguments;

  public ClientMain( final String[] args ) {
    // Null arguments are treated as an empty array, so the helpers never see a null list.
    mArgs = args != null ? args : ArrayUtil.emptyStringArray();
    mArguments = Collections.unmodifiableList( Arrays.asList( mArgs ) );
  }

  protected void exit( final int status ) {
    System.exit( status );
  }

  protected PrintStream out() {
    return System.out;
  }

  protected PrintStream err() {
    return System.err;
  }

  protected InputStream in() {
    return System.in;
  }

  protected String[] getArgs() {
    return mArgs;
  }

  @Nonnull
  protected List<String> getArguments() {
    return mArguments;
  }

  protected int getArgumentCount() {
    return mArguments.size();
  }

  @Nonnull
  protected String getArgument( final int index ) {
    // A negative index, an index past the end and a null element all give "", so a flag given as
    // the last argument yields "" rather than failing.
    if ( index < 0 ) {
      return "";
    }

    final List<String> args = getArguments();

    if ( index >= args.size() ) {
      return "";
    }

    final String result = args.get( index );

    return result != null ? result : "";
  }

  protected Console console() {
    return System.console();
  }

  @Nullable
  protected String getArgumentKeyValue( @Nonnull final String key ) {
    final List<String> args = getArguments();

    for ( int i = 0; i < args.size(); i++ ) {
      final String arg = args.get( i );

      if ( arg.startsWith( "--" ) ) {
        if ( key.equals( StringUtil.substring( arg, 2 ) ) ) {
          return getArgument( i + 1 );
        }
      }
      else if ( arg.startsWith( "-" ) || arg.startsWith( "/" ) ) {
        if ( key.equals( StringUtil.substring( arg, 1 ) ) ) {
          return getArgument( i + 1 );
        }
      }
      else if ( arg.startsWith( key + "=" ) ) {
        return StringUtil.substring( arg, key.length() + 1 );
      }
    }
    return null;
  }

  @Nullable
  protected String getPrefixArgument( final String prefix ) {
    final Collection<String> prefixArgs = getPrefixArguments( prefix );
    return prefixArgs.size() > 0 ? prefixArgs.iterator().next() : null;
  }

  @Nonnull
  protected Collection<String> getPrefixArguments( final String prefix ) {
    final ArrayList<String> result = new ArrayList<>();
    for ( final String arg : getArguments() ) {
      if ( arg.startsWith( prefix ) ) {
        result.add( arg.substring( prefix.length() ) );
      }
    }
    return result;
  }

  protected abstract void run() throws Exception;

  private boolean mRunningSafe;

  protected boolean isRunningSafe() {
    return mRunningSafe;
  }

  public final void runSafe() {
    // The flag is reset in finally, so it is false again even when run throws.
    mRunningSafe = true;
    try {
      run();
    }
    catch ( final Exception e ) {
      throw ExceptionUtil.toUnchecked( e );
    }
    finally {
      mRunningSafe = false;
    }
  }
}
