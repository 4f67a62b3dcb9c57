/*
 * Collects the designer's components as snap targets and aligns a dragged or resized item to them
 * or to a grid. The constructor walks each visible section's component tree once and records every
 * target with a fixed absolute location. snapMove and snapResize both feed snap, which first looks
 * among the targets in view for the nearest edge, center or baseline match per axis, keeps the
 * winner in fields, and rewrites the caller's location and dimension in place. Axes with no winner
 * are then snapped to the grid. Both buildSnapLocations overloads read the state the last snap
 * call left, so they must be called after it; reset clears that state.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import static ch.abacus.abareport.shared.elpis.DoubleMath.EQ;
import static ch.abacus.abareport.shared.elpis.DoubleMath.LT;
import static ch.abacus.abareport.shared.elpis.DoubleMath.test;

import ch.abacus.abareport.shared.elpis.node.Alignment;
import ch.abacus.abareport.shared.elpis.node.Alignment.X;
import ch.abacus.abareport.shared.elpis.node.Alignment.Y;
import ch.abacus.abareport.shared.elpis.node.BaselineAware;
import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.NodeUtil.Location;
import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.ulc.client.abareport.elpis.layout.ACAbstractContainer.GenericStubContainerNode;
import ch.abacus.ulc.client.abareport.elpis.layout.ACSection.ACSectionContainer;
import ch.abacus.ulc.client.abareport.elpis.layout.DragContainer.Item;

import java.awt.Rectangle;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holds the targets plus the result of the most recent snap call, so one instance serves one drag
 * or resize and is not shared between concurrent operations.
 */
class SnapItems {

  /**
   * A target qualifies only when its distance is strictly less than this, compared against
   * differences of absolute node coordinates.
   */
  private static final double SNAP_ZONE_MM = 1d;

  /**
   * One snap target: a component, the section container it was found in, and its absolute
   * location, all taken when the constructor runs.
   */
  static class SnapItem {
    @Nonnull
    private final ACSectionContainer sectionContainer;

    @Nonnull
    final ACComponent<? extends StubNode> component;

    /** Absolute Y-position of the section within the report. */
    private final double sectionAbsoluteY;

    /**
     * Computed once in the constructor and not refreshed, so it reflects the component's position
     * when this object was built; every distance test in snap uses it.
     */
    @Nonnull
    final Location absoluteLocation;

    public SnapItem(@Nonnull ACSectionContainer sectionContainer, @Nonnull ACComponent<? extends StubNode> component,
        double sectionAbsoluteY) {
      this.sectionContainer = sectionContainer;
      this.component = component;
      this.sectionAbsoluteY = sectionAbsoluteY;
      absoluteLocation = NodeUtil.getAbsoluteLocation(component.getNode());
    }
  }

  /**
   * The alignments on each axis that one target shares exactly with the main item, filled by
   * buildSnapLocations.
   */
  static class SnapLocation {
    Set<X> matchX = EnumSet.noneOf(X.class);

    Set<Y> matchY = EnumSet.noneOf(Y.class);
  }

  /**
   * Every snap target found by the constructor; the list is never changed afterwards.
   */
  @Nonnull
  private final List<SnapItem> items;

  @Nonnull
  private final ACDesigner designer;

  /**
   * The subset of items shown in the current viewport, rebuilt by ensureVisibleSnapItems only when
   * the view rectangle changes.
   */
  @Nonnull
  private List<SnapItem> visibleSnapItems = new ArrayList<>();

  /**
   * Null until the first ensureVisibleSnapItems call; null never equals a real rectangle, so the
   * first call always fills the list.
   */
  private Rectangle visibleSnapItemsViewRect;

  /**
   * candidateX and alignmentX are always assigned together, so after snap both are null or both
   * are set, which the asserts in snap check.
   */
  @Nullable
  private SnapItem candidateX;

  @Nullable
  private Alignment.X alignmentX;

  /**
   * The X alignments passed to the last snap call, read later by buildSnapLocations; it stays null
   * when snapping to nodes is off.
   */
  @Nullable
  private Set<Alignment.X> checkSnapX;

  @Nullable
  private SnapItem candidateY;

  @Nullable
  private Alignment.Y alignmentY;

  @Nullable
  private Set<Alignment.Y> checkSnapY;

  /**
   * When false, snap skips the node phase, so no candidate is found and only the grid phase runs.
   */
  private boolean snapToNodes = true;

  private boolean snapToGrid = true;

  /**
   * Gathers targets section by section: each visible section's tree is drained before moving on,
   * so every item records the section it belongs to and the Y offset summed so far.
   */
  public SnapItems(@Nonnull ACDesigner designer,
      @Nonnull Collection<ACComponent<? extends StubNode>> ignoreComponents) {
    this.designer = designer;
    items = new ArrayList<>();

    Deque<ACComponent<? extends StubNode>> queue = new ArrayDeque<>();

    // Running sum of section heights: the first section gets 0, and if the sections are 20 and 30
    // high the third gets 50.
    double absoluteY = 0d;
    Collection<ACSectionContainer> sectionContainers = designer.getViewPane()
        .getVisibleSections()
        .stream()
        .map(ACSection::getSectionContainer)
        .collect(Collectors.toList());

    for (ACSectionContainer sectionContainer : sectionContainers) {
      // addAll appends at the tail and pop takes from the head, so the tree is walked breadth
      // first.
      queue.addAll(sectionContainer.getChildren());

      while (!queue.isEmpty()) {
        ACComponent<? extends StubNode> component = queue.pop();

        // The check comes before the children are enqueued, so an ignored component's whole
        // subtree is left out as well.
        if (ignoreComponents.contains(component)) {
          // We don't allow snapping that belongs to the main component.
          continue;

        }
        // Pick up all other components, traversing groups.
        queue.addAll(component.getChildren());
        // A line's children have already been queued, so components nested under a line can still
        // become targets.
        if (component instanceof ACLine) {
          // No snap for lines.
          continue;
        }

        items.add(new SnapItem(sectionContainer, component, absoluteY));
      }
      // Count heights.
      absoluteY += sectionContainer.getNode().getHeight();
    }
  }

  @Nonnull
  private List<SnapItem> getVisibleSnapItems() {
    // When the last snap found no candidate on either axis, nothing is reported even if the cache
    // is filled.
    return candidateX == null && candidateY == null ? Collections.emptyList() : visibleSnapItems;
  }

  /**
   * Returns true only when the flag actually changed, so the caller can tell whether a refresh is
   * needed.
   */
  public boolean setSnapToNodes(boolean snap) {
    if (snapToNodes == snap) {
      return false;
    } else {
      snapToNodes = snap;
      return true;
    }
  }

  public boolean setSnapToGrid(boolean snap) {
    if (snapToGrid == snap) {
      return false;
    } else {
      snapToGrid = snap;
      return true;
    }
  }

  /**
   * Clears only the per-snap result; the visible-item cache and both flags are kept.
   */
  public void reset() {
    candidateX = null;
    alignmentX = null;
    checkSnapX = null;
    candidateY = null;
    alignmentY = null;
    checkSnapY = null;
  }

  /**
   * The visible snap items are recalculated only when the visible rectangle changes.
   */
  private void ensureVisibleSnapItems() {
    // Rectangle equality compares values, so scrolling or resizing the viewport triggers a
    // rebuild, while an unchanged view reuses the cached list.
    Rectangle viewRect = designer.getScrollPane().getViewport().getViewRect();
    if (!Objects.equals(visibleSnapItemsViewRect, viewRect)) {
      visibleSnapItemsViewRect = viewRect;
      visibleSnapItems.clear();
      Set<ACSectionContainer> visibleSectionContainersInView = designer.getViewPane()
          .getVisibleSectionsInView()
          .stream()
          .map(ACSection::getSectionContainer)
          .collect(Collectors.toSet());
      for (SnapItem item : items) {
        // A target is kept only if its section is in view and its component has a non-empty
        // visible rectangle.
        if (visibleSectionContainersInView.contains(item.sectionContainer) && !item.component.getVisibleRect().isEmpty()) {
          visibleSnapItems.add(item);
        }
      }
    }
  }

  /**
   * A move keeps the size fixed, and grid snapping anchors the left and top edges. The dimension
   * is a new Location built from the node's size, so any change snap makes to it does not reach
   * the caller.
   */
  public void snapMove(@Nonnull ACComponent<? extends StubNode> dropTarget, @Nonnull Item mainItem,
      @Nonnull Location location, @Nullable Set<X> checkSnapX, @Nullable Set<Y> checkSnapY, boolean lockX, boolean lockY) {
    Location dimension = new Location(mainItem.component.getNode().getWidth(), mainItem.component.getNode().getHeight());
    X gridSnapX = X.LEFT;
    Y gridSnapY = Y.TOP;

    snap(dropTarget, mainItem, location, dimension, checkSnapX, checkSnapY, gridSnapX, gridSnapY, true, lockX, lockY);
  }

  /**
   * The edge being dragged decides which sides are compared and grid-snapped; an axis the edge
   * does not touch yields null, which turns off both node and grid snapping on that axis.
   */
  public void snapResize(@Nonnull Item mainItem, @Nonnull Location location, @Nonnull Location dimension,
      @Nonnull Edge edge) {
    ACComponent<? extends StubNode> dropTarget = mainItem.component.getParentComponent();
    assert dropTarget != null;
    ACAbstractContainer container = ViewUtil.containerInstanceOf(dropTarget);
    assert container != null;

    Alignment.X alignmentX = edge.alignmentX();
    Alignment.Y alignmentY = edge.alignmentY();

    snap(dropTarget, mainItem, location, dimension, alignmentX != null ? Collections.singleton(alignmentX) : null,
        alignmentY != null ? Collections.singleton(alignmentY) : null, alignmentX, alignmentY, false, false, false);
  }

  /**
   * Mutates location and dimension in place. The location is relative to the drop target's child
   * coordinates and is turned into absolute coordinates only for the comparisons.
   */
  private void snap(@Nonnull ACComponent<? extends StubNode> dropTarget, @Nonnull Item mainItem,
      @Nonnull Location location, @Nonnull Location dimension, @Nullable Set<X> checkSnapX, @Nullable Set<Y> checkSnapY,
      @Nullable X gridSnapX, @Nullable Alignment.Y gridSnapY, boolean lockSize, boolean lockX, boolean lockY) {
    // Without this, a candidate from the previous call would survive, since the search below only
    // overwrites it when it finds a closer match.
    reset();

    /** Snapping has two phases: first to nodes, then to grid. */
    if (snapToNodes) {
      // Absolute origin of the drop target's children; adding it turns the relative location into
      // absolute coordinates, and subtracting it turns snapped absolute values back.
      Location targetAbsoluteLocation = NodeUtil.getAbsoluteLocationForChildren(dropTarget.getNode());

      this.checkSnapX = checkSnapX;
      this.checkSnapY = checkSnapY;

      ensureVisibleSnapItems();

      ACSectionContainer sectionContainer = dropTarget.getSectionContainer();
      double newAbsoluteX = targetAbsoluteLocation.x + location.x;
      double newAbsoluteY = targetAbsoluteLocation.y + location.y;
      // Starting at the maximum lets the first in-zone match win. Later matches replace it only
      // when strictly closer, so on a tie the earlier target and the earlier alignment (LEFT, then
      // RIGHT, then CENTER) stay.
      double distanceX = Double.MAX_VALUE;
      double distanceY = Double.MAX_VALUE;

      for (SnapItem snapItem : visibleSnapItems) {
        if (checkSnapX != null) {
          if (checkSnapX.contains(X.LEFT)) {
            // Example: a target at x 50 and a new absolute x of 50.4 give dX 0.4, which is under
            // 1, so the target becomes the LEFT candidate if nothing closer has been seen.
            double dX = Math.abs(snapItem.absoluteLocation.x - newAbsoluteX);
            if (test(dX, LT, SNAP_ZONE_MM) && test(dX, LT, distanceX)) {
              candidateX = snapItem;
              alignmentX = X.LEFT;
              distanceX = dX;
            }
          }
          if (checkSnapX.contains(X.RIGHT)) {
            double dX = Math.abs(snapItem.absoluteLocation.x + snapItem.component.getNode().getWidth()
                - (newAbsoluteX + dimension.x));
            if (test(dX, LT, SNAP_ZONE_MM) && test(dX, LT, distanceX)) {
              candidateX = snapItem;
              alignmentX = X.RIGHT;
              distanceX = dX;
            }
          }
          if (checkSnapX.contains(X.CENTER)) {
            double dX = Math.abs(snapItem.absoluteLocation.x + snapItem.component.getNode().getWidth() / 2d
                - (newAbsoluteX + dimension.x / 2d));
            if (test(dX, LT, SNAP_ZONE_MM) && test(dX, LT, distanceX)) {
              candidateX = snapItem;
              alignmentX = X.CENTER;
              distanceX = dX;
            }
          }
        }
        // Vertical matches are only considered against targets in the same section container as
        // the drop target.
        if (checkSnapY != null && Objects.equals(snapItem.sectionContainer, sectionContainer)) {
          // A baseline match needs both the target node and the moved node to be BaselineAware.
          // The same guarantee makes the casts in the later baseline branch valid.
          if (checkSnapY.contains(Y.BASELINE) && snapItem.component.getNode() instanceof BaselineAware
              && mainItem.component.getNode() instanceof BaselineAware) {
            double dY = Math.abs(snapItem.absoluteLocation.y + ((BaselineAware) snapItem.component.getNode()).getBaseline()
                - (newAbsoluteY + ((BaselineAware) mainItem.component.getNode()).getBaseline()));
            if (test(dY, LT, SNAP_ZONE_MM) && test(dY, LT, distanceY)) {
              candidateY = snapItem;
              alignmentY = Y.BASELINE;
              distanceY = dY;
            }
          }
          if (checkSnapY.contains(Y.TOP)) {
            double dY = Math.abs(snapItem.absoluteLocation.y - newAbsoluteY);
            if (test(dY, LT, SNAP_ZONE_MM) && test(dY, LT, distanceY)) {
              candidateY = snapItem;
              alignmentY = Y.TOP;
              distanceY = dY;
            }
          }
          if (checkSnapY.contains(Y.BOTTOM)) {
            double dY = Math.abs(snapItem.absoluteLocation.y + snapItem.component.getNode().getHeight()
                - (newAbsoluteY + dimension.y));
            if (test(dY, LT, SNAP_ZONE_MM) && test(dY, LT, distanceY)) {
              candidateY = snapItem;
              alignmentY = Y.BOTTOM;
              distanceY = dY;
            }
          }
          if (checkSnapY.contains(Y.CENTER)) {
            double dY = Math.abs(snapItem.absoluteLocation.y + snapItem.component.getNode().getHeight() / 2d
                - (newAbsoluteY + dimension.y / 2d));
            if (test(dY, LT, SNAP_ZONE_MM) && test(dY, LT, distanceY)) {
              candidateY = snapItem;
              alignmentY = Y.CENTER;
              distanceY = dY;
            }
          }
        }
      }

      assert (candidateX == null) ^ (alignmentX != null) : "candidateX=" + candidateX + ", alignmentX=" + alignmentX;
      assert (candidateY == null) ^ (alignmentY != null) : "candidateY=" + candidateY + ", alignmentY=" + alignmentY;

      if (candidateX != null) {
        // For a move, only the location shifts. Example for RIGHT: a candidate at x 40 with width
        // 30 ends at 70; a width of 20 puts the absolute left at 50, and a target origin of 10
        // gives location.x 40.
        if (lockSize) {
          if (alignmentX == X.LEFT) {
            location.x = candidateX.absoluteLocation.x - targetAbsoluteLocation.x;
          } else if (alignmentX == X.CENTER) {
            location.x = candidateX.absoluteLocation.x + candidateX.component.getNode().getWidth() / 2d - dimension.x / 2d
                - targetAbsoluteLocation.x;
          } else if (alignmentX == X.RIGHT) {
            location.x = candidateX.absoluteLocation.x + candidateX.component.getNode().getWidth() - dimension.x
                - targetAbsoluteLocation.x;
          }
        } else {
          // For a resize, LEFT moves the left edge and keeps the right edge fixed. Example:
          // location.x 12 snapping to 10 grows the width by 2. CENTER has no branch here, so it
          // leaves the values unchanged.
          if (alignmentX == X.LEFT) {
            double snapX = candidateX.absoluteLocation.x - targetAbsoluteLocation.x;
            dimension.x -= snapX - location.x;
            location.x = snapX;
          } else if (alignmentX == X.RIGHT) {
            // RIGHT keeps the location and sets the width so the right edge meets the candidate's
            // right edge.
            dimension.x = candidateX.absoluteLocation.x + candidateX.component.getNode().getWidth() - targetAbsoluteLocation.x
                - location.x;
          }
        }
      }
      if (candidateY != null) {
        if (lockSize) {
          if (alignmentY == Y.TOP) {
            location.y = candidateY.absoluteLocation.y - targetAbsoluteLocation.y;
          } else if (alignmentY == Y.BOTTOM) {
            location.y = candidateY.absoluteLocation.y + candidateY.component.getNode().getHeight() - dimension.y
                - targetAbsoluteLocation.y;
          } else if (alignmentY == Y.CENTER) {
            location.y = candidateY.absoluteLocation.y + candidateY.component.getNode().getHeight() / 2d - dimension.y / 2d
                - targetAbsoluteLocation.y;
          } else if (alignmentY == Y.BASELINE) {
            location.y = candidateY.absoluteLocation.y + ((BaselineAware) candidateY.component.getNode()).getBaseline()
                - ((BaselineAware) mainItem.component.getNode()).getBaseline() - targetAbsoluteLocation.y;
          }
        } else {
          if (alignmentY == Y.TOP) {
            double snapY = candidateY.absoluteLocation.y - targetAbsoluteLocation.y;
            dimension.y -= snapY - location.y;
            location.y = snapY;
          } else if (alignmentY == Y.BOTTOM) {
            dimension.y = candidateY.absoluteLocation.y + candidateY.component.getNode().getHeight() - targetAbsoluteLocation.y
                - location.y;
          }
        }
      }
    }

    // Grid snapping applies only on an axis that is not locked, has no node candidate and has a
    // grid anchor, so a node match always takes priority over the grid.
    if (snapToGrid) {
      if (!lockX && candidateX == null && gridSnapX != null) {
        if (lockSize) {
          if (gridSnapX == X.LEFT) {
            location.x = ViewUtil.snapToGrid(location.x);
          } else if (gridSnapX == X.CENTER) {
            // Snaps the center point to the grid and then shifts back by half the width, so the
            // width is preserved.
            location.x = ViewUtil.snapToGrid(location.x + dimension.x / 2d) - dimension.x / 2d;
          } else if (gridSnapX == X.RIGHT) {
            location.x = ViewUtil.snapToGrid(location.x + dimension.x) - dimension.x;
          }
        } else {
          if (gridSnapX == X.LEFT) {
            double x = ViewUtil.snapToGrid(location.x);
            dimension.x -= x - location.x;
            location.x = x;
          } else if (gridSnapX == X.RIGHT) {
            // Snaps the right edge to the grid and keeps the left edge, changing only the width.
            dimension.x = ViewUtil.snapToGrid(location.x + dimension.x) - location.x;
          }
        }
      }
      if (!lockY && candidateY == null && gridSnapY != null) {
        if (lockSize) {
          if (gridSnapY == Y.TOP) {
            location.y = ViewUtil.snapToGrid(location.y);
          } else if (gridSnapY == Y.BOTTOM) {
            location.y = ViewUtil.snapToGrid(location.y + dimension.y) - dimension.y;
          } else if (gridSnapY == Y.CENTER) {
            location.y = ViewUtil.snapToGrid(location.y + dimension.y / 2d) - dimension.y / 2d;
          } else if (gridSnapY == Y.BASELINE) {
            // Aligns the moved node's baseline to the grid; this branch casts the node to
            // BaselineAware without checking.
            location.y = ViewUtil.snapToGrid(location.y + ((BaselineAware) mainItem.component.getNode()).getBaseline())
                - ((BaselineAware) mainItem.component.getNode()).getBaseline();
          }
        } else {
          if (gridSnapY == Y.TOP) {
            double y = ViewUtil.snapToGrid(location.y);
            dimension.y -= y - location.y;
            location.y = y;
          } else if (gridSnapY == Y.BOTTOM) {
            dimension.y = ViewUtil.snapToGrid(location.y + dimension.y) - location.y;
          }
        }
      }
    }
  }

  /**
   * Compares each visible target with the main item's drop geometry using exact equality and
   * records every alignment that matches. It returns null when snap found no candidate, and it may
   * return an empty map.
   */
  @Nullable
  public Map<SnapItem, SnapLocation> buildSnapLocations(@Nonnull Item mainItem) {
    if (candidateX == null && candidateY == null) {
      return null;
    }

    Map<SnapItem, SnapLocation> snapLocations = new HashMap<>();

    Location absoluteLocationForChildren = NodeUtil.getAbsoluteLocationForChildren(mainItem.getDropTarget().getNode());
    ACSectionContainer sectionContainer = mainItem.getDropTarget().getSectionContainer();
    // One SnapLocation is reused until it holds a match; once it is stored a fresh one is created,
    // so each map value belongs to exactly one target.
    SnapLocation snapLocation = new SnapLocation();
    for (SnapItem snapItem : getVisibleSnapItems()) {

      if (checkSnapX != null && candidateX != null) {
        if (checkSnapX.contains(X.LEFT) && test(absoluteLocationForChildren.x + mainItem.getDropX(), EQ,
            snapItem.absoluteLocation.x)) {
          // Top ruler: left border
          snapLocation.matchX.add(X.LEFT);
        }
        if (checkSnapX.contains(X.RIGHT) && test(absoluteLocationForChildren.x + mainItem.getDropX() + mainItem.getDropWidth(),
            EQ, snapItem.absoluteLocation.x + snapItem.component.getNode().getWidth())) {
          // Top ruler: right border
          snapLocation.matchX.add(X.RIGHT);
        }
        // A center match is recorded only if neither the left nor the right edge matched this
        // target.
        if (checkSnapX.contains(X.CENTER) && snapLocation.matchX.isEmpty()
            && test(absoluteLocationForChildren.x + mainItem.getDropX() + mainItem.getDropWidth() / 2d, EQ,
                snapItem.absoluteLocation.x + snapItem.component.getNode().getWidth() / 2d)) {
          // Top ruler: center
          snapLocation.matchX.add(X.CENTER);
        }
      }
      if (checkSnapY != null && candidateY != null && Objects.equals(snapItem.sectionContainer, sectionContainer)) {
        // This branch depends on the chosen alignmentY rather than on checkSnapY. When the
        // baselines match, the top, bottom and center checks are skipped for this target.
        if (alignmentY == Y.BASELINE && snapItem.component.getNode() instanceof BaselineAware && test(
            absoluteLocationForChildren.y + mainItem.getDropY() + ((BaselineAware) mainItem.component.getNode()).getBaseline(),
            EQ, snapItem.absoluteLocation.y + ((BaselineAware) snapItem.component.getNode()).getBaseline())) {
          // Left ruler: baseline
          snapLocation.matchY.add(Y.BASELINE);
        } else {
          if (checkSnapY.contains(Y.TOP)
              && test(absoluteLocationForChildren.y + mainItem.getDropY(), EQ, snapItem.absoluteLocation.y)) {
            // Left ruler: top border
            snapLocation.matchY.add(Y.TOP);
          }
          if (checkSnapY.contains(Y.BOTTOM) && test(absoluteLocationForChildren.y + mainItem.getDropY() + mainItem.getDropHeight(),
              EQ, snapItem.absoluteLocation.y + snapItem.component.getNode().getHeight())) {
            // Left ruler: bottom border
            snapLocation.matchY.add(Y.BOTTOM);
          }
          if (checkSnapY.contains(Y.CENTER) && snapLocation.matchY.isEmpty()
              && test(absoluteLocationForChildren.y + mainItem.getDropY() + mainItem.getDropHeight() / 2d, EQ,
                  snapItem.absoluteLocation.y + snapItem.component.getNode().getHeight() / 2d)) {
            // Left ruler: center
            snapLocation.matchY.add(Y.CENTER);
          }
        }
      }

      if (!snapLocation.matchX.isEmpty() || !snapLocation.matchY.isEmpty()) {
        snapLocations.put(snapItem, snapLocation);
        snapLocation = new SnapLocation();
      }
    }

    return snapLocations;
  }

  /**
   * Matches the main item against the other dragged items, testing only the alignments already
   * collected. Each item's position is measured from its own drop target, so items in different
   * containers can still be compared. It returns null when nothing was collected.
   */
  @Nullable
  public Map<Item, SnapLocation> buildSnapLocations(@Nonnull Collection<DragContainer> dragContainers,
      @Nonnull Item mainItem, @Nonnull SnapLocation collectedSnapLocation) {
    if (collectedSnapLocation.matchX.isEmpty() && collectedSnapLocation.matchY.isEmpty()) {
      return null;
    }

    Map<Item, SnapLocation> snapLocations = new HashMap<>();

    Location mainAbsoluteLocationForChildren = NodeUtil.getAbsoluteLocationForChildren(mainItem.getDropTarget().getNode());
    SnapLocation snapLocation = new SnapLocation();
    for (DragContainer container : dragContainers) {
      for (Item item : container.items) {
        // The main item is skipped so that it does not match itself.
        if (!Objects.equals(mainItem, item)) {
          Location itemAbsoluteLocationForChildren = NodeUtil.getAbsoluteLocationForChildren(item.getDropTarget().getNode());

          if (!collectedSnapLocation.matchX.isEmpty()) {
            if (collectedSnapLocation.matchX.contains(X.LEFT) && test(mainAbsoluteLocationForChildren.x + mainItem.getDropX(), EQ,
                itemAbsoluteLocationForChildren.x + item.getDropX())) {
              // Top ruler: left border
              snapLocation.matchX.add(X.LEFT);
            }
            if (collectedSnapLocation.matchX.contains(X.RIGHT)
                && test(mainAbsoluteLocationForChildren.x + mainItem.getDropX() + mainItem.getDropWidth(), EQ,
                    itemAbsoluteLocationForChildren.x + item.getDropX() + item.getDropWidth())) {
              // Top ruler: right border
              snapLocation.matchX.add(X.RIGHT);
            }
            // Unlike the overload above, a center match is recorded here even when the left or
            // right edge also matched.
            if (collectedSnapLocation.matchX.contains(X.CENTER) && test(
                mainAbsoluteLocationForChildren.x + mainItem.getDropX() + mainItem.getDropWidth() / 2d, EQ,
                itemAbsoluteLocationForChildren.x + item.getDropX() + item.getDropWidth() / 2d)) {
              // Top ruler: center
              snapLocation.matchX.add(X.CENTER);
            }
          }
          if (!collectedSnapLocation.matchY.isEmpty()) {
            if (collectedSnapLocation.matchY.contains(Y.TOP) && test(mainAbsoluteLocationForChildren.y + mainItem.getDropY(), EQ,
                itemAbsoluteLocationForChildren.y + item.getDropY())) {
              // Left ruler: top border
              snapLocation.matchY.add(Y.TOP);
            }
            if (collectedSnapLocation.matchY.contains(Y.BOTTOM)
                && test(mainAbsoluteLocationForChildren.y + mainItem.getDropY() + mainItem.getDropHeight(), EQ,
                    itemAbsoluteLocationForChildren.y + item.getDropY() + item.getDropHeight())) {
              // Left ruler: bottom border
              snapLocation.matchY.add(Y.BOTTOM);
            }
            if (collectedSnapLocation.matchY.contains(Y.CENTER) && test(
                mainAbsoluteLocationForChildren.y + mainItem.getDropY() + mainItem.getDropHeight() / 2d, EQ,
                itemAbsoluteLocationForChildren.y + item.getDropY() + item.getDropHeight() / 2d)) {
              // Left ruler: center
              snapLocation.matchY.add(Y.CENTER);
            }
            // Only the other item is checked for BaselineAware; the main item's node is cast
            // without a check.
            if (collectedSnapLocation.matchY.contains(Y.BASELINE) && item.component.getNode() instanceof BaselineAware
                && test(mainAbsoluteLocationForChildren.y + mainItem.getDropY()
                    + ((BaselineAware) mainItem.component.getNode()).getBaseline(), EQ,
                    itemAbsoluteLocationForChildren.y + item.getDropY() + ((BaselineAware) item.component.getNode()).getBaseline())) {
              // Left ruler: baseline
              snapLocation.matchY.add(Y.BASELINE);
            }
          }
          // As in the other overload, the SnapLocation is replaced once stored, so no two items
          // share a value.
          if (!snapLocation.matchX.isEmpty() || !snapLocation.matchY.isEmpty()) {
            snapLocations.put(item, snapLocation);
            snapLocation = new SnapLocation();
          }
        }
      }
    }

    return snapLocations;
  }
}
