/*
 * A ULC client proxy that opens an empty VNC viewer through reflection and lets callers send named
 * state changes back to the server half through invokeULC.
 */
package ch.abacus.ulc.client.vnc;

import com.ulcjava.base.client.UIProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

/**
 * Test proxy that launches an empty VNC viewer reflectively.
 */
public class UIAAbaVNCTestController extends UIProxy 
{
	private static final Logger logger = Logger.getLogger (UIAAbaVNCTestController.class.getName ());
	@Override
	public void postInitializeState ()
	{
		super.postInitializeState ();				
	}
	
	public void shutdown ()
	{		
	}
	
	public String getVersionInformation ()
	{
		return UIAVAbaVNCController.getAMESVersionInformation ();
	}
	
	public void doInvokeULC (String stateChange, Object[] params)
	{
		// Lets code holding this proxy pass a named state change and its arguments on through
		// invokeULC.
		this.invokeULC (stateChange, params);	
	}
	
	public boolean startViewer (String ip, int port, String password)
	{
		try {
			// The viewer class is looked up by name at run time, so its absence yields false here
			// instead of a link failure.
			Class logTest = Class.forName ("com.glavsoft.viewer.VNCViewer");
			Object [] parameters = new Object [1];
			Class [] argTypes = new Class [1];
			parameters [0] = this;
			// With Object as the declared type, only a makeEmptyVNCViewer(Object) overload
			// matches; this proxy becomes its argument.
			argTypes [0] = Object.class;
			Method makeViewer = logTest.getDeclaredMethod("makeEmptyVNCViewer", argTypes);
			// A null receiver suits only a static method; any reflection failure below is logged
			// and returns false.
			makeViewer.invoke (null, parameters);
			return true;
		}
		catch (ClassNotFoundException e1) {
			logger.severe ("Cannot find VNCViewer class");		
		}
		catch (InvocationTargetException e2) {
			logger.severe ("VNCViewer class failed on execution");
		}
		catch (NoSuchMethodException e3) {
			logger.severe ("Method makeEmptyVNCViewer is undefined");
		}
		catch (IllegalAccessException e4) {
			logger.severe ("VNCViewer performed illegal access.");
		}
		return false;
	}

	public void startRemoteHost (String hostName)
	{
	}
	
	public void connectToRemoteHost (String ip, int port, String password)
	{
	}	
}
