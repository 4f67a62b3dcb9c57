/*
 * Static helpers that read, merge and repair RTF documents, built on the RTF element tree from
 * this package. The read-only queries (merge field names, user properties, bookmarks) stream the
 * input through RTFReader.accept with a visitor that collects results, then ask that visitor for
 * them. The rewriting operations work on a parsed RTF tree: they walk its destinations
 * depth-first, change elements in place by index, then write the whole tree to the output. Field
 * merging also threads one set of used provider keys and one map of placeholder-to-RTF
 * replacements through the recursion, applying the map as text substitution after serialization.
 * The corruption fix consults FORCE_FIX_LOGIC and then a runtime property before clamping color
 * indexes.
 */
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.Checks;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.KeyValuePair;
import ch.abacus.java.New;
import ch.abacus.java.Pair;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.lib.rtf.format.AbstractRTFControlElement;
import ch.abacus.lib.rtf.format.AbstractRTFDestination;
import ch.abacus.lib.rtf.format.AbstractRTFElement;
import ch.abacus.lib.rtf.format.RTF;
import ch.abacus.lib.rtf.format.RTFCharSequence;
import ch.abacus.lib.rtf.format.RTFControlElementDelimiter;
import ch.abacus.lib.rtf.format.RTFControlWordDestination;
import ch.abacus.lib.rtf.format.RTFControlWordSymbol;
import ch.abacus.lib.rtf.format.RTFControlWordValue;
import ch.abacus.lib.rtf.format.RTFControlWords;
import ch.abacus.lib.rtf.format.RTFGroup;
import ch.abacus.lib.rtf.format.RTFSingleControlSymbol;
import ch.abacus.lib.rtf.format.RTFSingleControlSymbols;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds only static methods; the annotation lists the callers this class is restricted to.
 */
@RestrictedTo({"ch.abacus.lib.rtf.RTFUtil","ch.abacus.ulc.server.html.UAHtmlEditor","ch.abacus.ulc.server.merge.**","ch.abacus.lib.merge.**"})
public final class RTFTransform {
   
   // Returned by isFixLogic when the property lookup fails, and passed as the lookup's default for
   // the "rtf.fix" key.
   private static final boolean DEFAULT_FIX_LOGIC = true;
   
   // When true, isFixLogic returns true without the reflective property lookup; volatile so a
   // value set by one thread is seen by another.
   @TestOnly
   static volatile boolean FORCE_FIX_LOGIC = false;
   
   
   
   // Private so the class cannot be instantiated.
   private RTFTransform() {
   }
   
   
   
   /**
    * Analyzes the rtf and returns all merge field names.
    * 
    * @param _RTF_7BIT_ASCII
    */
   @Nullable
   public static Set<String> getFieldMergeNamesSafe(@Nonnull String _RTF_7BIT_ASCII) {
      // Any IOException from parsing is rethrown unchecked through ExceptionUtil, so callers need
      // no throws clause.
      try {
         return RTFTransform.getFieldMergeNames( _RTF_7BIT_ASCII);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   /**
    * Analyzes the rtf and returns all merge field names.
    * 
    * @param _RTF
    */
   @Nullable
   public static Set<String> getFieldMergeNamesSafe(@Nonnull byte[] _RTF) {
      try {
         return RTFTransform.getFieldMergeNames( _RTF);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   /**
    * Analyzes the rtf and returns all merge field names.
    * 
    * @param _RTF
    */
   @Nullable
   public static Set<String> getFieldMergeNamesSafe(@Nonnull InputStream _RTF) {
      try {
         return RTFTransform.getFieldMergeNames( _RTF);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   // The visitor collects names while RTFReader streams the text; the result is read only after
   // accept has consumed the whole input.
   @Nullable
   public static Set<String> getFieldMergeNames(@Nonnull String _RTF_7BIT_ASCII) throws IOException {
      MergeFieldNameVisitorImpl visitor = new MergeFieldNameVisitorImpl();
      RTFReader.accept( _RTF_7BIT_ASCII, visitor);
      return visitor.getFieldNames();
   }
   
   @Nullable
   public static Set<String> getFieldMergeNames(@Nonnull byte[] _RTF) throws IOException {
      MergeFieldNameVisitorImpl visitor = new MergeFieldNameVisitorImpl();
      RTFReader.accept( _RTF, visitor);
      return visitor.getFieldNames();
   }
   
   @Nullable
   public static Set<String> getFieldMergeNames(@Nonnull InputStream _RTF) throws IOException {
      MergeFieldNameVisitorImpl visitor = new MergeFieldNameVisitorImpl();
      RTFReader.accept( _RTF, visitor);
      return visitor.getFieldNames();
   }
   
   // Passes no row evaluator, so bookmarked table rows are never removed by this overload.
   public static void fieldMergeSafe(@Nonnull RTF rtf, @Nonnull Comparable<?> rtfId, @Nonnull OutputStream output, @Nonnull IRTFMergeFieldProvider provider) {
      RTFTransform.fieldMergeSafe( rtf, rtfId, output, provider, null);
   }
   
   public static void fieldMergeSafe(@Nonnull RTF rtf, @Nonnull Comparable<?> rtfId, @Nonnull OutputStream output, @Nonnull IRTFMergeFieldProvider provider, @Nullable IRTFTableRowEvaluator tableRowEvaluator) {
      try {
         RTFTransform.fieldMergeImpl( rtf, rtfId, output, provider, tableRowEvaluator);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   // Mutates the given tree and writes it to output. The key set is seeded with the document's own
   // id, so a provider that hands back that same id for a field causes the recursion error.
   private static void fieldMergeImpl(@Nonnull RTF rtf, @Nonnull Comparable<?> rtfId, @Nonnull OutputStream output, @Nonnull IRTFMergeFieldProvider provider, @Nullable IRTFTableRowEvaluator tableRowEvaluator)
                                                                                                                                                                                                      throws IOException {
      Set<Comparable<?>> rtfIds = New.asHashSet( new Comparable<?>[]{rtfId});
      
      Map<String,String> replacementRtfs = New.hashMap();
      int i = 0;
      // A manual index loop because the recursive call may replace or remove elements of the root
      // list and returns the index at which scanning must resume.
      while( i < rtf.getElementCount()) {
         AbstractRTFElement element = rtf.getElement( i);
         
         if( element.isDestination()) {
            i = RTFTransform.fieldMergeRecursiveImpl( rtfIds, replacementRtfs, rtf, i, element.asDestination(), provider, tableRowEvaluator);
            continue;
         }
         
         i++;
      }
      
      // Without placeholders the tree is written directly. Otherwise it is serialized to a buffer,
      // turned into an ASCII string, and each placeholder text is swapped for the provider's RTF
      // string before the bytes go to output.
      if( replacementRtfs.isEmpty()) {
         rtf.write( output);
      } else {
         ByteArrayOutputStream temp = new ByteArrayOutputStream();
         rtf.write( temp);
         
         String tempRtf = StringUtil.fromUS_ASCII( temp.toByteArray());
         
         for( Map.Entry<String,String> replacementRtf : replacementRtfs.entrySet()) {
            tempRtf = RTFUtil.replace( tempRtf, replacementRtf.getKey(), replacementRtf.getValue());
         }
         
         output.write( StringUtil.toUS_ASCII( tempRtf));
      }
   }
   
   // Handles one destination at destinationIndex inside parent and returns the parent index to
   // continue from. A merge field is replaced and the index moves past the replacement; a
   // bookmarked row that the evaluator removes returns destinationIndex, because the next sibling
   // slides into that slot; anything else is searched recursively and the index moves one past it.
   // Example: a field at index 3 replaced by a two-element list returns 5; replaced by an empty
   // list it returns 3, so the sibling now at 3 is examined next.
   private static int fieldMergeRecursiveImpl(@Nonnull Set<Comparable<?>> rtfIds, @Nonnull Map<String,String> replacementRtfs, @Nonnull AbstractRTFDestination parent, int destinationIndex, @Nonnull AbstractRTFDestination destination, @Nonnull IRTFMergeFieldProvider provider, @Nullable IRTFTableRowEvaluator tableRowEvaluator)
                                                                                                                                                                                                                                                                                                                    throws IOException {
      RTFCharSequence mergeFieldCharSequence = RTFInternalUtil.getMergeFieldCharSequence( destination);
      
      if( mergeFieldCharSequence != null) {
         String mergeField = StringUtil.fromUS_ASCII( mergeFieldCharSequence.getChars());
         String internalName = MergeFieldCharSequenceParserImpl.parseFieldName( mergeField);
         
         // A merge field whose parsed name is empty fails the check before the provider is called.
         Checks.checkNotEmpty( internalName, "No internalName");
         
         // A non-null pair means the field is filled with a whole RTF fragment; a null means the
         // provider supplies elements to splice in directly.
         KeyValuePair< ? extends Comparable<?>,String> rtf = provider.getRtf( internalName);
         
         int returnIndex;
         
         if( rtf != null) {
            // The set spans the whole merge call, so any provider key already seen in this call,
            // including the document's own id, raises the exception; each key can be used at most
            // once per call.
            if( !rtfIds.add( rtf.getKey())) {
               throw new IllegalStateException( "Recursion detected: " + rtf.getKey());
            }
            
            // A random UUID inside "${...}" gives a placeholder text unlikely to occur in the
            // document. The encoded form is used both as the map key and as the inserted
            // characters, so the later textual replacement searches for exactly what was put into
            // the tree.
            String guid = RTFUtil.encode( "${" + UUID.randomUUID() + "}");
            replacementRtfs.put( guid, rtf.getValue());
            
            AbstractRTFElement replacement = RTFCharSequence.create( StringUtil.toUS_ASCII( guid));
            parent.replace( destinationIndex, replacement);
            // Steps past the single placeholder element just inserted.
            returnIndex = destinationIndex + 1;
         } else {
            List<AbstractRTFElement> replacement = provider.replace( internalName);
            parent.replace( destinationIndex, replacement);
            // Advances by the number of inserted elements, so none of them is searched for fields
            // again.
            returnIndex = destinationIndex + replacement.size();
         }
         
         return returnIndex;
      }
      
      // Row removal is considered only when an evaluator is supplied and the destination is a
      // bookmark start.
      if( tableRowEvaluator != null) {
         RTFCharSequence bookmarkStartCharSequence = RTFInternalUtil.getBookmarkCharSequence( destination, true);
         
         if( bookmarkStartCharSequence != null) {
            String bookmarkStart = StringUtil.fromUS_ASCII( bookmarkStartCharSequence.getChars());
            
            if( tableRowEvaluator.removeTableRow( bookmarkStart)) {
               // Looks forward through the later siblings for the first bookmark end with the same
               // name; only siblings that are destinations are checked.
               List<AbstractRTFElement> siblings = parent.getElements();
               
               int endIndex = -1;
               for( int i = destinationIndex + 1; i < siblings.size(); i++) {
                  AbstractRTFElement sibling = siblings.get( i);
                  
                  if( sibling.isDestination()) {
                     RTFCharSequence bookmarkEndCharSequence = RTFInternalUtil.getBookmarkCharSequence( sibling.asDestination(), false);
                     if( bookmarkEndCharSequence != null) {
                        String bookmarkEnd = StringUtil.fromUS_ASCII( bookmarkEndCharSequence.getChars());
                        if( StringUtil.equals( bookmarkStart, bookmarkEnd)) {
                           endIndex = i;
                           break;
                        }
                     }
                  }
               }
               
               if( endIndex != -1) {
                  // Removes from the end back to the start, so each removal leaves the indexes
                  // still to be removed unchanged. Example: start at 4 and end at 9 removes six
                  // elements, and the element that was at 10 is now at 4.
                  for( int i = endIndex; i >= destinationIndex; i--) {
                     parent.remove( i);
                  }
                  
                  return destinationIndex;
               }
            }
            
            // Reached when the evaluator keeps the row or no matching end exists; the bookmark
            // start itself is not searched for merge fields.
            return destinationIndex + 1;
         }
      }
      
      {
         // Recurses into children with the same index protocol, so replacements inside this
         // destination shift i correctly.
         int i = 0;
         while( i < destination.getElementCount()) {
            AbstractRTFElement child = destination.getElement( i);
            if( child.isDestination()) {
               i = RTFTransform.fieldMergeRecursiveImpl( rtfIds, replacementRtfs, destination, i, child.asDestination(), provider, tableRowEvaluator);
            } else {
               i++;
            }
         }
         
         // The destination itself stays, so the caller resumes right after it.
         return destinationIndex + 1;
      }
   }
   
   // Wraps IOException as unchecked, like the other Safe variants.
   public static void replaceFieldMergeNameSafe(@Nonnull RTF _RTF, @Nonnull OutputStream _Output, @Nonnull String _OldName, @Nonnull String _NewName) {
      try {
         RTFTransform.replaceFieldMergeName( _RTF, _Output, _OldName, _NewName);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   // Renames in place over every top-level destination, then writes the whole document whether or
   // not any field matched.
   public static void replaceFieldMergeName(@Nonnull RTF _RTF, @Nonnull OutputStream _Output, @Nonnull String _OldName, @Nonnull String _NewName)
                                                                                                                                                 throws IOException {
      for( AbstractRTFElement element : _RTF.getElements()) {
         if( element.isDestination()) {
            RTFTransform.replaceFieldMergeNameRecursive( element.asDestination(), _OldName, _NewName);
         }
      }
      
      _RTF.write( _Output);
   }
   
   private static void replaceFieldMergeNameRecursive(@Nonnull AbstractRTFDestination _Destination, @Nonnull String _OldName, @Nonnull String _NewName)
                                                                                                                                                     throws IOException {
      // A non-null part means this destination is a merge field; its children are then not
      // searched further.
      MergeFieldPart merge = MergeFieldPart.create( _Destination);
      if( null != merge) {
         String mergeField = StringUtil.fromUS_ASCII( merge.getMergeFieldSequence().getChars());
         String internalName = MergeFieldCharSequenceParserImpl.parseFieldName( mergeField);
         if( _OldName.equals( internalName)) {
            // Only the field's character sequence is overwritten through set; other elements of
            // the field are left as they are.
            String newSeq = MergeFieldCharSequenceParserImpl.makeSequence( _NewName);
            merge.getMergeFieldSequence().set( StringUtil.toUS_ASCII( newSeq));
         }
      } else {
         for( AbstractRTFElement element : _Destination.getElements()) {
            if( element.isDestination()) {
               RTFTransform.replaceFieldMergeNameRecursive( element.asDestination(), _OldName, _NewName);
            }
         }
      }
   }
   
   
   // Wraps IOException from parsing as unchecked.
   @Nullable
   public static Map<String,Pair<Long,String>> getUserpropsSafe(@Nonnull String _RTF_7BIT_ASCII) {
      try {
         return RTFTransform.getUserprops( _RTF_7BIT_ASCII);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   @Nullable
   public static Map<String,Pair<Long,String>> getUserpropsSafe(@Nonnull byte[] _RTF) {
      try {
         return RTFTransform.getUserprops( _RTF);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   @Nullable
   public static Map<String,Pair<Long,String>> getUserpropsSafe(@Nonnull InputStream _RTF) {
      try {
         return RTFTransform.getUserprops( _RTF);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   /** @return a Map&lt;PropName,Pair&lt;proptype,staticval&gt;&gt; */
   @Nullable
   public static Map<String,Pair<Long,String>> getUserprops(@Nonnull String _RTF_7BIT_ASCII) throws IOException {
      // The visitor gathers properties while the input is streamed; the map is taken after accept
      // returns.
      UserpropsVisitorImpl visitor = new UserpropsVisitorImpl();
      RTFReader.accept( _RTF_7BIT_ASCII, visitor);
      return visitor.getUserprops();
   }
   
   /** @return a Map&lt;PropName,Pair&lt;proptype,staticval&gt;&gt; */
   @Nullable
   public static Map<String,Pair<Long,String>> getUserprops(@Nonnull byte[] _RTF) throws IOException {
      UserpropsVisitorImpl visitor = new UserpropsVisitorImpl();
      RTFReader.accept( _RTF, visitor);
      return visitor.getUserprops();
   }
   
   /** @return a Map&lt;PropName,Pair&lt;proptype,staticval&gt;&gt; */
   @Nullable
   public static Map<String,Pair<Long,String>> getUserprops(@Nonnull InputStream _RTF) throws IOException {
      UserpropsVisitorImpl visitor = new UserpropsVisitorImpl();
      RTFReader.accept( _RTF, visitor);
      return visitor.getUserprops();
   }
   
   // Wraps IOException as unchecked.
   public static void addUserpropsSafe(@Nonnull Map<String,Pair<Long,String>> _Userprops, @Nonnull RTF _RTF, @Nonnull OutputStream _Output) {
      try {
         RTFTransform.addUserprops( _Userprops, _RTF, _Output);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   // Reuses the first existing userprops destination or inserts a new one, then appends per entry
   // a propname group, a proptype value taken from the pair's first part, and a staticval group
   // holding its second part. With an empty map nothing is appended, but a newly inserted
   // destination stays in the tree, and the document is always written.
   public static void addUserprops(@Nonnull Map<String,Pair<Long,String>> _Userprops, @Nonnull RTF _RTF, @Nonnull OutputStream _Output)
                                                                                                                                      throws IOException {
      AbstractRTFDestination destination = RTFTransform.findFirstUserpropsDestinationRecursive( _RTF);
      
      // A newly inserted destination gets a space before its first property, while every other
      // entry, including the first added to an existing destination, is preceded by a newline
      // character.
      boolean first = false;
      
      if( null == destination) {
         first = true;
         destination = RTFTransform.insertUserpropsDestination( _RTF);
      }
      
      for( Map.Entry<String,Pair<Long,String>> userprop : _Userprops.entrySet()) {
         if( first) {
            first = false;
            destination.put( RTFCharSequence.create( 0x20));
         } else {
            destination.put( RTFCharSequence.create( 0x0A));
         }
         
         RTFGroup propnameDest = RTFGroup.create();
         propnameDest.put( RTFControlWordDestination.create( RTFControlWords.propname));
         
         // The space delimiter ends the control word so the name text is not read as part of it.
         propnameDest.put( RTFControlElementDelimiter.create( 0x20));
         propnameDest.put( RTFCharSequence.create( StringUtil.toUS_ASCII( userprop.getKey())));
         
         destination.put( propnameDest);
         destination.put( RTFControlWordValue.create( RTFControlWords.proptype, userprop.getValue().getA()));
         
         RTFGroup staticvalDest = RTFGroup.create();
         staticvalDest.put( RTFControlWordDestination.create( RTFControlWords.staticval));
         
         staticvalDest.put( RTFControlElementDelimiter.create( 0x20));
         staticvalDest.put( RTFCharSequence.create( StringUtil.toUS_ASCII( userprop.getValue().getB())));
         
         destination.put( staticvalDest);
      }
      
      _RTF.write( _Output);
   }
   
   // Depth-first in document order: a userprops control word in an earlier nested group wins over
   // one appearing later directly in this destination. Returns the destination that directly
   // contains the control word, or null.
   @Nullable
   private static AbstractRTFDestination findFirstUserpropsDestinationRecursive(AbstractRTFDestination _Destination) {
      for( AbstractRTFElement element : _Destination.getElements()) {
         if( element.isDestination()) {
            AbstractRTFDestination dest = RTFTransform.findFirstUserpropsDestinationRecursive( element.asDestination());
            if( null != dest) return dest;
         } else if( element.isControlElement()) {
            if( RTFInternalUtil.isUserprops( element.asControlElement())) {
               return _Destination;
            }
         }
      }
      
      return null;
   }
   
   // pos is the one-based count of elements seen, which equals the zero-based index just after the
   // current element. The first element only sets index to 1. A later colortbl, fonttbl, info or
   // stylesheet group moves index to just after itself; failing such a group, index goes to the
   // last character sequence's own slot, so insertion is before it. Example: [x, delimiter,
   // {fonttbl}, {colortbl}, text] ends with index 4, after the color table.
   private static AbstractRTFDestination insertUserpropsDestination(RTF _RTF) {
      RTFControlWords[] dest = new RTFControlWords[]{RTFControlWords.colortbl, RTFControlWords.fonttbl, RTFControlWords.info, RTFControlWords.stylesheet};
      boolean foundGroup = false;
      int index = -1;
      int lastSequence = -1;
      
      int pos = 0;
      for( AbstractRTFElement element : _RTF.getElements()) {
         pos++;
         
         if( -1 == index) {
            index = pos;
            continue;
         }
         
         if( element.isCharSequence()) {
            lastSequence = pos;
         } else if( isDestination( element, dest)) {
            foundGroup = true;
            index = pos;
         }
      }
      
      if( !foundGroup && -1 != lastSequence) {
         // lastSequence is at least 2, because the first element is skipped, so index stays at
         // least 1 and index - 1 below is a valid position.
         index = lastSequence - 1;
      }
      
      // Still -1 only when the document has no elements at all.
      if( -1 == index) {
         throw new IllegalStateException( "No insert place for userprops found, invalid RTF");
      }
      
      AbstractRTFElement before = _RTF.getElements().get( index - 1);
      // A delimiter just before the insertion point is dropped and the index shifted back by one
      // to match.
      if( before.isControlElementDelimiter()) {
         _RTF.remove( index - 1);
         index--;
      }
      
      // Builds a group starting with the ignore symbol followed by the userprops destination word,
      // and returns it so properties can be appended.
      RTFGroup ret = RTFGroup.create();
      ret.put( RTFSingleControlSymbol.create( RTFSingleControlSymbols.ignore));
      ret.put( RTFControlWordDestination.create( RTFControlWords.userprops));
      
      _RTF.putAt( index, ret);
      
      return ret;
   }
   
   // True only for a destination whose first child is a control element matching one of the given
   // words; with no words it is always false.
   private static boolean isDestination( AbstractRTFElement _Element, RTFControlWords... _Words) {
      if( !_Element.isDestination()) return false;
      
      List<AbstractRTFElement> elements = _Element.asDestination().getElements();
      
      if( elements.isEmpty() || !elements.get( 0).isControlElement()) {
         return false;
      }
      
      AbstractRTFControlElement controlElement = elements.get( 0).asControlElement();
      
      for( RTFControlWords word : _Words) {
         if( controlElement.is( word)) return true;
      }
      
      return false;
   }
   
   /**
    * <P>
    * Removes all images, replaces \page with \par and changes the color index of the paragraph borders if necessary (for example: \brdrcf7).
    */
   public static String plainTextWorkaround(String _RTF_7BIT_ASCII) {
      // Parsed in NotStrict mode with a handler that does nothing on invalid input. Pass 1 must
      // run first, because pass 2 needs the color count it returns; any exception is rethrown
      // unchecked.
      try {
         RTF rtf = RTFReader.inmemory( _RTF_7BIT_ASCII, new RTFInvalidHandlerNOOP(), RTFReaderMode.NotStrict);
         int colorCount = RTFTransform.plainTextWorkaroundRecursivePass1( rtf);
         RTFTransform.plainTextWorkaroundRecursivePass2( colorCount, rtf);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         rtf.write( out);
         
         return StringUtil.fromUS_ASCII( out.toByteArray());
      } catch( Exception e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   /**
    * 
    * @param destination
    * @return colorCount
    */
   private static int plainTextWorkaroundRecursivePass1(@Nonnull AbstractRTFDestination destination) {
      // Returns the number of red entries in a color table found in this subtree, or 0. pos
      // mirrors the index of the current element so remove and replace hit it.
      int ret = 0;
      
      int pos = 0;
      for( AbstractRTFElement element : destination.getElements()) {
         if( element.isDestination()) {
            AbstractRTFDestination childDestination = element.asDestination();
            /*
             * \nonshppict
             * {\pict ...
             */
            if( childDestination.hasElements()) {
               AbstractRTFElement firstElement = childDestination.getElement( 0);
            
               if( firstElement.isControlElement() && firstElement.asControlElement().is( RTFControlWords.pict)) {
                  // pos is decremented so the pos++ at the loop end leaves it on the element that
                  // moved into the removed slot; the removed group is still visited recursively
                  // below.
                  destination.remove( pos);
                  pos--;
               }
            }
            
            int result = RTFTransform.plainTextWorkaroundRecursivePass1( childDestination);
            if( result != 0) {
               // A nonzero count from a child overwrites the current value, so the last color
               // table found in document order decides the result.
               ret = result;
            }
         } else if( element.isControlElement()) {
            AbstractRTFControlElement controlElement = element.asControlElement();
            
            if( controlElement.is( RTFControlWords.page)) {
               // Replaced by a par symbol at the same position, so the list size and pos stay
               // aligned.
               destination.replace( pos, RTFControlWordSymbol.create( RTFControlWords.par));
            } else if( controlElement.is( RTFControlWords.colortbl)) {
               // Counts every red control word in the destination holding colortbl. Example: two
               // red entries give 2.
               for( AbstractRTFElement el : destination.getElements()) {
                  if( el.isControlElement() && el.asControlElement().is( RTFControlWords.red)) {
                     ret++;
                  }
               }
            }
         }
         
         pos++;
      }
      
      return ret;
   }
   
   /**
    * 
    * @param _ColorCount
    * @param _Destination
    */
   private static int plainTextWorkaroundRecursivePass2(int _ColorCount, AbstractRTFDestination _Destination) {
      int ret = 0;
      
      int pos = 0;
      for( AbstractRTFElement element : _Destination.getElements()) {
         if( element.isDestination()) {
            plainTextWorkaroundRecursivePass2( _ColorCount, element.asDestination());
         } else if( element.isControlElement() && element.asControlElement().is( RTFControlWords.brdrcf)) {
            // A border color index above the count is reset to 0. Example: with 2 colors, brdrcf7
            // becomes brdrcf0 while brdrcf2 is kept.
            long colorIndex = element.asControlElement().asWord().asWordValue().getValue();
            if( colorIndex > _ColorCount) {
               _Destination.replace( pos, RTFControlWordValue.create( RTFControlWords.brdrcf, 0L));
            }
         }
         
         pos++;
      }
      
      return ret;
   }
   
   
   /**
    * Modifies the structure in order that the rtf is consistent.
    * <P>
    * For example removes not terminated destinations.
    * 
    * @param _RTF_7BIT_ASCII The RTF
    * @return The modified RTF
    */
   @Nonnull
   public static String fixCorrupted(@Nonnull String _RTF_7BIT_ASCII) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         // MakeStrict parsing with a do-nothing handler; the input is reparsed and rewritten even
         // when fixLogic skips its changes.
         RTF rtf = RTFReader.inmemory( _RTF_7BIT_ASCII, new RTFInvalidHandlerNOOP(), RTFReaderMode.MakeStrict);
         RTFTransform.fixLogic( rtf);
         rtf.write( out);
         
         return StringUtil.fromUS_ASCII( out.toByteArray());
      } catch(IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   /**
    * Modifies the structure in order that the rtf is consistent.
    * <P>
    * For example removes not terminated destinations.
    * 
    * @param _RTF The RTF
    * @return The modified RTF
    */
   @Nonnull
   public static byte[] fixCorrupted(@Nonnull byte[] _RTF) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         RTF rtf = RTFReader.inmemory( _RTF, new RTFInvalidHandlerNOOP(), RTFReaderMode.MakeStrict);
         // Same processing as the String overload, returning the raw bytes.
         RTFTransform.fixLogic( rtf);
         rtf.write( out);
         
         return out.toByteArray();
      } catch(IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
   
   // Does nothing unless the fix is enabled. A count of 0 (no table, or no counted entries) is
   // raised to 2 before clamping. Example: a table with 3 counted entries turns cf5 into cf1 and
   // keeps cf3.
   private static void fixLogic(@Nonnull RTF rtf) {
      if( !RTFTransform.isFixLogic()) {
         return;
      }
      
      int colorCount = RTFTransform.readColorCountFromColorTable( rtf);
      if( colorCount == 0) {
         colorCount = 2;
      }
      
      RTFTransform.replaceNonExistingColorIndex( colorCount, rtf);
   }
   
   // Pre-order depth-first search: the destination itself is checked first, including the root,
   // then its child destinations in order; the first match is returned.
   @Nullable
   private static AbstractRTFDestination findDestination(@Nonnull RTFControlWords word, @Nonnull AbstractRTFDestination destination) {
      List<AbstractRTFElement> elements = destination.getElements();
      
      if( elements.isEmpty()) {
         return null;
      }
      
      AbstractRTFElement firstElement = elements.get( 0);
      if( firstElement.isControlElement() && firstElement.asControlElement().is( word)) {
         return destination;
      }
      
      for( AbstractRTFElement element : elements) {
         if( element.isDestination()) {
            AbstractRTFDestination ret = RTFTransform.findDestination( word, element.asDestination());
            if( ret != null) {
               return ret;
            }
         }
      }
      
      
      return null;
   }
   
   // Skips element 0, the colortbl word, and counts each delimiter preceded by at least one
   // control element since the last counted one. Example: [colortbl, D, C, C, C, D, C, D] counts
   // 2, since the first D follows no control element.
   private static int readColorCountFromColorTable(@Nonnull RTF rtf) {
      int ret = 0;
      
      AbstractRTFDestination colortbl = RTFTransform.findDestination( RTFControlWords.colortbl, rtf);
      if( colortbl != null) {
         boolean wordReaded = false;
         
         List<AbstractRTFElement> elements = colortbl.getElements();
         for( int i = 1; i < elements.size(); i++) {
            AbstractRTFElement element = elements.get( i);
            if( element.isControlElementDelimiter()) {
               if( wordReaded) {
                  ret++;
                  wordReaded = false;
               }
            } else if( element.isControlElement()) {
               wordReaded = true;
            }
         }
      }
      
      return ret;
   }
   
   // Recurses through all destinations, replacing any cb or cf value above colorCount with the
   // same word set to 1; replace keeps the list size, so the index loop stays valid.
   private static void replaceNonExistingColorIndex(int colorCount, @Nonnull AbstractRTFDestination destination) {
      List<AbstractRTFElement> elements = destination.getElements();
      
      for( int i = 0; i < elements.size(); i++) {
         AbstractRTFElement element = elements.get( i);
         
         if( element.isDestination()) {
            RTFTransform.replaceNonExistingColorIndex( colorCount, element.asDestination());
         } else if( element.isControlElement() && element.asControlElement().isWord() && element.asControlElement().asWord().isWordValue()) {
            RTFControlWordValue wordValue = element.asControlElement().asWord().asWordValue();
            
            if( wordValue.is( RTFControlWords.cb) || wordValue.is( RTFControlWords.cf)) {
               long value = wordValue.getValue();
               if( value > colorCount) {
                  destination.replace( i, RTFControlWordValue.create( wordValue.getWord(), 1L));
               }
            }
         }
      }
   }
   
   // Looks up a properties class by name at run time and reads the boolean "rtf.fix" with
   // DEFAULT_FIX_LOGIC as its default. Any Throwable, for example when that class is absent, is
   // logged at SEVERE and the default is returned.
   private static boolean isFixLogic() {
      if( FORCE_FIX_LOGIC) return true;
      
      try {
      Object dataProperties = ReflectionUtil.callStaticMethod( "ch.abacus.lib.system.DataProperties", "getCurrentAbaSystemProperties");
      Method getBoolean = ReflectionUtil.getAccessibleMethod( "ch.abacus.lib.system.DataProperties", "getBoolean", String.class, Boolean.TYPE);
      
      return (Boolean) ReflectionUtil.invoke( getBoolean, dataProperties, "rtf.fix", DEFAULT_FIX_LOGIC);
      } catch( Throwable e) {
         Logger.getLogger( RTFTransform.class.getName()).log( Level.SEVERE, "No DataProperties", e);
      }
      
      return DEFAULT_FIX_LOGIC;
   }
   
   
   @Nonnull
   public static Set<String> getBookmarksSafe(@Nonnull String rtf_7bit_ascii) {
      // Unlike the other Safe methods, the result is declared non-null; the visitor's set is
      // returned after the whole input is read.
      BookmarkVisitorImpl visitor = new BookmarkVisitorImpl();
      try {
         RTFReader.accept( rtf_7bit_ascii, visitor);
      } catch( IOException e) {
         throw ExceptionUtil.toUnchecked( e);
      }
      return visitor.getBookmarks();
   }
   
   
   // Parses with the reader's default settings and appends a par symbol as the last element of the
   // root list. Any exception is rethrown unchecked.
   @Nonnull
   public static String appendPar(@Nonnull String _RTF_7BIT_ASCII) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         RTF rtf = RTFReader.inmemory( _RTF_7BIT_ASCII);
         rtf.put( RTFControlWordSymbol.create( RTFControlWords.par));
         rtf.write( out);
         return StringUtil.fromUS_ASCII( out.toByteArray());
      } catch( Exception e) {
         throw ExceptionUtil.toUnchecked( e);
      }
   }
}
