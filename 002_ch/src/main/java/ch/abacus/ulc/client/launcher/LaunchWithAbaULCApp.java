/*
 * Records the application and program both as an AppParam, which LaunchWithAbaClientAbaComWebStart
 * reads, and as the AbacusApplication and AbacusProgramm user params, written as decimal strings.
 */
package ch.abacus.ulc.client.launcher;

import java.util.Properties;

public class LaunchWithAbaULCApp
{	
    /**
     * also adds {@link LaunchWithAbaSession} as a side effect.
     */
    public static void addTo(Launcher _launcher, final int appId, final int menuId)
    {
    	// Adds LaunchWithAbaSession with no launcher params; LaunchWithAbaJnlp adds it with its
    	// arguments before calling here.
    	LaunchWithAbaSession.addTo(_launcher);
    	_launcher.setParam(new AppParam(appId, menuId));
        
    	_launcher.addOrReplaceAspect(LaunchWithAbaULCApp.class, new Launcher.StaticPlugin()
        {
            @Override
            protected void initUserParams(Properties params)
            {
                params.put("AbacusApplication", Integer.toString(appId));
                params.put("AbacusProgramm", Integer.toString(menuId));
            }
        });
    }
    
    public static final class AppParam extends Launcher.Param
    {
    	public final int application;
		public final int program;

		public AppParam(int application, int program)
		{
			this.application = application;
			this.program = program;
		}
    }
}
