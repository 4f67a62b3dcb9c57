/*
 * Replays navigation, editing and popup actions on a tree component through a ULC tree operator.
 * pathFor turns path choosers into Swing TreePaths by handing the Jemmy tree search a
 * PathChooserAdapter, which shows the chooser node values instead of raw nodes. expand, collapse,
 * moveTo, trigger and editing all focus the tree first, then act on a found path or on the current
 * selection. Value choosing, drag and drop, and the IInteraction variants of editing throw
 * UnsupportedOperationException.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.LogLevel;
import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.ITree;
import ch.abacus.ulc.client.uitest.function.replay.ITreePathChooser;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;

import com.ulcjava.base.client.UITreeModelAdapter;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJTreeOperator;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;
import com.ulcjava.testframework.operator.ULCTreeOperator;

import java.awt.Point;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.operators.JTreeOperator;

class TreeImpl extends ContainerImpl implements ITree
{
    TreeImpl(@Nonnull ULCTreeOperator operator)
    {
        super(operator);
    }

    @Nonnull
    @Override
    public final ULCTreeOperator operator()
    {
        return (ULCTreeOperator) super.operator();
    }

    @Nonnull
    @Override
    public final ITree focus(IInteraction how)
    {
        super.focus(how);
        return this;
    }

    @Nonnull
    @Override
    public final ITree type(IInteraction key)
    {
        super.type(key);
        return this;
    }

    /**
     * While the tree is editing nothing is done; otherwise the tree is scrolled into view and no
     * click is made.
     */
    @Override
    protected final void focusUsingMouseClick()
    {
        if (operator().isEditing())
            return;

        scrollIntoView();
    }

    @Nonnull
    @Override
    public final ITree expand(ITreePathChooser path)
    {
        // Focus comes before the path search and the expand, as in collapse and moveTo.
        focus();
        final TreePath treePath = pathFor(path);
        // The Jemmy expand runs as a TestCommand through the test context, like the path search
        // itself.
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                operator().getJemmyJTreeOperator().expandPath(treePath);
            }
        });
        return this;
    }

    @Nonnull
    @Override
    public final ITree collapse(ITreePathChooser path)
    {
        focus();
        final TreePath treePath = pathFor(path);
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                operator().getJemmyJTreeOperator().collapsePath(treePath);
            }
        });
        return this;
    }

    @Nonnull
    @Override
    public ITree moveTo(ITreePathChooser path)
    {
        focus();
        operator().clickOnPath(pathFor(path));
        return this;
    }

    /**
     * Double-clicks the currently selected path, so the selection must be set beforehand, for
     * example by moveTo.
     */
    @Override
    public final void trigger()
    {
        focus();
        operator().clickOnPath(operator().getSelectionPath(), 2);
    }

    /* -----------------------------------------------------------------------------------------
     * BEGIN: ITreeEdit
     */

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends IComponent> T editAs(Class<T> _class)
    {
        // Starts editing only if the inner tree is not already editing, then views the component
        // returned by editor() as the requested type.
        if (!operator().getUITree().getBasicTree().isEditing())
            edit();
        return editor().as(_class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends IComponent> T editAs(IInteraction how, Class<T> _class)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ITextEdit editText()
    {
        return editAs(ITextEdit.class);
    }

    @Override
    public final ITextEdit editText(IInteraction how)
    {
        throw new UnsupportedOperationException();
    }

    // END: ITreeEdit

    /* -----------------------------------------------------------------------------------------
     * BEGIN: IValueChooser
     */

    @Nonnull
    @Override
    public ITree choose(Object value)
    {
        throw new UnsupportedOperationException();
    }

    @Nonnull
    @Override
    public final IValueChooser chooseAndVerify(Object value)
    {
        throw new UnsupportedOperationException();
    }

    @Nonnull
    @Override
    public final ITree choose(Object... values)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void testOnly_toggle()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITree testOnly_dragTo(Object drop, ITreePathChooser path)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object testOnly_drop(ITreePathChooser path)
    {
        throw new UnsupportedOperationException();
    }

    // END: IValueChooser

    private void edit()
    {
        // Edits the currently selected node by clicking it for edit after focusing the tree.
        focus();
        operator().clickForEdit(operator().getSelectionPath());
    }

    private IComponent editor()
    {
        // A null lookup result is passed through as null instead of calling as on it.
        IComponent proxy = UITesting.component(this, UITesting.first());
        return null == proxy ? null : proxy.as(IComponent.class);
    }

    /**
     * A null chooser selects the root. Otherwise the tree's model must be a UITreeModelAdapter for
     * the cast to succeed, and the search runs in a TestCommand whose setResult value is returned.
     */
    private TreePath pathFor(@Nullable ITreePathChooser chooser)
    {
        final ExtendedJTreeOperator jop = operator().getJemmyJTreeOperator();
        if (chooser == null) {
            return new TreePath(jop.getRoot());
        }

        final UITreeModelAdapter model = (UITreeModelAdapter) jop.getModel();

        final PathChooserAdapter adapter = pathChooserAdaptorFor(model, chooser);

        TreePath path = (TreePath) TestContext.getInstance().runObjectCommand(new TestCommand()
        {
            @Override
            protected void proceed() throws Throwable
            {
                setResult(jop.findPath(adapter));
            }
        });
        return path;
    }

    /**
     * Package-private and overridable, so a subclass can supply its own adapter, for instance one
     * that overrides identifyingPartOf.
     */
    @Nonnull
    PathChooserAdapter pathChooserAdaptorFor(UITreeModelAdapter model, ITreePathChooser chooser)
    {
        return new PathChooserAdapter(model, chooser);
    }

    /**
     * Lets an ITreePathChooser judge Jemmy tree paths by node values: each check converts the path
     * into an array of values before asking the chooser, and passes the index in parent through
     * unchanged.
     */
    static class PathChooserAdapter implements JTreeOperator.TreePathChooser
    {
        private final UITreeModelAdapter model;

        private final ITreePathChooser chooser;

        PathChooserAdapter(UITreeModelAdapter _model, ITreePathChooser _chooser)
        {
            model = _model;
            chooser = _chooser;
        }

        @Override
        public boolean checkPath(TreePath _path, int _indexInParent)
        {
            Object[] path = valuesOf(_path, model);
            return chooser.checkPath(path, _indexInParent);
        }

        @Override
        public boolean hasAsParent(TreePath _path, int _indexInParent)
        {
            Object[] path = valuesOf(_path, model);
            return chooser.hasAsParent(path, _indexInParent);
        }

        @Override
        public String getDescription()
        {
            return chooser.getDescription();
        }

        /**
         * Replaces each node in the array returned by getPath with the identifying part of its
         * model value, keeping the order from root to leaf; a path of a root and one child yields
         * a two-element array of their values.
         */
        private Object[] valuesOf(TreePath _path, UITreeModelAdapter _model)
        {
            final Object[] path = _path.getPath();
            for (int i = 0; i < path.length; i++) {
                path[i] = identifyingPartOf(_model.getValueForNode(path[i]));
            }
            return path;
        }

        /**
         * Returns the value unchanged; subclasses can override it to compare on a reduced form of
         * each node value.
         */
        protected Object identifyingPartOf(Object value) {
            return value;
        }
    }

    /**
     * With a selected path, the popup is opened at that path's click point, which is logged at the
     * ALWAYS level, and checkPopupOpen is called afterwards; with no selection, the superclass
     * opens the popup.
     */
    @Override
    final ULCPopupMenuOperator callPopup()
    {
        final ULCTreeOperator op = operator();
        TreePath path = op.getSelectionPath();
        if (path != null) {
            Point pt = op.getPointToClick(path);
            getLogger().log(LogLevel.ALWAYS,
                            String.format("Click to open popup on tree (path=%s at position x=%s, y=%s)",
                                          path, pt.x, pt.y));
            ULCPopupMenuOperator ret = ULCPopupMenuOperator.callPopup(op, pt.x, pt.y);
            checkPopupOpen();
            return ret;
        }
        return super.callPopup();
    }

    /**
     * The logger is looked up by class name on each call instead of being kept in a field.
     */
    @Nonnull
    private static Logger getLogger() {
        return Logger.getLogger(TreeImpl.class.getName());
    }
}
