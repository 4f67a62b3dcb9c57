/*
 * Turns object arrays sent by the server into designer components, and also reorders a parent's
 * children and shows or hides components by element id. Each array is read in order through a
 * cursor: first the node type, then the element id, then a has-parent flag for sections or a
 * parent id for every other type, and the rest is consumed by the component's own applyTransfer.
 * Components found by id are updated in place and their parent is changed only when it differs.
 * Unknown ids lead to a new component. Components built locally from clipboard data get negative
 * ids from a shared counter.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.java.annotation.Reviewed;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;

class TransferObjects
{
  /**
   * Slots are read strictly front to back, so callers must consume them in the order they were
   * written.
   */
  private Object[] objects;

  private int index;

  public TransferObjects(Object[] objects)
  {
    this.objects = objects;
    index = 0;
  }

  @SuppressWarnings("unchecked")
  public <T> T next()
  {
    // The cast is unchecked, so a slot of the wrong type only fails with a ClassCastException at
    // the caller's assignment. Reading past the end throws ArrayIndexOutOfBoundsException.
    return (T) objects[index++];
  }

  @Nonnull
  public static ACComponent<? extends StubNode> applyTransferObject(@Nonnull ACDesigner designer, @Nonnull Object[] objects, @Nonnull Consumer<ACSection> addSectionConsumer, @Nonnull Consumer<ACSection> removeSectionConsumer, @Nonnull Supplier<Iterable<ACSection>> sectionsSupplier)
  {
    // Slots 0 and 1 are the type and id, and slot 2 depends on the type. applyTransfer at the end
    // reads everything after that.
    TransferObjects transferObjects = new TransferObjects(objects);
    int nodeType = (Integer)transferObjects.next();
    long elementId = (Long)transferObjects.next();
    ACComponent<? extends StubNode> component = ViewUtil.findComponent(elementId, sectionsSupplier);
    // node type 5 is a section
    if (nodeType == 5)
    {
      boolean hasParent = (Boolean)transferObjects.next();
      if (component == null)
      {
        // A new section is added only when it has a parent. Otherwise it is built and returned
        // without being attached.
        component = new ACSection(designer, elementId).getSectionContainer();
        if (hasParent)
          addSectionConsumer.accept(((ACSection.ACSectionContainer)component).getSection());
      }
      else if (!hasParent)
      {
        // An existing section whose has-parent flag is false is detached through the caller's
        // consumer.
        removeSectionConsumer.accept(((ACSection.ACSectionContainer)component).getSection());
      }
    }
    else
    {
      long parentId = (Long)transferObjects.next();
      ACComponent<? extends StubNode> parent = null;
      // Parent id 0 means the component must end up without a parent.
      if (parentId != 0)
      {
        if (component != null)
        {
          ACComponent<? extends StubNode> parentComponent = component.getParentComponent();
          // The component's current parent is reused when its id matches, which avoids a second
          // search. requireNonNull below throws if the parent id is unknown.
          if (parentComponent != null && parentComponent.getElementId() == parentId)
            parent = parentComponent;
        }
        if (parent == null)
          parent = Objects.requireNonNull(ViewUtil.findComponent(parentId, sectionsSupplier));
      }

      if (component == null)
      {
        component = createComponent(designer, nodeType, elementId);
      }
      if (parent == null)
      {
        ACComponent<? extends StubNode> currentParent = component.getParentComponent();
        if (currentParent != null)
        {
          // Detaches a component that had a parent but was sent with parent id 0.
          currentParent.remove(component);
        }
      }
      else if (!Objects.equals(parent, component.getParentComponent()))
      {
        // The component is re-added only when its parent changes, so a child keeps its place
        // within an unchanged parent. Order is handled separately by applyTransferOrder.
        parent.add(component);
      }
    }
    component.applyTransfer(transferObjects);
    return component;
  }

  public static void applyTransferOrder(@Nonnull ACDesigner designer, long parentElementId, @Nonnull long[] childrenElementIds)
  {
    if (parentElementId == 0)
    {
      // At the root, the children are the view pane's sections, and each is identified by its
      // section container's node.
      applyTransferOrder(designer.getViewPane(), childrenElementIds, c -> c instanceof ACSection ? ((ACSection)c).getSectionContainer().getNode() : null);
    }
    else
    {
      // If the parent id is not found, null is passed on and nothing is reordered.
      applyTransferOrder(ViewUtil.findComponent(parentElementId, () -> designer.getViewPane().getAllSections()), childrenElementIds, c -> c instanceof ACComponent ? ((ACComponent<?>)c).getNode() : null);
    }
  }

  private static void applyTransferOrder(@Nullable JComponent parentComponent, @Nonnull long[] childrenElementIds, @Nonnull Function<Component, StubNode> componentStubNodeFunction)
  {
    // Reordering happens only when the child count equals the id count. Otherwise nothing moves.
    if (parentComponent != null && parentComponent.getComponentCount() == childrenElementIds.length)
    {
      // Children are moved while holding the AWT tree lock.
      synchronized (parentComponent.getTreeLock())
      {
        for (int index = 0; index < childrenElementIds.length; ++index)
        {
          long childrenElementId = childrenElementIds[index];
          Component component = parentComponent.getComponent(index);
          StubNode node = componentStubNodeFunction.apply(component);
          if (node == null)
          {
            assert false;
          }
          else if (node.getId() != childrenElementId)
          {
            boolean found = false;
            int n = parentComponent.getComponentCount();
            for (int i = index + 1; i < n; ++i)
            {
              Component other = parentComponent.getComponent(i);
              StubNode otherNode = componentStubNodeFunction.apply(other);
              if (otherNode != null && otherNode.getId() == childrenElementId)
              {
                found = true;
                parentComponent.remove(other);
                parentComponent.add(other, index);
                break;
              }
            }

            if (!found)
            {
              assert false;
            }
          }
        }
      }
    }
    else
    {
      assert false;
    }
  }

  public static void applyTransferVisibility(@Nonnull ACDesigner designer, @Nullable long[] visibleElementIds, @Nullable long[] hiddesElementIds)
  {
    List<ACSection> sections = designer.getViewPane().getAllSections();
    // Visible ids are applied before hidden ones, so an id in both lists ends hidden. A null list
    // is skipped.
    applyTransferVisibility(sections, visibleElementIds, true);
    applyTransferVisibility(sections, hiddesElementIds, false);
  }

  private static void applyTransferVisibility(@Nonnull List<ACSection> sections, @Nullable long[] elementIds, boolean visible)
  {
    if (elementIds != null)
    {
      Arrays.stream(elementIds).
          mapToObj(elementId -> ViewUtil.findComponent(elementId, () -> sections)).
          filter(Objects::nonNull).
          map(component -> component instanceof ACSection.ACSectionContainer ? ((ACSection.ACSectionContainer)component).getSection() : component).
          forEach(c -> c.setVisible(visible));
    }
  }

  @Reviewed("CR-ABAVU-72")
  private static final AtomicLong ELEMENT_ID = new AtomicLong();

  /**
   * The first call returns -1, then -2 and so on. Local ids are therefore negative and never
   * repeat within the process.
   */
  static long nextElementId()
  {
    return ELEMENT_ID.decrementAndGet();
  }

  public static ACComponent<? extends StubNode> createComponent(@Nonnull ACDesigner designer, @Nonnull Object[] objects)
  {
    TransferObjects transferObjects = new TransferObjects(objects);
    int nodeType = (Integer)transferObjects.next();
    // The sent element id and the slot after it are skipped, so the new component gets a fresh
    // local id and no parent.
    transferObjects.next();
    transferObjects.next();
    long elementId = nextElementId();
    ACComponent<? extends StubNode> component = createComponent(designer, nodeType, elementId);
    component.applyTransfer(transferObjects);
    return component;
  }

  @Nonnull
  public static ACComponent<? extends StubNode> createComponent(@Nonnull ACDesigner designer, int nodeType, long elementId)
  {
    // Maps each known type code to its component class. Code 5 is absent because sections are
    // built in applyTransferObject, and any code not listed throws.
    switch (nodeType)
    {
      case 1:
        return new ACData(designer, elementId);
      case 2:
        return new ACLine(designer, elementId);
      case 3:
        return new ACContainer(designer, elementId);
      case 4:
        return new ACStatic(designer, elementId);
      case 6:
        return new ACSubReport(designer, elementId);
      case 7:
        return new ACAddress(designer, elementId);
      case 8:
        return new ACBarcode(designer, elementId);
      case 9:
        return new ACChart(designer, elementId);
      case 10:
        return new ACChart.ACChartGraph(designer, elementId);
      case 11:
        return new ACChart.ACChartLegend(designer, elementId);
      case 12:
        return new ACPicture(designer, elementId);
      case 13:
        return new ACShape(designer, elementId);
      case 14:
        return new ACPdfForm(designer, elementId);
    }
    throw new IllegalArgumentException("nodeType " + nodeType);
  }
}
