/*
 * Builds the Swing color chooser for this proxy. The server's localized texts are first copied
 * into the UIManager defaults, and the recent-swatches label is set from them by reflection. The
 * HSB panel is then filtered out, and each selection change is both recorded for script capture
 * and sent to the server.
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

public class UIAColorChooser extends UIComponent
{
	protected Object createBasicObject(Object[] arguments)
	{
		// arguments[0] must be a map from UIManager keys to texts; it is applied before the
		// chooser below is constructed.
		HashMap<String, String> nls = (HashMap<String, String>)arguments[0];
		for (Map.Entry<String, String> entry : nls.entrySet())
		{
			UIManager.getDefaults().put(entry.getKey(), entry.getValue());
		}
		try
		{
			// Writes the static field directly; if the class or field is missing, the exception is
			// swallowed and the default label stays.
			Class<?> clazz = Class.forName("javax.swing.colorchooser.DefaultSwatchChooserPanel");
			Field field = clazz.getDeclaredField("recentStr");
			field.setAccessible(true);
			field.set(null, UIManager.getString("ColorChooser.swatchesRecentText"));
		}
		catch (Exception e1)
		{
		}

		final JColorChooser chooser = new JColorChooser()
		{
			public void setChooserPanels(AbstractColorChooserPanel[] panels)
			{
				AbstractColorChooserPanel[] panels2 = panels;
				if (panels != null)
				{
					List<AbstractColorChooserPanel> list = New.list();
					for (AbstractColorChooserPanel p : panels)
					{
						// Filters by substring of the class name; a null array is passed on
						// unchanged.
						if (!p.getClass().getName().contains("DefaultHSBChooserPanel"))
						{
							list.add(p);
						}
					}
					panels2 = list.toArray(new AbstractColorChooserPanel[list.size()]);
				}
				super.setChooserPanels(panels2);
			}
		};
		
		chooser.getSelectionModel().addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				Color selectedColor = chooser.getSelectionModel().getSelectedColor();
				// Send a plain Color copy of the selected color
				Color color = new Color(selectedColor.getRed(),
										selectedColor.getGreen(),
										selectedColor.getBlue(),
										selectedColor.getAlpha());
				AbaScriptCapturer.capturer(getSession())
					.changeable(UIAColorChooser.this)
					.changing(color);
				// The server receives the same copy that was captured.
				invokeULC("updateColor", new Object[] { color });
			}
		});
		return chooser;
	}
}
