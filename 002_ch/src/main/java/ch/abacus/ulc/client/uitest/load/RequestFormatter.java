/*
 * Renders requests as indented XML-like text. The RequestVisitorWithLocation traversal calls these
 * hooks, and each hook appends tags to one shared DescriptionBuilder. Element hooks drive
 * indentation, and with annotation on, each element line starts with its location. toString
 * returns everything accumulated so far, so repeated format calls append to the same text.
 */
package ch.abacus.ulc.client.uitest.load;

import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.Map;

/**
 * Formats request for human readability.
 */
public class RequestFormatter extends RequestVisitorWithLocation {

   private final DescriptionBuilder db = new DescriptionBuilder();

   private boolean annotateEnabled = false;

   /**
    * The given indexes seed the location, so annotating with start 1 prefixes the first nested
    * element with "1,0,".
    */
   public RequestFormatter annotate(boolean _enable, int... _startWithContext) {
      this.annotateEnabled = _enable;
      startWithLocation(_startWithContext);
      return this;
   }

   public RequestFormatter format(Request... _reqs) {
      traverse(_reqs);
      return this;
   }

   @Override
   public String toString() {
      return db.toString();
   }

   @Override
   protected void visitingElements() {
      super.visitingElements();
      db.indent();
   }

   @Override
   protected void visitingElement(int _i, int _n) {
      // The superclass call comes first so that the appended location already holds the new index
      // _i.
      super.visitingElement(_i, _n);
      db.onNewLine();

      if (annotateEnabled) {
         appendLocationTo(db.stringBuilder());
      }
   }

   @Override
   protected void visitedElements() {
      // The builder outdents before the superclass drops a depth level, mirroring the order in
      // visitingElements.
      db.outdent();
      super.visitedElements();
   }

   @Override
   protected void visitingList() {
      db.append("<list>").newLine();
      super.visitingList();
   }

   @Override
   protected void visitedList() {
      super.visitedList();
      db.append("</list>").newLine();
   }

   @Override
   protected void visitingMap() {
      db.append("<map>").newLine();
      super.visitingMap();
   }

   @Override
   protected void visitedMap() {
      super.visitedMap();
      db.append("</map>").newLine();
   }

   @Override
   protected Request visit(Request _o) {
      db.append("<req name=\"").append(_o.getName()).append("\" oid=\"").append(_o.getOid()).append("\">").newLine()
         .indent();
      // The finally block writes the closing tag and restores indentation even when the nested
      // traversal throws.
      try {
         return super.visit(_o);
      } finally {
         db.outdent().onNewLine();
         db.append("</req>").newLine();
      }
   }

   @Override
   protected Oid visit(Oid _r) {
      db.append("<id>").append(_r).append("</id>");
      return _r;
   }

   @Override
   protected byte[] visit(byte[] _o) {
      db.append("<bytes l=\"").append(_o.length).append("\"/>");
      return _o;
   }

   @Override
   protected int[] visit(int[] _o) {
      db.append("<ints l=\"").append(_o.length).append("\">");

      for (int i = 0, n = _o.length; i < n; i++) {
         db.append("<i>").append(_o[i]).append("</i>");
      }
      db.append("</ints>");
      return _o;
   }

   @Override
   protected <K, V> Map.Entry<K, V> visit(Map.Entry<K, V> _o) {
      // The key appears both as an escaped-free attribute and as traversed content, before the
      // value is visited by the superclass.
      db.append("<e k=\"").append(_o.getKey()).append("\">").indent();
      try {
         traverse(_o.getKey());
         return super.visit(_o);
      } finally {
         db.append("</e>").outdent().onNewLine();
      }
   }

   @Override
   protected <O> O visit(O _o) {
      // Any value without a dedicated overload is written via toString with & and < escaped.
      db.append("<o>").append(toXml(_o)).append("</o>");
      return _o;
   }

   private String toXml(Object _obj) {
      if (null == _obj) {
         return null;
      }
      return toXml(_obj.toString());
   }

   private String toXml(String _str) {
      // Ampersands are replaced first so the new entities are not escaped twice: "a<b&c" becomes
      // "a&lt;b&amp;c".
      return _str.replace("&", "&amp;").replace("<", "&lt;");
   }
}
