/*
 * Static helpers for the report layout designer's Swing view. They handle mouse hit-testing and
 * selection candidates, breadth-first tree searches, and border, placeholder and flag-icon
 * painting. They also provide a fading alpha timer, cached fonts, error info boxes and key-stroke
 * text. The platform shortcut mask is chosen once in the static initializer, and isCtrlDown reads
 * it for every event. The paint helpers share translucent colour and stroke constants, and the
 * designer's style decides which ones draw anything.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.FontDefinition;
import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.abareport.shared.elpis.node.TextAlignment;
import ch.abacus.abareport.shared.elpis.node.TextStyleAware;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.abareport.elpis.layout.icons.DesignerIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jetbrains.annotations.Contract;

/**
 * Utilities that are special to the Elpis view.
 */
public class ViewUtil {
  /**
   * Base unit for component sizes, so MIN_COMPONENT_SIZE works out to 2.
   */
  static final int AP = 1;

  /**
   * The minimum size of a component.
   */
  static final int MIN_COMPONENT_SIZE = AP * 2;

  /**
   * Modifier mask for the platform's shortcut key, set once by the static initializer below.
   */
  static int CTRL_COMMAND_MASK;

  /**
   * Key code that matches CTRL_COMMAND_MASK: VK_META when the mask is META_MASK, VK_CONTROL
   * otherwise.
   */
  static int VK_CTRL_COMMAND;

  public static final int SCROLL_UNIT_INCREMENT = 20;

  static {
    int actionMask = 0;

    // If the toolkit throws, for example when headless, actionMask stays 0 and the Ctrl branch
    // below is used.
    try {
      actionMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }
    catch (Exception e) {
      // ignore e.g. HeadlessException
    }

    if (actionMask == InputEvent.META_MASK) { // macOS
      CTRL_COMMAND_MASK = InputEvent.META_MASK;
      VK_CTRL_COMMAND = KeyEvent.VK_META;
    }
    else { // Win, Linux
      CTRL_COMMAND_MASK = InputEvent.CTRL_MASK;
      VK_CTRL_COMMAND = KeyEvent.VK_CONTROL;
    }
  }

  /**
   * Orders components by comparing their nodes with NodeUtil.NODE_LTR.
   */
  @Reviewed("CR-ABAVU-78")
  static final Comparator<ACComponent<? extends StubNode>> ACCOMPONENT_LTR =
      Comparator.comparing(ACComponent::getNode, NodeUtil.NODE_LTR);

  /////////////////////////////
  /////////////////////////////
  // DESIGNER BORDER RELATED //
  /////////////////////////////
  /////////////////////////////

  private static final int DRAFT_CORNER_WIDTH = 3;

  /**
   * One-pixel dashed stroke, one pixel drawn and two skipped, used for the DEBUG border style.
   */
  private static final BasicStroke NODE_BORDER_STROKE_DEBUG = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] { 1, 2 }, 0);

  private static final Color NODE_BORDER_COLOR_DEBUG = new Color(255, 137, 157);

  private static final Color NODE_BORDER_COLOR_DEBUG_BASELINE = new Color(10, 137, 60, 40);

  private static final BasicStroke NODE_BORDER_STROKE = new BasicStroke(1);

  /**
   * The small alpha values (23 here, 44 for the corners) keep draft and normal borders faint over
   * the content.
   */
  private static final Color NODE_BORDER_COLOR = new Color(0, 0, 0, 23);

  private static final Color NODE_DRAFT_CORNER_COLOR = new Color(0, 0, 0, 44);

  private ViewUtil() {
  }

  /**
   * Tests the platform shortcut modifier, so Meta on macOS and Ctrl elsewhere count as "ctrl
   * down".
   */
  public static boolean isCtrlDown(@Nonnull InputEvent event) {
    return (event.getModifiers() & CTRL_COMMAND_MASK) != 0;
  }

  /**
   * Returns the topmost {@link ACComponent} for a mouse event.
   *
   * @param mouseEvent
   *          the mouse event
   * @return a component
   */
  @Nullable
  static ACComponent<? extends StubNode> firstSelectable(@Nonnull MouseEvent mouseEvent) {
    // Coordinates are taken relative to the event's own component, so the deepest Swing child
    // under the cursor is found.
    Component component = SwingUtilities.getDeepestComponentAt(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());

    // A section maps to its section container, because sections themselves are not ACComponents.
    if (component instanceof ACSection) {
      return ((ACSection) component).getSectionContainer();
    }

    // Any other hit that is not an ACComponent, including null, gives null.
    return component instanceof ACComponent ? (ACComponent<? extends StubNode>) component : null;
  }

  /**
   * Returns the list of selectables for the given mouse event modeled by a parent child relationship.
   * <p>
   * {@link ACComponent#isVisible()} is checked for each element in the list.
   *
   * @param mouseEvent
   *          the mouse event
   * @param component
   *          the topmost component
   * @return the list of selectables. If the topmost component is {@code null}, the returned list is empty
   */
  @Nonnull
  static List<ACComponent<? extends StubNode>> selectables(@Nonnull MouseEvent mouseEvent, @Nullable ACComponent<? extends StubNode> component) {
    // An empty list stands for "nothing under the mouse".
    if (component == null) {
      return Collections.emptyList();
    }

    List<ACComponent<? extends StubNode>> list = new ArrayList<>();

    // Walks from the hit component up through its ancestors. Each step adds the current component,
    // then every visible sibling that also contains the mouse point. The list therefore runs from
    // innermost to outermost, and each parent is added on the next iteration.
    do {
      list.add(component);

      ACComponent<? extends StubNode> parentComponent = component.getParentComponent();

      if (parentComponent != null) {
        Collection<ACComponent<? extends StubNode>> children = parentComponent.getChildren();

        if (!children.isEmpty()) {
          // The point is converted into the parent's coordinates once, then shifted by each
          // child's location for its contains test.
          Point point = mouseEventToLocalPoint(parentComponent, mouseEvent);

          for (ACComponent<? extends StubNode> child : children) {
            // The current component is skipped here because it was already added at the top of the
            // loop.
            if (child.isVisible() && !Objects.equals(child, component) && child.contains(point.x - child.getX(), point.y - child.getY())) {
              list.add(child);
            }
          }
        }
      }

      component = parentComponent;
    }
    while (component != null);

    return list;
  }

  @Contract("null -> false")
  static boolean isDirectSelectable(@Nullable ACComponent<? extends StubNode> component) {
    // True for non-null components that are neither lines nor containers, except that charts count
    // as selectable even though they are containers.
    return component != null && (!(component instanceof ACAbstractContainer) || component instanceof ACChart) && !(component instanceof ACLine);
  }

  @Contract("null -> false")
  static boolean isDragable(@Nullable ACComponent<? extends StubNode> component) {
    // Section containers and lines cannot be dragged. Everything else that is non-null can.
    return component != null && !(component instanceof ACSection.ACSectionContainer) && !(component instanceof ACLine);
  }

  @Contract("null -> null")
  static ACComponent<? extends StubNode> transformDragable(@Nullable ACComponent<? extends StubNode> component) {
    // Climbs to the nearest draggable ancestor, or null if there is none. For example, a line
    // inside a section container yields null.
    while (component != null && !isDragable(component)) {
      component = component.getParentComponent();
    }

    return component;
  }

  @Nullable
  static ACAbstractContainer containerInstanceOf(@Nullable ACComponent<? extends StubNode> component) {
    // Delegates the ancestor search to NodeUtil, which reads each component's node and parent
    // through the two method references. The result is cast back to ACAbstractContainer.
    return (ACAbstractContainer) NodeUtil.<ACComponent<? extends StubNode>>containerInstanceOf(component, ACComponent::getNode, ACComponent::getParentComponent);
  }

  @Nullable
  static ACComponent<? extends StubNode> findComponent(long elementId, @Nonnull Supplier<Iterable<ACSection>> sectionsSupplier) {
    // pop takes from the head and add appends to the tail, so the search is breadth-first over all
    // sections. It returns the first component whose element id matches, or null if none does.
    Deque<ACComponent<? extends StubNode>> queue = new ArrayDeque<>();

    for (ACSection section : sectionsSupplier.get()) {
      queue.add(section.getSectionContainer());
    }

    while (!queue.isEmpty()) {
      ACComponent<? extends StubNode> component = queue.pop();

      if (elementId == component.getElementId()) {
        return component;
      }

      queue.addAll(component.getChildren());
    }

    return null;
  }

  /**
   * Converts the coordinates of a mouse event to local coordinates.
   *
   * @param component
   *          the component to convert to
   * @param mouseEvent
   *          the mouse event
   * @return the converted point
   */
  @Nonnull
  static Point mouseEventToLocalPoint(@Nonnull Component component, @Nonnull MouseEvent mouseEvent) {
    // getPoint already holds coordinates local to the event's source component. Any other target
    // goes through screen coordinates.
    Point point = mouseEvent.getPoint();

    if (!Objects.equals(component, mouseEvent.getComponent())) {
      point.x = mouseEvent.getXOnScreen();
      point.y = mouseEvent.getYOnScreen();

      SwingUtilities.convertPointFromScreen(point, component);
    }

    return point;
  }

  static void iterateContainerTree(@Nonnull Container c, @Nonnull Consumer<Container> consumer) {
    // Breadth-first walk that hands every Container in the tree, starting with c, to the consumer.
    // Non-container leaves are skipped.
    Deque<Container> q = new ArrayDeque<>();

    q.add(c);

    while (!q.isEmpty()) {
      Container container = q.pop();

      // The tree lock is held only while the children are read. The consumer runs outside it,
      // after the children have been queued.
      synchronized (container.getTreeLock()) {
        if (container.getComponentCount() > 0) {
          for (Component component : container.getComponents()) {
            if (component instanceof Container) {
              q.add((Container) component);
            }
          }
        }
      }

      consumer.accept(container);
    }
  }

  /**
   * Paints nothing for designer styles other than DEBUG, DRAFT and NORMAL. Widths and heights are
   * reduced by one so that drawRect stays inside the given bounds.
   */
  static void paintComponentBorder(@Nonnull ACDesigner designer, @Nonnull Graphics2D g, int x, int y, int width, int height, int baseline) {
    DesignerStyle borderStyle = designer.getBorderStyle();

    if (borderStyle == DesignerStyle.DEBUG) {
      g.setStroke(NODE_BORDER_STROKE_DEBUG);
      g.setColor(NODE_BORDER_COLOR_DEBUG);
      g.drawRect(x, y, width - 1, height - 1);

      // The baseline guide is only drawn when the check against x and height passes. It is a
      // translucent green horizontal line across the full width.
      if (baseline > x && baseline < x + height - 1) {
        g.setColor(NODE_BORDER_COLOR_DEBUG_BASELINE);
        g.drawLine(x, baseline, x + width - 1, baseline);
      }
    }
    else if (borderStyle == DesignerStyle.DRAFT) {
      // DRAFT draws a faint rectangle, then two short darker strokes of DRAFT_CORNER_WIDTH pixels
      // at each of the four corners.
      int w = width - 1;
      int h = height - 1;

      g.setStroke(NODE_BORDER_STROKE);
      g.setColor(NODE_BORDER_COLOR);

      // draw rectangle
      g.drawRect(x, y, w, h);

      // draw corners
      g.setColor(NODE_DRAFT_CORNER_COLOR);

      g.drawLine(x, y, x + DRAFT_CORNER_WIDTH, y);
      g.drawLine(x, y, x, y + DRAFT_CORNER_WIDTH);

      g.drawLine(x, y + h, x, y + h - DRAFT_CORNER_WIDTH);
      g.drawLine(x, y + h, x + DRAFT_CORNER_WIDTH, y + h);

      g.drawLine(x + w, y, x + w - DRAFT_CORNER_WIDTH, y);
      g.drawLine(x + w, y, x + w, y + DRAFT_CORNER_WIDTH);

      g.drawLine(x + w, y + h, x + w - DRAFT_CORNER_WIDTH, y + h);
      g.drawLine(x + w, y + h, x + w, y + h - DRAFT_CORNER_WIDTH);
    }
    else if (borderStyle == DesignerStyle.NORMAL) {
      g.setStroke(NODE_BORDER_STROKE);
      g.setColor(NODE_BORDER_COLOR);
      g.drawRect(x, y, width - 1, height - 1);
    }
  }

  static void consumeColorIfPresent(@Nullable Integer value, @Nonnull Consumer<Color> consumer) {
    // Passes on a colour only when a value was given, so a null value leaves the consumer
    // uncalled.
    Color color = colorOf(value);

    if (color != null) {
      consumer.accept(color);
    }
  }

  @Nullable
  static Color colorOf(@Nullable Integer value) {
    // The int is read as ARGB with its alpha byte kept. For example, 0x80FF0000 gives a
    // half-transparent red.
    return value == null ? null : new Color(value, true);
  }

  /**
   * Snaps an arbitrary value to the grid.
   *
   * @param value
   *          the value
   * @return the snapped value
   */
  static double snapToGrid(double value) {
    // Rounds to the nearest whole unit, with halves rounding up: 2.5 becomes 3 and -2.5 becomes
    // -2.
    return Math.round(value);
  }

  ////////////////////
  ////////////////////
  // VIEW UTILITIES //
  ////////////////////
  ////////////////////

  /**
   * Provides a timer which runs for the given duration and performs a callback action to update a provided alpha value, which is between {@code 0.0} and {@code 1.0}.
   */
  static class AlphaTimer extends Timer {
    /**
     * Length of the fully opaque phase. It is also used as the timer's initial delay and to offset
     * startMillis.
     */
    private final int displayMs;

    @Nonnull
    private final Runnable updateRunnable;

    @Nonnull
    private final Runnable stopRunnable;

    /**
     * Moment the fade begins, which is the start time plus displayMs. Each tick measures elapsed
     * fade time from here.
     */
    private long startMillis;

    private float alpha = 1f;

    /**
     * Creates an alpha timer for the given duration.
     * 
     * @param displayMs
     *          the display duration in millis where the alpha value will be 1
     * @param fadeMs
     *          the fade duration in millis where the alpha value will change during the time
     * @param updateRunnable
     *          the update action to perform, this is called in the initial delay time
     * @param stopRunnable
     *          the stop action to perform, this is called when the timer run is finished
     */
    public AlphaTimer(int displayMs, int fadeMs, @Nonnull Runnable updateRunnable, @Nonnull Runnable stopRunnable) {
      // Ticks every 50 ms, and the only listener is the fade computation added below.
      super(50, null);

      this.displayMs = displayMs;
      this.updateRunnable = updateRunnable;
      this.stopRunnable = stopRunnable;

      addActionListener(e -> {
        // Fade example with fadeMs = 500: at delta 125 alpha is 1 - 125/500 = 0.75. Once delta
        // reaches 500 the timer stops and alpha is 0.
        long delta = System.currentTimeMillis() - startMillis;

        if (delta >= fadeMs) {
          // stop() runs stopRunnable before alpha is set to 0. The update call that follows then
          // sees the final value 0.
          stop();
          alpha = 0f;
        }
        else {
          // The clamp keeps alpha within 0 to 1, even for a slightly negative delta on the first
          // tick.
          alpha = Math.min(Math.max(1f - (float) delta / fadeMs, 0f), 1f);
        }

        update();
      });

      // The first tick comes only after displayMs, so alpha stays at 1 for the whole display
      // phase.
      setInitialDelay(displayMs);
    }

    public void update() {
      updateRunnable.run();
    }

    @Override
    public void start() {
      // A start while already running keeps the current fade timing and alpha.
      if (!isRunning()) {
        startMillis = System.currentTimeMillis() + displayMs;
        alpha = 1f;
      }

      super.start();

      // Updates at once so callers can show the fully opaque state without waiting for the first
      // tick.
      update();
    }

    @Override
    public void stop() {
      // Every stop, whether explicit or at the end of the fade, also runs stopRunnable.
      super.stop();
      stopRunnable.run();
    }

    public float getAlpha() {
      return alpha;
    }
  }

  /**
   * Info box whose lines are built from plain text. It keeps the source text so errorInfoBox can
   * reuse an unchanged box.
   */
  private static class TextInfoBox extends InfoBox {
    private static final Color ERROR_INFO_BOX_FOREGROUND_COLOR = BaseColors.COLOR_ORANGEY_RED.darker().darker();
    private static final Color ERROR_INFO_BOX_BACKGROUND_COLOR = BaseColors.alpha(BaseColors.COLOR_ORANGEY_RED.brighter().brighter(), 192);
    private static final Color ERROR_INFO_BOX_BORDER_COLOR = BaseColors.COLOR_ORANGEY_RED;

    @Nonnull
    private final String text;

    private TextInfoBox(@Nonnull Scaler scaler, @Nonnull String text, int preferredWidth, @Nonnull Font font, @Nonnull Color foregroundColor, @Nonnull Color backgroundColor, @Nonnull Color borderColor) {
      super(
          scaler,
          Arrays.stream(text.contains("\n") ? text.split("\n") : new String[] { text }).map(s -> {
            AttributedString attributedString = new AttributedString(s);
            attributedString.addAttribute(TextAttribute.FONT, font);
            attributedString.addAttribute(TextAttribute.FOREGROUND, foregroundColor);
            return attributedString;
          }).collect(Collectors.toList()),
          preferredWidth,
          backgroundColor,
          borderColor);

      this.text = text;
    }
  }

  @Nullable
  static InfoBox errorInfoBox(@Nonnull Scaler scaler, @Nullable String text, @Nullable InfoBox current) {
    // A null text means no error box is wanted.
    if (text == null) {
      return null;
    }

    // Returns the existing box when its text is equal, which avoids rebuilding the layout on every
    // call.
    if (current instanceof TextInfoBox && ((TextInfoBox) current).text.equals(text)) {
      return current;
    }

    // New error boxes use bold SansSerif at the scaler's default font size, with a preferred width
    // of scaler.fromRaw(260).
    return new TextInfoBox(
        scaler,
        text,
        scaler.fromRaw(260),
        new Font("SansSerif", Font.BOLD, scaler.getFontSizeDefault()),
        TextInfoBox.ERROR_INFO_BOX_FOREGROUND_COLOR,
        TextInfoBox.ERROR_INFO_BOX_BACKGROUND_COLOR,
        TextInfoBox.ERROR_INFO_BOX_BORDER_COLOR);
  }

  @Reviewed("CR-ABAVU-78")
  private static final ConcurrentHashMap<FontDefinition, Font> FONT_CACHE = new ConcurrentHashMap<>();

  /**
   * Returns a Font object from cache for the given definition.
   * 
   * @param fontDefinition
   *          the font definition, must not be {@code null}
   * @return a font object
   * @throws NullPointerException
   *           if fontDefinition is {@code null}
   */
  @Nonnull
  static Font getFont(@Nonnull FontDefinition fontDefinition) {
    // Creates each Font once per definition key. Definitions that are equal under FontDefinition's
    // equals share one cached Font, and the map is safe for concurrent use.
    return FONT_CACHE.computeIfAbsent(fontDefinition, FontDefinition::createFont);
  }

  ////////////////////////////////
  ////////////////////////////////
  // NODE PLACEHOLDER RELATED  ///
  ////////////////////////////////
  ////////////////////////////////

  private static final Color PLACEHOLDER_BACKGROUND = BaseColors.alpha(BaseColors.COLOR_STEEL_GREY, 48);

  private static final Color PLACEHOLDER_FOREGROUND = BaseColors.COLOR_STEEL_GREY.darker();

  /**
   * {@return a supplier for the info font used for labels in nodes placeholders}
   *
   * @param designer
   *          the designer from which the default font settings are used
   */
  @Nonnull
  static Supplier<Font> nodePlaceholderInfoFont(@Nonnull ACDesigner designer) {
    // The font is built on every get call, so it reflects the current theme font name and the
    // scaler's size at that moment.
    return () -> new Font(
        UIALookAndFeelHelper.currentThemeProperties().getDefaultFont().getName(),
        Font.PLAIN,
        designer.getScaler().getFontSizeDefault());
  }

  static void paintNodePlaceholderText(
      @Nonnull ACDesigner designer,
      @Nonnull Graphics2D graphics2D,
      @Nonnull ACComponent<? extends StubNode> component,
      @Nullable Icon icon,
      @Nullable Supplier<TextLayout> info) {
    // In PREVIEW style only the frame is drawn, with no filled background.
    paintNodePlaceholderText(designer, graphics2D, component, designer.getStyle() == DesignerStyle.PREVIEW, icon, info);
  }

  static void paintNodePlaceholderText(
      @Nonnull ACDesigner designer,
      @Nonnull Graphics2D graphics2D,
      @Nonnull ACComponent<? extends StubNode> component,
      boolean onlyFrame,
      @Nullable Icon icon,
      @Nullable Supplier<TextLayout> info) {
    Scaler scaler = designer.getScaler();

    // Antialiasing is turned on for this painting and switched off again at the end, rather than
    // restored to its earlier value.
    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    graphics2D.setColor(PLACEHOLDER_BACKGROUND);

    if (onlyFrame) {
      graphics2D.drawRect(0, 0, component.getWidth() - 1, component.getHeight() - 1);
    }
    else {
      Rectangle clipBounds = graphics2D.getClipBounds();
      // Fills the whole current clip area, not only the component's bounds.
      graphics2D.fill(clipBounds);
    }

    graphics2D.setColor(PLACEHOLDER_FOREGROUND);

    TextLayout textLayout = info != null ? info.get() : null;

    // calculate coordinates
    int hGap = scaler.fromRaw(4);
    // The vertical gap equals the horizontal gap, both scaled from 4 raw units.
    int vGap = hGap;

    // y is the vertical centre line shared by the icon and the text. It is half the taller of the
    // two, plus the gap, capped at half the component height. For example, with a 16 px icon,
    // ascent 10, descent 4 and a gap of 4: max(8, 7) + 4 = 12.
    float y = icon != null ? icon.getIconHeight() / 2f : 0;

    y = textLayout != null ? Math.max(y, (textLayout.getAscent() + textLayout.getDescent()) / 2) : y;
    y = Math.min(component.getHeight() / 2f, y + vGap);

    int x = hGap;

    // paint icon
    if (icon != null) {
      // Centres the icon on y. In the example above its top is at 12 - 8 = 4, and the text starts
      // after the icon width plus one gap.
      icon.paintIcon(component, graphics2D, x, (int) (y - icon.getIconHeight() / 2f));
      x += icon.getIconWidth() + hGap;
    }

    // paint text
    if (textLayout != null) {
      // Moving the baseline down by the ascent and back up by half the text height centres the
      // text on y. In the example the baseline is 22 - 7 = 15.
      y += textLayout.getAscent();
      textLayout.draw(graphics2D, x, y - ((textLayout.getAscent() + textLayout.getDescent()) / 2f));
    }

    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
  }

  ////////////////////////////////
  ////////////////////////////////
  // FLAGS RELATED  //////////////
  ////////////////////////////////
  ////////////////////////////////

  static void paintFlags(@Nonnull ACComponent<? extends StubNode> component, @Nonnull Graphics2D graphics2D) {
    // Assumes the component's node is an ACComponent.Node, because the cast is unchecked.
    ACComponent.Node node = (ACComponent.Node) component.getNode();
    int flags = node.getFlags();

    // Flag icons appear only in DRAFT style and only when at least one flag bit is set.
    if (flags != 0 && component.getDesigner().getStyle() == DesignerStyle.DRAFT) {
      // When LTR is true (right-aligned text nodes and line nodes), icons start 3 px from the left
      // and advance right. Otherwise they start 3 px from the right edge and advance left.
      boolean LTR = (node instanceof TextStyleAware && ((TextStyleAware) node).getTextAlignment() == TextAlignment.RIGHT) || node instanceof ACLine.LineNode;
      int x = LTR ? 3 : component.getWidth() - 3;
      int y = 1;

      paintFlags(component, graphics2D, flags, LTR, x, y);
    }
  }

  /**
   * Paints one icon per set flag, always in the same order. Each icon is placed at x, which then
   * moves by its width in the LTR direction. When LTR is false, the width is subtracted before
   * painting so the icon ends at x.
   */
  static void paintFlags(@Nonnull Component component, @Nonnull Graphics2D graphics2D, int flags, boolean LTR, int x, int y) {
    if (hasFlag(flags, 16)) {
      Icon icon = DesignerIcon.get(DesignerIcon.LINK);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    if (hasFlag(flags, 8)) {
      Icon icon = DesignerIcon.get(DesignerIcon.CARRYOVER);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    if (hasFlag(flags, 32)) {
      Icon icon = DesignerIcon.get(DesignerIcon.KEYWORD);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    if (hasFlag(flags, 64)) {
      Icon icon = DesignerIcon.get(DesignerIcon.BOOKMARK);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    if (hasFlag(flags, 128)) {
      Icon icon = DesignerIcon.get(DesignerIcon.HIDDEN);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    if (hasFlag(flags, 1)) {
      Icon icon = DesignerIcon.get(DesignerIcon.STYLES);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    if (hasFlag(flags, 2)) {
      Icon icon = DesignerIcon.get(DesignerIcon.FORMATS);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    if (hasFlag(flags, 4)) {
      Icon icon = DesignerIcon.get(DesignerIcon.FILTER);

      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    // The shrink/grow icon is drawn once if any bit of the mask is set. The other flags need their
    // exact bit, which hasFlag checks.
    Icon icon = null;
    // any of the horizontal shrink/grow flags
    boolean hShrinkGrow = hasAnyFlag(flags, 196608);

    if (hShrinkGrow) {
      icon = DesignerIcon.get(DesignerIcon.H_SHRINK_GROW);
    }

    if (icon != null) {
      if (!LTR) {
        x -= icon.getIconWidth();
      }

      icon.paintIcon(component, graphics2D, x, y);

      if (LTR) {
        x += icon.getIconWidth();
      }
    }

    // marker in the top left corner
    if (hasFlag(flags, 1024) || hasFlag(flags, 4096)) {
      graphics2D.setColor(BaseColors.COLOR_WATER_BLUE);
      graphics2D.fillPolygon(new int[] { 0, 6, 0 }, new int[] { 0, 0, 6 }, 3);
    }

    // marker in the top right corner
    if (hasFlag(flags, 2048) || hasFlag(flags, 4096)) {
      int width = component.getWidth();
      graphics2D.setColor(BaseColors.COLOR_WATER_BLUE);
      graphics2D.fillPolygon(new int[] { width, width - 6, width }, new int[] { 0, 0, 6 }, 3);
    }

    // marker in the top center
    if (hasFlag(flags, 8192)) {
      // Downward-pointing triangle, 10 px wide and 5 px high, centred on the top edge.
      int pos = component.getWidth() / 2;
      graphics2D.setColor(BaseColors.COLOR_WATER_BLUE);
      graphics2D.fillPolygon(new int[] { pos - 5, pos, pos + 5 }, new int[] { 0, 5, 0 }, 3);
    }
  }

  private static boolean hasFlag(int flags, int test) {
    // True only when every bit of test is present in flags.
    return (flags & test) == test;
  }

  private static boolean hasAnyFlag(int flags, int test) {
    // True when at least one bit of test is present in flags.
    return (flags & test) != 0;
  }

  ////////////////////////////////
  ////////////////////////////////
  // MISC RELATED  ///////////////
  ////////////////////////////////
  ////////////////////////////////

  /**
   * Returns the human readable representation of the given key stroke.
   * This method delegates to {@link #keyStrokeToText(int, int)}
   *
   * @param keyStroke
   *          the key stroke, may be {@code null}
   * @return a string or {@code null} if keyStroke is {@code null}
   */
  @Nullable
  public static String keyStrokeToText(@Nullable KeyStroke keyStroke) {
    return keyStroke != null ? keyStrokeToText(keyStroke.getModifiers(), keyStroke.getKeyCode()) : null;
  }

  /**
   * Returns the human readable representation of the given key code and modifiers.
   *
   * @param modifiers
   *          the key modifiers
   * @param keyCode
   *          the key code, see {@link KeyEvent#VK_A} for instance
   * @return a non {@code null} string, e.g. <code>"Ctrl+F1"</code>
   */
  @Nonnull
  public static String keyStrokeToText(int modifiers, int keyCode) {
    StringBuilder sb = new StringBuilder();

    // Modifiers of zero or below add no prefix, so only the key text is returned, for example
    // "F1".
    if (modifiers > 0) {
      // Modifier text and the key are joined with '+', for example "Ctrl+F1". The exact words come
      // from the platform's KeyEvent texts.
      sb.append(KeyEvent.getKeyModifiersText(modifiers)).append('+');
    }

    sb.append(KeyEvent.getKeyText(keyCode));

    return sb.toString();
  }
}
