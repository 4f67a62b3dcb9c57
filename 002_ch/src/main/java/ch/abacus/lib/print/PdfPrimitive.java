/*
 * Holds one element drawn on a printed page (a line, a rectangle variant, a text run or an image)
 * with its page number, bounds, colour, font and hint texts, and converts it to and from a
 * line-based key:value text form. The three data constructors set the shape type and bounds for
 * their kind. The String constructor fills every field through deserialize, so serialize and
 * deserialize must agree on keys and value layouts. getColor returns a display colour that
 * invertColor and normalizeColor switch without touching the colour that serialize writes.
 */
package ch.abacus.lib.print;

import ch.abacus.java.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jpedal.render.ImageObject;

public class PdfPrimitive {


   public enum CoordinateOrigin {
      Mathematical, Device;
   }

   public enum ShapeType {
      Line, Rectangle, RoundRectangle, FilledRectangle, FilledRoundRectangle, Text, Image
   }

   private ShapeType shapeType = ShapeType.Text;
   private String text;
   private Color color = Color.black;
   /**
    * This is what getColor returns. It starts equal to color and only invertColor changes it, so
    * serialize never records an inversion.
    */
   private Color drawColor = color;

   private Rectangle rectangle = new Rectangle();
   private ImageObject imageObject;
   private Font font;

   private CoordinateOrigin coordinateOrigin = CoordinateOrigin.Mathematical;
   private int id;
   private int page; // page on which the primitive is printed
   private String hintTitle;
   private String hintDescription;

   @Nonnull
   public PdfPrimitive(int page, @Nonnull ImageObject imageObject) {
      this.imageObject = imageObject;
      // The bounds take the image object's position and the image's pixel size, e.g. a 100x40
      // image at (10,20) gives Rectangle(10,20,100,40).
      rectangle = new Rectangle(imageObject.x, imageObject.y, imageObject.image.getWidth(), imageObject.image.getHeight());
      shapeType = ShapeType.Image;
      this.page = page;

   }

   @Nonnull
   public PdfPrimitive(int page, @Nonnull ShapeType shapeType, @Nonnull Rectangle rectangle, @Nonnull Color color) {
      this.shapeType = shapeType;
      this.rectangle = rectangle;
      this.color = color;
      this.drawColor = color;
      this.page = page;
   }

   @Nonnull
   public PdfPrimitive(int page, @Nonnull String text, @Nonnull Point location, @Nonnull Color color, @Nonnull Font font) {
      // Text gets no measured size here, so the rectangle is a zero-size anchor at location, and
      // shapeType keeps its Text default.
      this.rectangle = new Rectangle(location.x, location.y, 0, 0);
      this.color = color;
      this.drawColor = color;
      this.text = text;
      this.font = font;
      this.page = page;
   }

   public int getPage() {
      return page;
   }

   public void invertColor() {
      // Each RGB channel is mirrored and alpha is kept, e.g. (200,50,0,255) becomes
      // (55,205,255,255). color itself is unchanged, so normalizeColor can restore it.
      drawColor = new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha());

   }

   public void normalizeColor() {
      drawColor = color;
   }

   @Nonnull
   public PdfPrimitive(@Nonnull String serializedForm) {
      // Field initialisers run first, so any key missing from the string keeps its default (Text,
      // black, Mathematical origin, empty rectangle).
      deserialize(serializedForm);
   }

   public int getId() {
      return id;
   }

   public void setId(int id) {
      this.id = id;
   }

   @Nonnull
   public CoordinateOrigin getCoordinateOrigin() {
      return coordinateOrigin;
   }

   public void setCoordinateOrigin(@Nonnull CoordinateOrigin origin) {
      coordinateOrigin = origin;
   }

   @Nullable
   public ImageObject getImageObject() {
      return imageObject;
   }

   @Nonnull
   public PdfPrimitive deserialize(@Nonnull String serializedForm) {
      // trim drops the trailing newline that serialize leaves. The limit of ten matches the most
      // lines serialize writes, so any extra content stays inside the tenth token.
      String[] tokens = serializedForm.trim().split("\n", 10);

      for (String token : tokens) {
         // split only at the first colon so values may contain colons
         String[] pair = token.split(":", 2);
         // Unknown keys are skipped. A bad number throws NumberFormatException and an unknown enum
         // name throws IllegalArgumentException, while fields already parsed stay changed.
         if ("page".equals(pair[0])) {
            page = Integer.parseInt(pair[1]);
         } else if ("type".equals(pair[0])) {
            shapeType = ShapeType.valueOf(pair[1]);
         } else if ("color".equals(pair[0])) {
            String[] colorQuadruples = pair[1].split(",", 4);
            color = new Color(Integer.parseInt(colorQuadruples[0]), Integer.parseInt(colorQuadruples[1]),
                  Integer.parseInt(colorQuadruples[2]), Integer.parseInt(colorQuadruples[3]));
            // A freshly read colour also clears any inversion.
            drawColor = color;
         } else if ("rectangle".equals(pair[0])) {
            String[] rectangleQuadruples = pair[1].split(",", 4);
            rectangle = new Rectangle(Integer.parseInt(rectangleQuadruples[0]), Integer.parseInt(rectangleQuadruples[1]),
                  Integer.parseInt(rectangleQuadruples[2]), Integer.parseInt(rectangleQuadruples[3]));
         } else if ("origin".equals(pair[0])) {
            coordinateOrigin = CoordinateOrigin.valueOf(pair[1]);
         } else if ("font".equals(pair[0])) {
            String[] fontTriplets = pair[1].split(",");
            // The stored order is size, style, name, so "12,1,Serif" becomes new Font("Serif", 1,
            // 12).
            font = new Font(fontTriplets[2], Integer.parseInt(fontTriplets[1]), Integer.parseInt(fontTriplets[0]));
         } else if ("text".equals(pair[0])) {
            text = pair[1];
         } else if ("id".equals(pair[0])) {
            id = Integer.parseInt(pair[1]);
         } else if ("hintTitle".equals(pair[0])) {
            // A line with no colon gives an empty hint instead of failing.
            hintTitle = pair.length > 1 ? pair[1] : "";
         } else if ("hintDescription".equals(pair[0])) {
            hintDescription = pair.length > 1 ? pair[1] : "";
         }
      }
      return this;
   }

   @Nonnull
   public String serialize() {
      StringBuilder sb = new StringBuilder();
      setValue(sb, "page", String.valueOf(page));
      setValue(sb, "type", shapeType.name());
      setValue(sb, "origin", coordinateOrigin.name());
      setValue(sb, "color", color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha());
      setValue(sb, "rectangle", rectangle.x + "," + rectangle.y + "," + rectangle.width + "," + rectangle.height);
      setValue(sb, "id", String.valueOf(id));
      // Font and text are written only for Text shapes. For other shapes, deserialize leaves them
      // at whatever the target already holds.
      if (shapeType == ShapeType.Text) {
         setValue(sb, "font", font.getSize() + "," + font.getStyle() + "," + font.getName());
         setValue(sb, "text", text);
      }
      if (StringUtil.isNotEmpty(hintTitle)) {
         setValue(sb, "hintTitle", hintTitle);
      }
      // An empty or null description is written as a single space. Because this is always the last
      // line, deserialize's trim strips that space and reads it back as an empty string.
      setValue(sb, "hintDescription", StringUtil.isEmpty(hintDescription) ? " " : hintDescription);
      return sb.toString();
   }

   private void setValue(StringBuilder sb, String name, String value) {
      sb.append(name).append(":").append(value).append("\n");
   }

   @Nonnull
   public ShapeType getShapeType() {
      return shapeType;
   }

   @Nullable
   public String getText() {
      return text;
   }

   @Nonnull
   public Color getColor() {
      // Returns the display colour, which may be the inverted one, not the colour serialize
      // writes.
      return drawColor;
   }

   @Nonnull
   public Rectangle getRectangle() {
      return rectangle;
   }

   @Nullable
   public Font getFont() {
      return font;
   }


   public String getHintDescription() {
      return hintDescription;
   }

   public void setHintDescription(String hintDescription) {
      this.hintDescription = hintDescription;
   }

   public String getHintTitle() {
      return hintTitle;
   }

   public void setHintTitle(String hintTitle) {
      this.hintTitle = hintTitle;
   }

}
