/*
 * Spell checker for one language tag that skips words found in an ignore set taken from
 * LanguageToolIgnoreCache. addIgnored adds to that same set, so later checks skip the word.
 */
package ch.abacus.ulc.client.rtf;

import com.pilot.jword.EditorSpellChecker;
import com.pilot.jword.ProofReader;

import java.util.Locale;
import java.util.Set;

import javax.annotation.Nonnull;

final class EditorSpellCheckerImpl extends EditorSpellChecker {

  @Nonnull
  private final Set<String> ignored;

  EditorSpellCheckerImpl( @Nonnull String languageTag, @Nonnull ProofReader proofReader ) {
    super( Locale.forLanguageTag( languageTag ), proofReader );
    ignored = LanguageToolIgnoreCache.get( languageTag );
  }

  @Override
  protected boolean canCheck( String word ) {
    // A word is checked only if the base class allows it and it is not in the ignore set.
    boolean result = super.canCheck( word );
    if ( result ) {
      result = ! ignored.contains( word );
    }
    return result;
  }

  protected boolean canCheckCategory( final String cat ) {
    return true;
  }

  void addIgnored( @Nonnull String word ) {
    ignored.add( word );
  }

}
