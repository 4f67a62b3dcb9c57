/*
 * Renders one tree row as a horizontal strip holding an optional icon, two three-state checkboxes,
 * a 3-pixel spacer and a text label, and lets that row be edited. applyAttributes fills every part
 * from an ExtendedTreeNodeAttributes set, then getAttributes and getEditorValue write the checkbox
 * states and text back into that same set. One panel can therefore serve row after row, provided
 * applyAttributes runs before it is painted or read. Key events go to the owning tree, tooltips
 * come from the child under the mouse, and a pinned row gets a faded pin icon at the right edge of
 * the visible tree, placed using the row index given to setRow.
 */
package ch.abacus.ulc.client.tree;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.ButtonModelProxy;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.util.IUIABasicComponent;
import ch.abacus.ulc.shared.ExtendedTreeNodeAttributes;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITree;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

@Reviewed("xy")
public class TreeItemPanel extends JPanel implements IUIABasicComponent
{
    /**
     * Pin icon at 70% scale; paint checks it for null and then skips the pin.
     */
    private static final Icon PIN_OFF_ICON = UIUtilities.getScaledIcon(Icons.PIN_OFF, 0.7d);
    private final JLabel mIconLabel = new JLabel();
    /**
     * Driven by "selected", "grayed" and "selectedToolTip"; mCheckBox2 reads the same keys with a
     * "2" suffix.
     */
    private final ThreeStateCheckbox mCheckBox = new ThreeStateCheckbox();
    private final ThreeStateCheckbox mCheckBox2 = new ThreeStateCheckbox();
    private final JLabel mTextLabel = new JLabel();
    private final UISession mSession;
    private final UIATree mOwnerTree;
    /**
     * Set by applyAttributes or created lazily by getAttributes, which then changes this same
     * object in place.
     */
    private ExtendedTreeNodeAttributes mAttributes;
    /**
     * Reset to false at the start of every applyAttributes, so an "empty" row is never pinned.
     */
    private boolean mPinned;
    /**
     * Row index paint uses to look up row bounds; the caller must set it with setRow before a
     * pinned row is painted.
     */
    private int mRow;

    /**
     * Wraps a checkbox's own model so that a grayed box reports itself disabled only while its
     * isPainting() is true. It then draws with the disabled look but stays enabled at other times.
     */
    static class CheckboxModel extends ButtonModelProxy
    {
        private boolean mGrayed;

        CheckboxModel(ThreeStateCheckbox pBox)
        {
            super(pBox.getModel(), pBox);
        }

        @Override
        public boolean isEnabled()
        {
            // Example: enabled, grayed and painting gives false; enabled, grayed and not painting
            // gives true; not grayed just passes on the wrapped state.
            return super.isEnabled() && (!this.mGrayed || !((ThreeStateCheckbox) getComponent()).isPainting());
        }

        public void setGrayed(boolean pGrayed)
        {
            this.mGrayed = pGrayed;
        }
    }

    public TreeItemPanel(UISession pSession, UIATree pTree)
    {
        this.mSession = pSession;
        this.mOwnerTree = pTree;
        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setRequestFocusEnabled(false);
        setFocusable(false);

        this.mIconLabel.setFocusable(false);
        this.mIconLabel.setOpaque(false);
        this.mIconLabel.setRequestFocusEnabled(false);
        this.mIconLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.mIconLabel.setVerticalTextPosition(SwingConstants.CENTER);

        this.mCheckBox2.setHorizontalAlignment(SwingConstants.CENTER);
        // The new model wraps the default model, read before setModel replaces it; the casts to
        // CheckboxModel in applyAttributes depend on this.
        this.mCheckBox.setModel(new CheckboxModel(mCheckBox));
        this.mCheckBox.setFocusable(false);
        this.mCheckBox.setOpaque(false);
        this.mCheckBox.setRequestFocusEnabled(false);
        this.mCheckBox.setFocusable(false);
        // Both checkboxes stay hidden until applyAttributes finds their key.
        this.mCheckBox.setVisible(false);

        this.mCheckBox2.setModel(new CheckboxModel(mCheckBox2));
        this.mCheckBox2.setFocusable(false);
        this.mCheckBox2.setOpaque(false);
        this.mCheckBox2.setText(" ");
        this.mCheckBox2.setHorizontalAlignment(SwingConstants.CENTER);
        this.mCheckBox2.setRequestFocusEnabled(false);
        this.mCheckBox2.setFocusable(false);
        this.mCheckBox2.setVisible(false);

        this.mTextLabel.setFocusable(false);
        this.mTextLabel.setOpaque(false);
        this.mTextLabel.setRequestFocusEnabled(false);
        this.mTextLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.mTextLabel.setVerticalTextPosition(SwingConstants.CENTER);

        add(this.mIconLabel);
        add(this.mCheckBox);
        add(this.mCheckBox2);
        add(Box.createHorizontalStrut(3));
        add(this.mTextLabel);
    }

    @Override
    protected void processKeyEvent(KeyEvent e)
    {
        ((UIATree.ABasicTree) this.mOwnerTree.getBasicTree()).friendProcessKeyEvent(e);
    }

    @Override
    public UIComponent getUIComponent()
    {
        return this.mOwnerTree;
    }

    public void applyAttributes(ExtendedTreeNodeAttributes pEtna)
    {
        this.mPinned = false;
        this.mAttributes = pEtna;
        // An "empty" node hides and clears every part and shrinks the panel to 0x0.
        if (pEtna.getBooleanAttribute("empty"))
        {
            this.mIconLabel.setIcon(null);
            this.mIconLabel.setVisible(false);
            this.mCheckBox.setSelected(false);
            this.mCheckBox.setVisible(false);
            this.mCheckBox2.setSelected(false);
            this.mCheckBox2.setVisible(false);
            this.mTextLabel.setText("");
            this.mTextLabel.setVisible(false);
            setToolTipText(null);
            setPreferredSize(new Dimension(0, 0));
        }
        else
        {
            // Null brings back the layout-computed size after an earlier empty row forced 0x0.
            setPreferredSize(null);
            // Only the exact string "false" disables the row; a missing attribute means enabled.
            boolean enabled = !"false".equals(pEtna.getAttribute("enabled"));
            String iconValue = pEtna.getAttribute("iconID");
            if (iconValue != null)
            {
                // "iconID" wins over "icon"; a non-numeric value throws NumberFormatException.
                short id = Short.parseShort(iconValue);
                IconID iid = IconID.fromID(id);
                this.mIconLabel.setIcon(UIUtilities.getIconByID(iid));
                this.mIconLabel.setVisible(true);
            }
            else
            {
                iconValue = pEtna.getAttribute("icon");
                if (iconValue != null)
                {
                    this.mIconLabel.setVisible(true);
                    // "icon" is an integer id looked up in the session registry, and the object
                    // found must be a UIIcon.
                    UIIcon icon = (UIIcon) this.mSession.getRegistry().find(Integer.parseInt(iconValue));
                    this.mIconLabel.setIcon(icon.getBasicIcon());
                }
                else
                {
                    this.mIconLabel.setVisible(false);
                    this.mIconLabel.setIcon(null);
                }
            }
            this.mIconLabel.setEnabled(enabled);
            // Visibility follows whether the key exists, and the selection is read only when it
            // does.
            this.mCheckBox.setVisible(pEtna.containsAttribute("selected"));
            if (this.mCheckBox.isVisible())
                this.mCheckBox.setSelected(pEtna.getBooleanAttribute("selected"));
            this.mCheckBox.setEnabled(enabled);
            ((CheckboxModel) this.mCheckBox.getModel()).setGrayed("true".equals(pEtna.getAttribute("grayed")));
            this.mCheckBox.setToolTipText(pEtna.getAttribute("selectedToolTip"));
            this.mCheckBox2.setVisible(pEtna.containsAttribute("selected2"));
            if (this.mCheckBox2.isVisible())
                this.mCheckBox2.setSelected(pEtna.getBooleanAttribute("selected2"));
            this.mCheckBox2.setEnabled(enabled);
            ((CheckboxModel) this.mCheckBox2.getModel()).setGrayed("true".equals(pEtna.getAttribute("grayed2")));
            this.mCheckBox2.setToolTipText(pEtna.getAttribute("selected2ToolTip"));

            String text = pEtna.getAttribute("text");
            this.mTextLabel.setVisible(text != null);
            if (this.mTextLabel.isVisible())
            {
                this.mTextLabel.setText(text);
            }
            this.mTextLabel.setEnabled(enabled);
            String textColor = pEtna.getAttribute("textColor");
            // The high byte is treated as transparency, so alpha is 255 minus it. Example:
            // 0x00FF0000 gives opaque red, and 0x80000000 gives black at alpha 127. With no
            // integer value, the label keeps its current foreground.
            if (StringUtil.isInt(textColor))
            {
                int argb = StringUtil.parseInt(textColor, 0);
                Color color = new Color((argb >> 16) & 0xff, (argb >> 8) & 0xff, (argb >> 0) & 0xff, 255 - ((argb >> 24) & 0xff));
                this.mTextLabel.setForeground(color);
            }
            this.mPinned = pEtna.getBooleanAttribute("pinned");
            setToolTipText(pEtna.getAttribute("toolTip"));
        }
        // Marks the layout stale so the changed visibilities and sizes are laid out again.
        invalidate();
    }

    public ExtendedTreeNodeAttributes getAttributes()
    {
        // Writes the visible parts' current values into the stored set and returns it, creating a
        // set if none was applied.
        if (this.mAttributes == null)
        {
            this.mAttributes = new ExtendedTreeNodeAttributes();
        }
        if (this.mCheckBox.isVisible())
            this.mAttributes.setAttribute("selected", this.mCheckBox.isSelected());
        if (this.mCheckBox2.isVisible())
            this.mAttributes.setAttribute("selected2", this.mCheckBox2.isSelected());
        // A hidden label may still hold an earlier node's text, so only a visible one is written back.
        if (this.mTextLabel.isVisible())
            this.mAttributes.setAttribute("text", this.mTextLabel.getText());
        return this.mAttributes;
    }

    @Override
    public void setForeground(Color pFg)
    {
        super.setForeground(pFg);
        // Guarded because this override can run from the JPanel constructor, before the field
        // initializers have set mTextLabel.
        if (this.mTextLabel != null)
            this.mTextLabel.setForeground(pFg);
    }

    public static boolean isEditable(ExtendedTreeNodeAttributes pXtna)
    {
        // A node counts as editable when either checkbox key is present.
        return pXtna.containsAttribute("selected") || pXtna.containsAttribute("selected2");
    }

    @Override
    public String getToolTipText(MouseEvent pEvent)
    {
        // Lays the panel over the hovered path's bounds so its children have positions, then
        // returns the tooltip of the child at the point. If no path is found or the child has no
        // tooltip, it falls back to the panel's own tooltip from "toolTip".
        Point p = pEvent.getPoint();
        JTree tree = this.mOwnerTree.getBasicTree();
        TreePath tp = tree.getPathForLocation(p.x, p.y);
        Rectangle pathBounds = tree.getPathBounds(tp);
        if (pathBounds != null)
        {
            setBounds(pathBounds.x, 0, tree.getWidth() - pathBounds.x, pathBounds.height);
            Component comp = getComponentAt(p.x, p.y);
            if (comp instanceof JComponent && !(comp instanceof TreeItemPanel))
            {
                String toolTip = ((JComponent) comp).getToolTipText(pEvent);
                if (toolTip != null)
                    return toolTip;
            }
        }
        return super.getToolTipText(pEvent);
    }

    public Object getEditorValue()
    {
        // oldSel is read before getAttributes overwrites "selected" in the same object, which is
        // what lets a toggle be seen; a change is then reported to the script capturer.
        if (null != this.mAttributes)
        {
            ExtendedTreeNodeAttributes oldAttrs = this.mAttributes;
            boolean oldSel = oldAttrs.getBooleanAttribute("selected");
            ExtendedTreeNodeAttributes newAttrs = getAttributes();
            boolean newSel = newAttrs.getBooleanAttribute("selected");
            if (oldSel != newSel)
            {
                TreeItemPanel.changing(this.mOwnerTree, newSel);
            }
            return newAttrs.toString();
        }
        return getAttributes().toString();
    }

    public static void changing(UITree pTree, boolean pNewSelection)
    {
        // Records the new selection state with the session's script capturer for this tree.
        AbaScriptCapturer.capturer(pTree.getSession()).changeable(pTree).changing(pNewSelection);
    }

    @Override
    public void paint(Graphics pG)
    {
        // Children paint first, so the pin is drawn over the row content.
        super.paint(pG);
        if (this.mPinned && this.mOwnerTree != null && TreeItemPanel.PIN_OFF_ICON != null)
        {
            UITree.BasicTree basicTree = this.mOwnerTree.getBasicTree();
            Rectangle clipBounds = pG.getClipBounds();
            Rectangle rowBounds = basicTree.getRowBounds(this.mRow);
            int containerWidth = this.mOwnerTree.getBasicTree().getWidth();
            // Inside a scroll pane the viewport width is used, which puts the pin at the visible
            // right edge rather than the full tree width.
            if (basicTree.getParent() instanceof JViewport)
            {
                containerWidth = basicTree.getParent().getWidth();
            }
            if (clipBounds != null)
            {
                // Widens the clip to the container's right edge, because the pin is drawn past the
                // panel's own bounds.
                pG.setClip(clipBounds.x, clipBounds.y, containerWidth - clipBounds.x, clipBounds.height);
            }

            int y = 0;
            // Centers the icon vertically; an icon as tall as the row or taller stays at y = 0.
            if (TreeItemPanel.PIN_OFF_ICON.getIconHeight() < rowBounds.height)
                y = (rowBounds.height - TreeItemPanel.PIN_OFF_ICON.getIconHeight()) / 2;

            Graphics2D g2 = (Graphics2D) pG;
            // Half-transparent drawing makes the pin look faded.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            // Panel coordinates start at the row's x. Example: container 400, row x 40 and icon
            // width 11 give x = 346, which in tree terms runs from 386 to 397, 3 pixels in from
            // the edge.
            TreeItemPanel.PIN_OFF_ICON.paintIcon(this, g2, containerWidth - (rowBounds.x + TreeItemPanel.PIN_OFF_ICON.getIconWidth() + 3), y);
        }
    }

    public void setRow(int pRow)
    {
        this.mRow = pRow;
    }

    public int getRow()
    {
        return this.mRow;
    }

    public JLabel getIconLabel()
    {
        return this.mIconLabel;
    }

    public ThreeStateCheckbox getCheckBox()
    {
        return this.mCheckBox;
    }

    public ThreeStateCheckbox getCheckBox2()
    {
        return this.mCheckBox2;
    }

    public JLabel getTextLabel()
    {
        return this.mTextLabel;
    }

    public boolean isPinned()
    {
        return this.mPinned;
    }
}
