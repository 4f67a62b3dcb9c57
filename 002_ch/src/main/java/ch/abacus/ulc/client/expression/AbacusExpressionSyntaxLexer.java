/*
 * Splits an expression into tokens in one left-to-right pass over the segment: one token per
 * string, number, name, bracket or operator run, and none for whitespace. Names are classified
 * against two lowercase sets that the add, remove and clear methods change. These methods and
 * parse share the object's lock, so a parse never sees a set half updated. Token offsets are the
 * segment position plus _offset.
 */
package ch.abacus.ulc.client.expression;

import jsyntaxpane.Lexer;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.text.Segment;

/**
 * Lexer for abacus expressions. Names the server registered as keywords (functions, variables) or
 * fieldwords (fields) are told apart from other identifiers, case-insensitively; a dotted name is
 * matched as a whole, else by its longest leading part that is registered. Strings in double or
 * single quotes, numbers, brackets (as pairs) and operators get their own token types.
 */
class AbacusExpressionSyntaxLexer implements Lexer
{
   private static final String OPERATOR_CHARS = "+-*/%=<>!&|^~?:.,;";
   private static final String OPEN_PAIRS = "([{";
   private static final String CLOSE_PAIRS = ")]}";

   /**
    * Held lowercase, and names are lowercased before lookup, so matching ignores case.
    */
   private final Set<String> mKeywords = new HashSet<String>();
   private final Set<String> mFieldwords = new HashSet<String>();

   public synchronized void addKeywords(@Nonnull String[] _keywords)
   {
      for (String keyword : _keywords)
      {
         mKeywords.add(keyword.toLowerCase());
      }
   }

   public synchronized void removeKeywords(@Nonnull String[] _keywords)
   {
      for (String keyword : _keywords)
      {
         mKeywords.remove(keyword.toLowerCase());
      }
   }

   public synchronized void addFieldwords(@Nonnull String[] _fieldwords)
   {
      for (String fieldword : _fieldwords)
      {
         mFieldwords.add(fieldword.toLowerCase());
      }
   }

   public synchronized void removeFieldwords(@Nonnull String[] _fieldwords)
   {
      for (String fieldword : _fieldwords)
      {
         mFieldwords.remove(fieldword.toLowerCase());
      }
   }

   public synchronized void clear()
   {
      mKeywords.clear();
      mFieldwords.clear();
   }

   @Override
   public synchronized void parse(Segment _segment, int _offset, List<Token> _tokens)
   {
      String text = _segment.toString();
      int length = text.length();
      int i = 0;
      while (i < length)
      {
         char c = text.charAt(i);
         int start = i;
         if (Character.isWhitespace(c))
         {
            i++;
         }
         else if (c == '"' || c == '\'')
         {
            i++;
            // The scan stops only at the same quote kind, so the other kind, as in "it's", stays
            // inside the string.
            while (i < length && text.charAt(i) != c)
            {
               i++;
            }
            // the closing quote belongs to the string; an unclosed one runs to the end
            i = Math.min(i + 1, length);
            _tokens.add(new Token(TokenType.STRING, _offset + start, i - start));
         }
         else if (Character.isDigit(c))
         {
            // Digits and dots run together, so 1.2.3 is one NUMBER token; .5 starts with a dot, so
            // it lexes as an operator and then a number.
            while (i < length && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
            {
               i++;
            }
            _tokens.add(new Token(TokenType.NUMBER, _offset + start, i - start));
         }
         else if (isNameStart(c))
         {
            i = lexName(text, i, _offset, _tokens);
         }
         else if (OPEN_PAIRS.indexOf(c) >= 0)
         {
            i++;
            // The pair byte tells bracket kinds apart: ( [ { get 1, 2, 3 and ) ] } get -1, -2, -3,
            // so matching brackets carry the same number with opposite signs.
            _tokens.add(new Token(TokenType.OPERATOR, _offset + start, 1, (byte) (OPEN_PAIRS.indexOf(c) + 1)));
         }
         else if (CLOSE_PAIRS.indexOf(c) >= 0)
         {
            i++;
            _tokens.add(new Token(TokenType.OPERATOR, _offset + start, 1, (byte) -(CLOSE_PAIRS.indexOf(c) + 1)));
         }
         else if (OPERATOR_CHARS.indexOf(c) >= 0)
         {
            // Consecutive operator characters form one token, e.g. <= or &&, but a dot ends the
            // run; for a dot itself the loop does not move, and the max makes a one-character
            // token.
            while (i < length && OPERATOR_CHARS.indexOf(text.charAt(i)) >= 0 && text.charAt(i) != '.')
            {
               i++;
            }
            i = Math.max(i, start + 1);
            _tokens.add(new Token(TokenType.OPERATOR, _offset + start, i - start));
         }
         else
         {
            i++;
            _tokens.add(new Token(TokenType.DEFAULT, _offset + start, 1));
         }
      }
   }

   /**
    * Adds the token of the (possibly dotted) name at start and returns the index after it.
    */
   private int lexName(String _text, int _start, int _offset, List<Token> _tokens)
   {
      // Tries the whole dotted name, then drops its last .part each round; with a.b registered,
      // A.B.C gives one KEYWORD over A.B, and lexing resumes at the dot before C.
      int end = nameEnd(_text, _start);
      // the dotted name, then its leading parts, longest first
      int candidateEnd = end;
      while (true)
      {
         String name = _text.substring(_start, candidateEnd).toLowerCase();
         // A name in both sets becomes a KEYWORD, because keywords are checked first.
         TokenType type = mKeywords.contains(name) ? TokenType.KEYWORD
                 : mFieldwords.contains(name) ? TokenType.KEYWORD2 : null;
         if (type != null)
         {
            _tokens.add(new Token(type, _offset + _start, candidateEnd - _start));
            return candidateEnd;
         }
         int dot = name.lastIndexOf('.');
         if (dot < 0)
         {
            break;
         }
         candidateEnd = _start + dot;
      }
      // When no part is registered, only the first word becomes an IDENTIFIER; its dot and later
      // words are lexed in the next rounds of parse.
      int wordEnd = _start;
      while (wordEnd < _text.length() && isNamePart(_text.charAt(wordEnd)))
      {
         wordEnd++;
      }
      _tokens.add(new Token(TokenType.IDENTIFIER, _offset + _start, wordEnd - _start));
      return wordEnd;
   }

   private static int nameEnd(String _text, int _start)
   {
      int i = _start;
      while (i < _text.length())
      {
         char c = _text.charAt(i);
         // A dot counts only when a name start follows it, so a trailing dot, or the dot in a.1,
         // ends the name.
         if (isNamePart(c) || (c == '.' && i + 1 < _text.length() && isNameStart(_text.charAt(i + 1))))
         {
            i++;
         }
         else
         {
            break;
         }
      }
      return i;
   }

   private static boolean isNameStart(char _c)
   {
      return Character.isLetter(_c) || _c == '_' || _c == '$' || _c == '@' || _c == '#';
   }

   private static boolean isNamePart(char _c)
   {
      return Character.isLetterOrDigit(_c) || _c == '_' || _c == '$' || _c == '@' || _c == '#';
   }
}
