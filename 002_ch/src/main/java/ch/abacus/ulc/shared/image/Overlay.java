/*
 * Describes a colored rectangle on a given page, with flags for scrolling it into view and for
 * drawing it filled. serialize writes the fields as newline-separated name:value lines and
 * deserialize parses that text back, so both must keep the same keys and the same comma-separated
 * field order. Equality and hashing use only page and rectangle, so overlays that differ only in
 * color or flags count as the same in sets and maps.
 */
package ch.abacus.ulc.shared.image;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Simple value object for overlays.
 */
public class Overlay {

    private final int page;
    private final Rectangle rectangle;
    private final Color color;
    private final boolean scrollTo;
    private final boolean filled;

    /**
     * scrollTo and filled both default to false.
     */
    public Overlay(int page, @Nonnull Rectangle rectangle, @Nonnull Color color) {
        this(page, rectangle, color, false);
    }

    /**
     * filled defaults to false.
     */
    public Overlay(int page, @Nonnull Rectangle rectangle, @Nonnull Color color, boolean scrollTo) {
        this(page, rectangle, color, scrollTo, false);
    }

    public Overlay(int page, @Nonnull Rectangle rectangle, @Nonnull Color color, boolean scrollTo, boolean filled) {
        this.page = page;
        this.rectangle = rectangle;
        this.color = color;
        this.scrollTo = scrollTo;
        this.filled = filled;
    }

    public int getPage() {
        return page;
    }

    @Nonnull
    public Rectangle getRectangle() {
        return rectangle;
    }

    @Nonnull
    public Color getColor() {
        return color;
    }

    public boolean isScrollTo() {
        return scrollTo;
    }

    public boolean isFilled() {
        return filled;
    }

    @Nonnull
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        setValue(sb, "page", String.valueOf(page));
        // Writes red, green, blue and alpha in that order. For example, opaque red gives
        // "color:255,0,0,255".
        setValue(sb, "color", color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha());
        // Writes x, y, width and height in the order deserialize passes them to the Rectangle
        // constructor.
        setValue(sb, "rectangle", rectangle.x + "," + rectangle.y + "," + rectangle.width + "," + rectangle.height);
        setValue(sb, "scrollTo", String.valueOf(scrollTo));
        setValue(sb, "filled", String.valueOf(filled));
        return sb.toString();
    }

    private void setValue(@Nonnull StringBuilder sb, @Nonnull String name, @Nonnull String value) {
        sb.append(name).append(":").append(value).append("\n");
    }

    /**
     * Returns true iff other is not <code>null</code> and other is an {@link Overlay} and the page and the
     * {@link #getRectangle() rectangle} equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class comparison means a subclass instance never equals a plain Overlay.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Overlay overlay = (Overlay) o;
        return page == overlay.page &&
                Objects.equals(rectangle, overlay.rectangle);
    }

    /**
     * Return a hash code for the page and the rectangle.
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal overlays get equal hash codes.
        return Objects.hash(page, rectangle);
    }

    /**
     * Returns the overlay from the given serialized form.
     * @param serializedForm the form as it is returned by {@link #serialize()}
     * @return the object representation
     * @throws IllegalStateException if the deserialization can not be reconstructed
     */
    @Nonnull
    public static Overlay deserialize(@Nonnull String serializedForm) {
        // Trimming drops the trailing newline that serialize appends. The limit of 5 matches the
        // five lines serialize writes.
        String[] tokens = serializedForm.trim().split("\n", 5);
        // -1 marks a page that was not found. Together with a null rectangle or color, it triggers
        // the exception below.
        int page = -1;
        Rectangle rectangle = null;
        Color color = null;
        boolean scrollTo = false;
        boolean filled = false;
        // Lines are matched by key, so their order does not matter and lines with unknown keys are
        // skipped.
        for (String token : tokens) {
            String[] pair = token.split(":");
            if ("page".equals(pair[0])) {
                page = Integer.parseInt(pair[1]);
            } else if ("scrollTo".equals(pair[0])) {
                // parseBoolean returns true only for "true" in any case, so a malformed flag reads
                // as false.
                scrollTo = Boolean.parseBoolean(pair[1]);
            } else if ("filled".equals(pair[0])) {
                filled = Boolean.parseBoolean(pair[1]);
            } else if ("color".equals(pair[0])) {
                // Expects exactly four integer components in the order serialize wrote them.
                String[] triplets = pair[1].split(",", 4);
                color = new Color(Integer.parseInt(triplets[0]), Integer.parseInt(triplets[1]), Integer.parseInt(triplets[2]),
                        Integer.parseInt(triplets[3]));
            } else if ("rectangle".equals(pair[0])) {
                String[] triplets = pair[1].split(",", 4);
                rectangle = new Rectangle(Integer.parseInt(triplets[0]), Integer.parseInt(triplets[1]),
                        Integer.parseInt(triplets[2]), Integer.parseInt(triplets[3]));
            }
        }
        // scrollTo and filled are optional and default to false. Page, rectangle and color are
        // required.
        if (page == -1 || rectangle == null || color == null) {
            throw new IllegalStateException("deserializion failed: " + serializedForm);
        }
        return new Overlay(page, rectangle, color, scrollTo, filled);
    }

}
