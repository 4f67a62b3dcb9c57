/*
 * Designer text element that shows its display name and accepts double-clicks. In debug style it
 * shows the internal name instead, and it yields no text when the display name is null or empty.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.StubStaticNode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ACStatic extends ACAbstractText<StubStaticNode> {
    public ACStatic(@Nonnull final ACDesigner designer, final long elementId) {
        super(designer, elementId);
    }

    @Override
    protected boolean wantDoubleClick() {
        return true;
    }

    @Override
    @Nonnull
    protected StaticNode createNode() {
        return new StaticNode();
    }

    private class StaticNode extends AbstractTextNode implements StubStaticNode {

        private StaticNode() {

        }

        @Override
        @Nullable
        protected String getText() {
            // Returns null rather than an empty string when there is no display name to show.
            if (getDesigner().getStyle() == DesignerStyle.DEBUG)
                return name;
            else if (displayName == null || displayName.isEmpty())
                return null;
            else
                return displayName;
        }

    }

}
