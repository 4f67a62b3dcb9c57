package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.Alignment;
import ch.abacus.abareport.shared.elpis.node.NodeUtil;
import ch.abacus.abareport.shared.elpis.node.StubNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

/**
 * Drag data for moving nodes in the designer.
 */
class DragDataNodeLocation extends DragDataNode {
    /**
     * Lock values: LOCK_X keeps the mouse x at its start value so only vertical movement remains.
     * LOCK_Y keeps y. LOCK_OFF follows the mouse freely.
     */
    private static final int LOCK_OFF = 0;
    private static final int LOCK_X = 1;
    private static final int LOCK_Y = 2;
    /**
     * Definiert die Konstanten die fuer die X-Achse des Knotens geprueft werden
     * sollen.
     */
    private static final Set<Alignment.X> DEFAULT_CHECK_SNAP_X =
        Collections.unmodifiableSet(EnumSet.of(Alignment.X.LEFT, Alignment.X.RIGHT));

    /**
     * Definiert die Konstanten die fuer die Y-Achse des Knotens geprueft werden
     * sollen.
     */
    private static final Set<Alignment.Y> DEFAULT_CHECK_SNAP_Y =
        Collections.unmodifiableSet(EnumSet.of(Alignment.Y.TOP, Alignment.Y.BOTTOM, Alignment.Y.BASELINE));
    /**
     * Grab point inside the main component, in the units of node coordinates. It is subtracted
     * from the drop position so the component keeps its place under the cursor.
     */
    @Nonnull
    private final NodeUtil.Location mainDragStartOffset;
    /** Hold information on the locked drag axis. */
    private int lockAxis = LOCK_OFF;

    /**
     * True when the dragged items come from both line and non-line containers. doUpdate then
     * refuses every drop.
     */
    private boolean differentContainerTypes;

    private DragDataNodeLocation(@Nonnull final ACDesigner designer, final int startX, final int startY,
            final boolean selectOnApply, @Nonnull final ACComponent<? extends StubNode> mainComponent,
            @Nonnull final Set<ACComponent<? extends StubNode>> componentsToDrag, @Nonnull final NodeUtil.Location mainDragStartOffset) {
        super(designer,
                startX, startY,
                selectOnApply,
                mainComponent, componentsToDrag);
        this.mainDragStartOffset = mainDragStartOffset;

        // Relies on containers being non-empty. create always puts the main component into
        // componentsToDrag.
        boolean isLineContainer = containers.iterator().next().container.isLineContainer();
        Iterator<DragContainer> iterator = containers.iterator();
        iterator.next();
        while (iterator.hasNext()) {
            if (iterator.next().container.isLineContainer() != isLineContainer) {
                differentContainerTypes = true;
                break;
            }
        }

        updateDragInfoBox();
    }

    /**
     * Toolbox drags are created with start -1/-1. They get no axis lock and no info box.
     */
    protected boolean canAxisLock() {
        return startX != -1 || startY != -1;
    }

    @Override
    public boolean isAxisLockX() {
        return lockAxis == LOCK_X;
    }

    @Override
    public boolean isAxisLockY() {
        return lockAxis == LOCK_Y;
    }

    @Override
    protected boolean doUpdate() {
        // Checked before any hit test, so a mixed selection fails wherever the mouse is.
        if (this.differentContainerTypes) {
            this.error = this.designer.getNls().getText("OBJEKTE_AUS_UNTERSCHIEDLICHEN_BEHAELTER_TYPEN_LINIE_LAYOUT_KOENN");
            return false;
        }

        // Perform axis locking if we have such a mode
        int x = lockAxis == LOCK_X ? startX : moveX;
        int y = lockAxis == LOCK_Y ? startY : moveY;

        Component componentAtMouse = SwingUtilities.getDeepestComponentAt(this.designer.getViewPane(), x, y);

        // workaround: if componentAtMouse is a section, take deepest component 'until' section's container (container with scrollbar) starts
        if (componentAtMouse instanceof ACSection) {
            ACSection.ACSectionContainer sectionContainer = ((ACSection) componentAtMouse).getSectionContainer();
            Point point = SwingUtilities.convertPoint(sectionContainer, 0, 0, this.designer.getViewPane());
            x = Math.max(x, point.x);
            y = Math.max(y, point.y);
            componentAtMouse = SwingUtilities.getDeepestComponentAt(this.designer.getViewPane(), x, y);
        }

        // check if we got a container
        if (!(componentAtMouse instanceof ACComponent)) {
            this.error = this.designer.getNls().getText("KEIN_BEHAELTER_FUER_DROP");
            return false;
        }
        ACAbstractContainer container = ViewUtil.containerInstanceOf((ACComponent<?>) componentAtMouse);

        // adjust search if we are already in a (sub-)container of the mainChild
        // we are currently dragging
        if (container != null && this.mainItem.component instanceof ACAbstractContainer) {
            // build up a list of all containers of the container for the mouse
            // location up until the root
            List<ACAbstractContainer> check = new ArrayList<>();
            ACAbstractContainer work = container;
            do {
                check.add(work);
                work = ViewUtil.containerInstanceOf(work.getParentComponent());
            } while (work != null);
            // since we nodeMoved one item down the stream (could be the same
            // level if dropped on the root) we advance one postion in the list
            int indexOf = check.indexOf(this.mainItem.component);
            if (indexOf >= 0) {
                indexOf++;
                container = indexOf < check.size() ? check.get(indexOf) : null;
            }
        }

        // we found no container
        if (container == null) {
            this.error = this.designer.getNls().getText("KEIN_BEHAELTER_FUER_DROP");
            return false;
        }
        final ACAbstractContainer containerAtMouse = container;

        // move to different container --> add all selected items to new
        // container, except the 'root' component is in a permanent container
        Function<DragContainer, ACAbstractContainer> dropContainerProvider;
        // Same parent: each group stays in its own container. Otherwise the drop needs exactly one
        // source container, and neither the source nor the target may be permanent.
        if (Objects.equals(containerAtMouse, ViewUtil.containerInstanceOf(this.mainItem.component.getParentComponent()))) {
            dropContainerProvider = (dc) -> dc.container;
        } else {
            // error handling if main component is not the component/container
            // it starts on
            if (this.containers.size() != 1) {
                this.error = this.designer.getNls()
                        .getText("OBJEKTE_AUS_VERSCHIEDENEN_BEHAELTERN_KOENNEN_NICHT_IN_EINEN_ANDE");
                return false;
            }

            // check if objects are contained in a permanent node/container
            if (NodeUtil.isPermanentNode(this.containers.get(0).container.getNode())) {
                this.error = this.designer.getNls()
                        .getText("DIE_OBJEKTE_KOENNEN_NICHT_AUS_DIESEM_BEHAELTERN_IN_EINEN_ANDEREN");
                return false;
            }
            if (NodeUtil.isPermanentNode(containerAtMouse.getNode())) {
                this.error = this.designer.getNls().getText("DIE_OBJEKTE_KOENNEN_IN_DIESEN_BEHAELTERN_VERSCHOBEN_WERDEN");
                return false;
            }

            // NOTE allowed --> change the drop container the start container is
            // different from the drop/end container
            dropContainerProvider = (dc) -> containerAtMouse;
        }

        // Pixel position inside the target container. The scaler converts it to mm below.
        Point pointInContainer = SwingUtilities.convertPoint(this.designer.getViewPane(), x, y, containerAtMouse);
        Scaler scaler = this.designer.getScaler();
        // check if we have line container
        if (containerAtMouse.isLineContainer()) {
            Component componentAt = containerAtMouse.getComponentAt(pointInContainer);
            if (!(componentAt instanceof ACLine)) {
                this.error = this.designer.getNls().getText("KEINE_LINIE_FUER_DROP");
                return false;
            }
            ACLine dropLine = (ACLine) componentAt;
            // Wir verschieben bei Linienbehaeltern immer den gesamten Inhalt
            // einer Linie
            int offsetLineIndex = dropLine.getLineIndex() - this.mainItem.lineIndex;
            // Verhindern, dass der Behaelter negative Zeilenindexe erhaelt
            for (DragContainer dragContainer : this.containers) {
                // Integer.MIN_VALUE means this container cannot take the shift. The value from the
                // container holding the main item replaces the shift for the later containers and
                // for the move.
                int index = dragContainer.minMaxOffsetLineIndex(dropContainerProvider.apply(dragContainer), offsetLineIndex);
                if (index == Integer.MIN_VALUE) {
                    this.error = this.designer.getNls()
                            .getText("DER_BEHAELTER_HAT_ZUWENIGE_LINIEN_UM_DIE_OBJEKTE_DAHIN_ZU_VERSCH");
                    return false;
                }
                if (dragContainer.items.contains(this.mainItem)) {
                    offsetLineIndex = index;
                }
            }

            NodeUtil.Location location = new NodeUtil.Location();

            Point point = SwingUtilities.convertPoint(containerAtMouse, pointInContainer, dropLine);

            if (lockAxis == LOCK_X) {
                location.x = this.mainItem.component.getNode().getX();
            } else {
                // Position = mm of the point − left padding − grab offset. For example, 50 − 5 −
                // 10 = 35. Section containers also subtract the view pane's zero margin. minMaxX
                // then bounds the result to the container.
                location.x = scaler.toMM(point.x) - containerAtMouse.getNode().getPaddingLeft() - this.mainDragStartOffset.x;
                if (containerAtMouse instanceof ACSection.ACSectionContainer) {
                    location.x -= this.designer.getViewPane().zeroMargin();
                }
                location.x = DragContainer.minMaxX(containerAtMouse, this.mainItem.component, location.x);
            }
            // y is only given to snapping. The move below applies the line shift and offsetX, not
            // a y offset.
            location.y = scaler.toMM(point.y) - containerAtMouse.getNode().getPaddingTop() - this.mainDragStartOffset.y;

            // Only X alignments are snapped here. Y is passed as locked, so vertical placement
            // comes from the line index alone.
            this.snapItems.snapMove(dropLine, this.mainItem, location, DEFAULT_CHECK_SNAP_X, null, lockAxis == LOCK_X, true);

            // One offset taken from the main item is applied to every container, so the selection
            // keeps its relative layout.
            double offsetX = location.x - this.mainItem.component.getNode().getX();
            // NOTE verschieben
            for (DragContainer dragContainer : this.containers) {
                dragContainer.move(dropContainerProvider.apply(dragContainer), offsetLineIndex, offsetX);
            }
        }
        else {
            NodeUtil.Location location = new NodeUtil.Location();
            if (lockAxis == LOCK_X) {
                location.x = this.mainItem.component.getNode().getX();
            } else {
                location.x = scaler.toMM(pointInContainer.x) - containerAtMouse.getNode().getPaddingLeft() - this.mainDragStartOffset.x;
                if (containerAtMouse instanceof ACSection.ACSectionContainer) {
                    location.x -= this.designer.getViewPane().zeroMargin();
                }
                location.x = DragContainer.minMaxX(containerAtMouse, this.mainItem.component, location.x);
            }
            if (lockAxis == LOCK_Y) {
                location.y = this.mainItem.component.getNode().getY();
            } else {
                // Same formula as x, without the zero-margin correction, then bounded by minMaxY.
                location.y = scaler.toMM(pointInContainer.y) - containerAtMouse.getNode().getPaddingTop() - this.mainDragStartOffset.y;
                location.y = DragContainer.minMaxY(containerAtMouse, this.mainItem.component, location.y);
            }

            this.snapItems.snapMove(containerAtMouse, this.mainItem, location, DEFAULT_CHECK_SNAP_X, DEFAULT_CHECK_SNAP_Y, lockAxis == LOCK_X,
                    lockAxis == LOCK_Y);

            // Both offsets come from the main node's current position after snapping.
            double offsetX = location.x - this.mainItem.component.getNode().getX();
            double offsetY = location.y - this.mainItem.component.getNode().getY();
            for (DragContainer dragContainer : this.containers) {
                dragContainer.move(dropContainerProvider.apply(dragContainer), offsetX, offsetY, this.mainItem);
            }
        }
        // Every failure path above sets error and returns false. Reaching here means the move was
        // applied.
        return true;
    }

    /**
     * Creates the text lines displayed in the information box during drag
     * operations.
     */
    private void updateDragInfoBox() {
        // Drags from the toolbox show no info box.
        if (!canAxisLock()) {
            // no info during drag from toolbox
            return;
        }
        List<AttributedString> attributedStrings = new ArrayList<>();

        // The first line is lit while Y is locked, the second while X is locked.
        String text = "shift: " + this.designer.getNls().getText("HORIZONTAL_FIXIERT"); //$NON-NLS-1$
        AttributedString attributedString = createDragInfoBoxString(text);
        attributedString.addAttribute(TextAttribute.FOREGROUND, InfoBox.INFO_BOX_COLOR_OFF);

        if (isAxisLockY()) {
            // Index 5 is the colon, so "shift" itself keeps the off color.
            attributedString.addAttribute(TextAttribute.FOREGROUND, InfoBox.INFO_BOX_COLOR_ON, 5, text.length());
        }
        attributedStrings.add(attributedString);

        // Seven spaces match the width of "shift: " so both texts line up.
        AttributedString verticalAttributedString = createDragInfoBoxString("       " + this.designer.getNls().getText("VERTIKAL_FIXIERT"));

        verticalAttributedString.addAttribute(TextAttribute.FOREGROUND,
                isAxisLockX() ? InfoBox.INFO_BOX_COLOR_ON : InfoBox.INFO_BOX_COLOR_OFF);

        attributedStrings.add(verticalAttributedString);

        // write out
        this.dragInfoBox = new DragInfoBox(attributedStrings);
    }

    @Override
    public boolean setShiftMode(final boolean value) {
        // Returns true only when the lock state actually changed. Toolbox drags never change it.
        if (!canAxisLock()) {
            return false;
        }
        if (value) {
            // only allow if currentlock is off
            if (lockAxis != LOCK_OFF) {
                return false;
            }
            // Locks the axis with less travel so far. For example, start (100,100) and move
            // (104,130): 4 ≤ 30, so X is locked and the drag continues vertically. A tie locks X.
            lockAxis = Math.abs(this.startX - this.moveX) <= Math.abs(this.startY - this.moveY) ? LOCK_X : LOCK_Y;
        } else {
            // only allow if we currently have a lock
            if (lockAxis == LOCK_OFF) {
                return false;
            }
            lockAxis = LOCK_OFF;
        }
        updateDragInfoBox();
        return true;
    }

    @Override
    public boolean setCtrlMode(final boolean value) {
        // NOT USED
        return false;
    }

    /**
     * Creates a drag data object for the selected items.
     * 
     * @param designer
     *            the designer
     * @param startX
     *            start point X
     * @param startY
     *            start point Y
     * @return the {@link DragData}
     */
    @Nonnull
    public static DragData createFromSelected(@Nonnull final ACDesigner designer, final int startX, final int startY) {
        SelectionHandler selectionHandler = designer.getSelectionHandler();
        // Selected items are mapped to their draggable component, and items without one are
        // dropped. Children whose parent is also selected are removed so they are not moved twice.
        Set<ACComponent<? extends StubNode>> componentsToDrag = selectionHandler.getSelected().stream()
                .map(ViewUtil::transformDragable)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(HashSet::new));
        NodeUtil.removeChildrenContainingParent(componentsToDrag, ACComponent::getNode);

        ACComponent<? extends StubNode> mainComponent = selectionHandler.getCurrent();
        // drag cursor is on multi-selected component
        while (mainComponent != null && !componentsToDrag.contains(mainComponent)) {
            mainComponent = mainComponent.getParentComponent();
        }
        assert mainComponent != null;
        Point point = SwingUtilities.convertPoint(designer.getViewPane(),
                startX, startY,
                mainComponent);
        Scaler scaler = designer.getScaler();
        // Grab offset is the start point in the main component's own coordinates, converted to mm.
        NodeUtil.Location mainDragStartOffset = new NodeUtil.Location(scaler.toMM(point.x), scaler.toMM(point.y));

        return create(designer, startX, startY, false, mainComponent, componentsToDrag, mainDragStartOffset);
    }

    /**
     * Creates an DragData object for an outside component (drag&drop from
     * toolbox)
     * 
     * @param designer
     *            the designer
     * @param mainComponent
     *            the main component
     * @param componentsToDrag
     *            the components to drag
     * @return the {@link DragData}
     */
    @Nonnull
    public static DragData createFromIndependent(@Nonnull final ACDesigner designer,
            @Nonnull final ACComponent<? extends StubNode> mainComponent,
            @Nonnull final Set<ACComponent<? extends StubNode>> componentsToDrag) {


        // The components get a temporary container so doLayout can size them before they are in
        // the report.
        ACContainer dummyContainer = new ACContainer(designer, -1L);
        for (ACComponent<? extends StubNode> node : componentsToDrag) {
            dummyContainer.add(node);
        }
        ViewUtil.iterateContainerTree(dummyContainer, Container::doLayout);
        double v = mainComponent.getNode().getHeight() / 2.0d;
        // The component is held at half its height on both axes, with x at least 5. For example,
        // height 4 gives (5, 2) and height 20 gives (10, 10).
        NodeUtil.Location mainDragStartOffset = new NodeUtil.Location(Math.max(v, 5), v);

        // Start -1/-1 marks a toolbox drag: no axis lock, no info box. selectOnApply makes the new
        // items selected after the drop.
        return create(designer, -1, -1, true,
                mainComponent, componentsToDrag, mainDragStartOffset);
    }

    @Nonnull
    private static DragData create(@Nonnull final ACDesigner designer,
            final int startX, final int startY,
            final boolean selectOnApply, @Nonnull final ACComponent<? extends StubNode> mainComponent,
            @Nonnull Set<ACComponent<? extends StubNode>> componentsToDrag, @Nonnull final NodeUtil.Location mainDragStartOffset) {
        // With assertions disabled the main component is added to a copy, so the caller's set is
        // left unchanged.
        if (!componentsToDrag.contains(mainComponent)) {
            assert false;
            componentsToDrag = new HashSet<>(componentsToDrag);
            componentsToDrag.add(mainComponent);
        }
        return new DragDataNodeLocation(
                designer,
                startX, startY,
                selectOnApply,
                mainComponent, componentsToDrag,
                mainDragStartOffset);
    }
}
