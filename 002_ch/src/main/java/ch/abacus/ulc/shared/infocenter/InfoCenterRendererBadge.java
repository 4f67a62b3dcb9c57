/*
 * A mutable pair of a color and a text, collected in the badges list of InfoCenterRendererData.
 */
package ch.abacus.ulc.shared.infocenter;

import java.awt.Color;

public class InfoCenterRendererBadge {

    public InfoCenterRendererBadge(Color _color, String _text) {
        color = _color;
        text = _text;
    }

    public Color color;
    public String text;
}
