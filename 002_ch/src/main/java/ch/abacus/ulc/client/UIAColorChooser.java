/*
 * Builds the client-side Swing color chooser for a server-driven proxy. The first creation
 * argument maps UI text keys to captions, which are copied into the UIManager defaults before the
 * chooser is made. The chooser drops the HSB panel and turns off transparency selection on the
 * panels it keeps. Each change of the selected color is recorded for script capture and then sent
 * to the server as "updateColor".
 */
package ch.abacus.ulc.client;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JColorChooser;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIAColorChooser extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] aArguments) {

        // The defaults are filled in before the chooser below is constructed, so its panels are
        // built while these captions are already in place.
        final HashMap<String, String> nls = (HashMap<String, String>) aArguments[0];
        for (final Map.Entry<String, String> entry : nls.entrySet()) {
            UIManager.getDefaults().put(entry.getKey(), entry.getValue());
        }

        // Sets the "Recent" caption through the private static field recentStr
        // of DefaultSwatchChooserPanel via reflection
        try {
            // Any failure here, such as the class or field not being found or access being
            // refused, is swallowed and the standard caption stays.
            final Class<?> clazz = Class.forName("javax.swing.colorchooser.DefaultSwatchChooserPanel");
            final Field field = clazz.getDeclaredField("recentStr");
            field.setAccessible(true);
            field.set(null, UIManager.getString("ColorChooser.swatchesRecentText"));
        } catch (Exception e) {
            // ignore
        }

        // excludes the HSB panel and disables transparency selection on the others
        final JColorChooser chooser = new JColorChooser() {

            @Override
            public void setChooserPanels(AbstractColorChooserPanel[] panels) {
                AbstractColorChooserPanel[] panels2 = panels;

                if (panels != null) {
                    final List<AbstractColorChooserPanel> list = New.list();
                    for (final AbstractColorChooserPanel p : panels) {
                        // The panel is matched by class name rather than by type. A null array is
                        // passed to the superclass unchanged.
                        if (!p.getClass().getName().contains("DefaultHSBChooserPanel")) {
                            list.add(p);
                            p.setColorTransparencySelectionEnabled(false);
                        }
                    }
                    panels2 = list.toArray(new AbstractColorChooserPanel[list.size()]);
                }

                super.setChooserPanels(panels2);
            }
        };

        chooser.getSelectionModel().addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                final Color selectedColor = chooser.getSelectionModel().getSelectedColor();
                // A fresh Color is built from the four components, so the server always receives a
                // plain java.awt.Color carrying the selected alpha.
                final Color color = new Color(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(),
                        selectedColor.getAlpha());

                // The capture is recorded before the server call, so scripts log the change in the
                // same order the server sees it.
                AbaScriptCapturer.capturer(getSession()).changeable(UIAColorChooser.this).changing(color);
                invokeULC("updateColor", new Object[]{color});
            }
        });

        return chooser;
    }

}
