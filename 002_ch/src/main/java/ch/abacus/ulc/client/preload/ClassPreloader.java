/*
 * Loads and initializes each class named in ClassPreloadData through Class.forName, ignoring
 * failures, and reports progress to an optional splash screen in batches.
 */
package ch.abacus.ulc.client.preload;

import ch.abacus.ulc.client.SplashScreen;

/**
 * Preloader for Java Classes.
 */
public class ClassPreloader implements IPreloader {
  
  private ClassPreloadData m_Data = new ClassPreloadData();
  
  @Override
  public void execute(SplashScreen _SplashScreen) {
    int i = 0;
    for (String className : m_Data.getClassNames()) {
      loadClass(className);
      
      // Updating - Splash periodically
      if (_SplashScreen != null) {
        // Reports once i reaches 11 (INCREMENT_COUNTER + 1), then resets; e.g. 25 classes report
        // 11 twice and the last 3 are not reported.
        if (++i > INCREMENT_COUNTER) {
          _SplashScreen.incrementProgress(i);
          i = 0;
        }
      }
    }
  }
  
  @Override
  public int getItemCount() {
    return m_Data.getClassNames().size();
  }
  
  public static void loadClass(String _Class) {
    try {
      // Throwable is caught so missing classes or failing static initializers do not stop the
      // loop.
      Class.forName(_Class);
    } catch (Throwable e) {
      // load next, dont care
    }
  }
}
