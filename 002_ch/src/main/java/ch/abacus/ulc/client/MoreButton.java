/*
 * Keeps a row of components within its parent's visible width by moving those that do not fit into
 * a vertical panel, which an arrow button shows in a popup, and moving them back when room
 * returns. Container and resize events on the parent, and removals from the hidden panel, all call
 * check(). check() measures preferred widths, swaps hidden components for zero-size placeholders
 * and adds the arrow button only on overflow. The checking flag stops check() from re-entering
 * through the events its own changes fire.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MoreButton
{
 private JComponent parent;
 private JButton moreButton;
 private JPanel hiddenComps;
 private boolean checking = false;

 public MoreButton(JComponent parent)
 {
  this.parent = parent;

  moreButton = new JButton(UIUtilities.getIconByID(Icons.ARROW_RIGHT_BLACK));
  UIABasicButtonUI ui = UIABasicButtonUI.createUI(moreButton);
  moreButton.setUI(ui);

  hiddenComps = new JPanel();
  hiddenComps.setLayout(new BoxLayout(hiddenComps, BoxLayout.Y_AXIS));
  hiddenComps.addContainerListener(new ContainerAdapter()
  {
   public void componentRemoved(ContainerEvent e)
   {
    check();
   }
  });

  moreButton.setBorder(null);
  moreButton.setFocusable(false);
  moreButton.setOpaque(false);

  moreButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    JPopupMenu menu = new JPopupMenu();
    // A new popup is built on each click and the shared hidden panel is added to it, so the
    // overflowed components appear stacked vertically.
    menu.add(hiddenComps);
    menu.show(moreButton, 10, 10);
   }
  });

  parent.addContainerListener(new ContainerAdapter()
  {
   public void componentAdded(ContainerEvent e)
   {
    check();
   }

   public void componentRemoved(ContainerEvent e)
   {
    check();
   }
  });

  parent.addComponentListener(new ComponentAdapter()
  {
   @Override
   public void componentResized(ComponentEvent e)
   {
    check();
   }
  });
 }

 public void check()
 {
  if (!checking)
  {
   checking = true;
   try
   {
    // The gap is counted after each component, as FlowLayout spaces them, and other layouts count
    // no gap; room for the arrow button is reserved up front.
    int hGap = parent.getLayout() instanceof FlowLayout ? ((FlowLayout) parent.getLayout()).getHgap() : 0;
    int maxWidth = parent.getVisibleRect().width - moreButton.getPreferredSize().width - hGap;
    parent.remove(moreButton);

    List<Component> childComponents = new ArrayList<Component>();
    for (Component child : parent.getComponents())
    {
     if (!(child instanceof PlaceHolderComponent))
     {
      childComponents.add(child);
     }
    }
    // Placeholders are skipped, and hidden components are measured after those still shown, in
    // their hidden order.
    childComponents.addAll(Arrays.asList(hiddenComps.getComponents()));

    int currentWidth = 0;
    int index = 0;
    // Example: visible width 300, arrow 20 and gap 5 give maxWidth 275. Three children of width
    // 100 sum to 105, 210 and 315, so this loop stops at index 3 and needMoreButton becomes true.
    // The next loop backs off to index 2, leaving the third child to be hidden.
    while (currentWidth <= maxWidth && index < childComponents.size())
    {
     Component comp = childComponents.get(index);
     currentWidth += comp.getPreferredSize().width;
     currentWidth += hGap;

     index++;
    }

    boolean needMoreButton = currentWidth > maxWidth;
    while (currentWidth > maxWidth && index > 0)
    {
     currentWidth -= childComponents.get(index - 1).getPreferredSize().width;
     currentWidth -= hGap;

     index--;
    }

    for (int i = 0; i < childComponents.size(); i++)
    {
     Component comp = childComponents.get(i);
     if (i < index)
     {

      if (Arrays.asList(hiddenComps.getComponents()).contains(comp))
      {
       parent.add(comp);
       // A returning component takes the place of one placeholder, which is removed.
       for (Component comp2 : parent.getComponents())
       {
        if (comp2 instanceof PlaceHolderComponent)
        {
         parent.remove(comp2);
         break;
        }
       }

       hiddenComps.remove(comp);
      }
     }
     else
     {
      if (!Arrays.asList(hiddenComps.getComponents()).contains(comp))
      {
       parent.remove(comp);
       // The component leaves the parent, which gets a zero-size placeholder instead; the
       // component is cast to JComponent and centred before joining the hidden panel.
       parent.add(new PlaceHolderComponent(""));
       ((JComponent) comp).setAlignmentX(JLabel.CENTER_ALIGNMENT);
       hiddenComps.add(comp);
      }
     }
     comp.setVisible(true);
    }

    if (needMoreButton)
    {
     parent.add(moreButton);
    }

    parent.revalidate();
   }
   finally
   {
    checking = false;
   }
  }
 }
 
 public boolean remove(Component comp)
 {
  // Removing a hidden component triggers check() through the hidden panel's listener; a component
  // that is not hidden is left alone and false is returned.
  if (Arrays.asList(hiddenComps.getComponents()).contains(comp))
  {
   hiddenComps.remove(comp);
   return true;
  }
  return false;
 }

 /**
  * Zero preferred and minimum size, so it takes no room; check() skips it when measuring.
  */
 private class PlaceHolderComponent extends JLabel
 {
  private PlaceHolderComponent(String text)
  {
   setMinimumSize(new Dimension(0, 0));
   setPreferredSize(new Dimension(0, 0));
  }
 }
}
