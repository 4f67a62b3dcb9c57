/*
 * Stands in for a window that is located lazily through a Ref. The static resolver finds a showing
 * window that matches the ref's chooser. Most operations resolve the real window and forward to
 * it, while focus uses the inherited proxy logic and wasAccessed asks the ref. When SAFE_RESOLVE
 * is on, each resolved window must also become usable before it is returned.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.ulc.client.uitest.function.replay.AbstractComponentChooser;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.IWindow;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.AWTWindowOperator;

import java.awt.Component;
import java.awt.Window;

import javax.annotation.Nonnull;

public final class WindowProxy extends ContainerProxy implements IWindow, IWindowAccess, IMenuBar {

    /**
     * Set from the system property ch.abacus.uitest.window.resolve.safe, where only the exact
     * value "true" enables it; being volatile, tests can switch it at runtime.
     */
    @TestOnly
    public static volatile boolean SAFE_RESOLVE = "true".equals(System.getProperty(
            "ch.abacus.uitest.window.resolve.safe", "false"));

    @Reviewed("CR-ATK-183")
    private static final AWTOperator[] NO_OP = new AWTOperator[0];

    /* package */WindowProxy(Ref _ref) {
        super(_ref);
    }

    protected IWindow delegate() {
        return (IWindow)super.resolve();
    }

    @Override
    protected Ref.Resolver resolver() {
        return RESOLVER;
    }

    @Reviewed("CR-ATK-183")
    private static final Ref.Resolver RESOLVER = new Ref.Resolver() {
        @Override
        protected AWTOperator resolve(Ref.AbstractChoice _ref) {
            // An index of Integer.MAX_VALUE also requires the window to be enabled. With a
            // container operator the wait is scoped to that operator, otherwise the wait searches
            // all windows.
            IElementChooser chooser = new VisibleWindowChooser(_ref.chooser(Window.class), _ref.index() == Integer.MAX_VALUE);
            AWTWindowOperator containerOperator = (AWTWindowOperator)_ref.containerOperator();
            if (null == containerOperator) {
                return AWTWindowOperator.waitWindow(chooser, _ref.index());
            } else {
                return AWTWindowOperator.waitWindow(containerOperator, chooser, _ref.index());
            }
        }

        @Override
        protected AWTOperator[] findAll(Ref.AbstractChoice _ref, AWTOperator _alreadyFound) {
            IElementChooser chooser = new VisibleWindowChooser(_ref.chooser(Window.class), _ref.index() == Integer.MAX_VALUE);
            AWTWindowOperator containerOperator = (AWTWindowOperator)_ref.containerOperator();
            AWTWindowOperator other;
            if (null == containerOperator) {
                other = AWTWindowOperator.findWindow(AbstractComponentChooser.except(chooser, _alreadyFound));
            } else {
                other = AWTWindowOperator.findWindow(containerOperator,
                        AbstractComponentChooser.except(chooser, _alreadyFound));
            }
            if (null == other) {
                return NO_OP;
            } else {
                return New.asArray(new AWTWindowOperator[] {
                        other
                });
            }
        }
    };

    @Override
    protected IElement resolveDelegate() {
        IElement ret = super.resolveDelegate();
        // With SAFE_RESOLVE on, the resolved window has to pass waitIsUsable, so a window that
        // never becomes usable makes resolution fail.
        if (SAFE_RESOLVE && (null != ret)) {
            ((IWindow)ret).waitIsUsable();
        }
        return ret;
    }

    /**
     * Adds a showing check, and optionally an enabled check, to a base chooser. Every other call
     * forwards to the base chooser except toAnything, which is unsupported.
     */
    private static final class VisibleWindowChooser implements IElementChooser {
        private final IElementChooser baseChooser;
        private final boolean enabledOnly;

        /* package */VisibleWindowChooser(IElementChooser _baseChooser, boolean _enabledOnly) {
            baseChooser = _baseChooser;
            enabledOnly = _enabledOnly;
        }

        @Override
        public boolean checkComponent(Component _comp) {
            // The AWT state checks run before the base chooser, e.g. a hidden window is rejected
            // without consulting it.
            return _comp.isShowing() && (!enabledOnly || _comp.isEnabled()) && baseChooser.checkComponent(_comp);
        }

        @Override
        public String getDescription() {
            return baseChooser.getDescription();
        }

        @Override
        public void addTypeHint(Class<? extends Component> _class) {
            baseChooser.addTypeHint(_class);
        }

        @Override
        public IElementChooser withType(Class<? extends Component> _class) {
            return baseChooser.withType(_class);
        }

        @Override
        public boolean unique() {
            return baseChooser.unique();
        }

        @Override
        public Anything toAnything() {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public @Nonnull
    IWindow focus(IInteraction _how) {
        // Focus uses the inherited proxy implementation rather than the resolved window.
        return (IWindow)super.focus(_how);
    }

    @Override
    public @Nonnull
    IWindow type(IInteraction _key) {
        return delegate().type(_key);
    }

    @Override
    public void close() {
        delegate().close();
    }

    @Override
    public boolean wasAccessed() {
        return ref().wasAccessed();
    }

    @Override
    public IContainer asScope() {
        return this;
    }

    @Override
    public IMenuBar menuBar() {
        return this;
    }

    @Override
    public void trigger(IElementChooser _itemChooser) {
        // Menu triggering resolves the window and goes through that window's own menu bar.
        delegate().menuBar().trigger(_itemChooser);
    }

    @Override
    public void waitIsUsable() {
        delegate().waitIsUsable();
    }

    @Override
    public void maximize() {
        delegate().maximize();
    }

    @Override
    public void resize(int width, int height) {
        delegate().resize(width, height);
    }

    @Override
    public void takeScreenshot(@Nonnull String name) {
        delegate().takeScreenshot(name);
    }

}
