/*
 * Answers questions about the running JVM's environment, mostly by reading system properties. The
 * IDE check also reads the class path, the manifests of class path jars and the stacks of live
 * threads. Each check is a static method read on demand, and only the IDE check is held in a
 * lazily loaded field. isULCDevelopment is the only method that writes a system property, so later
 * calls stop at its first test. isAbacusVM combines three of the other checks.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Manifest;

import javax.annotation.Nullable;

public class IDEUtil
{
   public static final String ULC_SEVER_ENV_PROPERTY = "ch.abacus.ulc.server.util.ULCServerEnvironment";

   public static boolean isInAbaJVM()
   {
      return System.getProperty("ch.abacus.abajvm.vmgroup", null) != null;
   }

   /**
    * Holds the result of isInIdeaRunningImpl through ObjectUtil.lazyLoaded, so isInIdeaRunning
    * reads it with get() instead of running the scan itself.
    */
   @Reviewed("CR-ATK-183")
   private static final LazyLoaded<Boolean> IN_IDEA_RUNNING = ObjectUtil.lazyLoaded(() -> isInIdeaRunningImpl());

   public static boolean isInIdeaRunning()
   {
      return IN_IDEA_RUNNING.get().booleanValue();
   }

   /**
    * Runs cheap tests before costly ones and returns at the first test that decides.
    * ch.abacus.noide is tested before ch.abacus.forceide, so with both set the result is false.
    * Then come the launcher property, idea_rt.jar on the class path, and idea_rt.jar in the
    * manifest class path of class path jars. The stacks of all live threads are checked last.
    */
   private static boolean isInIdeaRunningImpl()
   {
      if (PropertiesUtil.getSystemPropertyBool("ch.abacus.noide"))
         return false;

      if (PropertiesUtil.getSystemPropertyBool("ch.abacus.forceide"))
         return true;

      String classPath = System.getProperty("java.class.path", "");

      if (System.getProperty("idea.launcher.bin.path", null) != null)
         return true;

      if (classPath.contains("idea_rt.jar"))
         return true;

      // classpath jar files: check the class path of their manifest
      for (String pathItem : StringUtil.split(classPath, File.pathSeparatorChar))
      {
         File fi = new File(pathItem);
         // Only items whose file name starts with classpath, ignoring case, are opened to read the
         // class path listed in their manifest.
         if (StringUtil.startsWithIgnoreCase(fi.getName(), "classpath"))
         {
            String cf;
            try
            {
               cf = fi.getCanonicalPath();
            }
            catch (IOException e)
            {
               // If the canonical path cannot be resolved, the absolute path is used so that the
               // item is still checked.
               cf = fi.getAbsolutePath();
            }

            try
            {
               byte[] manifestBytes = FileUtil.unzipFile(new File(cf), "META-INF/MANIFEST.MF");

               // When no manifest bytes come back, this item is skipped and the loop moves on to
               // the next class path item.
               if (ArrayUtil.isEmpty(manifestBytes))
                  continue;

               Manifest mf = new Manifest(new ByteArrayInputStream(manifestBytes));

               List<File> mfClassPath = ManifestUtil.getClassPath(mf);

               for (File f : mfClassPath)
               {
                  // Only the file name is compared, so idea_rt.jar in any directory counts.
                  if ("idea_rt.jar".equals(f.getName()))
                     return true;
               }

            }
            catch (IOException e)
            {
               // ignore
            }
         }
      }

      //----------------------------------------------------------------------------------------------------------------
      // check thread list

      ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
      if (infos != null)
      {
         // Last resort: any thread with an IntelliJ application launcher or JUnit starter class
         // anywhere on its stack marks the VM as started from the IDE.
         for (ThreadInfo ti : infos)
         {
            StackTraceElement[] stes = ti.getStackTrace();
            if (stes != null)
            {
               for (StackTraceElement ste : stes)
               {
                  if ("com.intellij.rt.execution.application.AppMainV2$1".equals(ste.getClassName())
                     || "com.intellij.rt.execution.junit.JUnitStarter".equals(ste.getClassName()))
                     return true;
               }
            }
         }
      }

      return false;
   }

   public static boolean isInAbacusServiceRunning()
   {
      return (Boolean.valueOf(System.getProperty("ch.abacus.javaservice", "false").toLowerCase()));
   }

   /**
    * Returns true if the virtual machine is running as Abacus service or in an AbaJVM, and not within IDEA
    *
    * @return true if running on abacus, false otherwise
    */
   public static boolean isAbacusVM()
   {
      // An IDE run overrides the other two checks, so an AbaJVM started from IDEA still gives
      // false.
      return (isInAbacusServiceRunning() || isInAbaJVM()) && !isInIdeaRunning();
   }

   /*
    * Run ABA-Testing test will return true
    */
   public static boolean isInAbaTesting()
   {
      // Only the exact lower-case text true turns this flag and the similar checks below on; TRUE,
      // yes or a missing property all give false.
      return "true".equals(System.getProperty("ch.abacus.abatesting.enabled"));
   }

   @Nullable
   public static File getAbaTestingTimeoutFile()
   {
      String filePath = System.getProperty("ch.abacus.abatesting.timeoutFile");
      // A missing or empty property gives null rather than a File with an empty path.
      if (StringUtil.isEmpty(filePath))
         return null;
      return new File(filePath);
   }

   public static boolean isOnBambooRunning()
   {
      return "true".equals(System.getProperty("env.onbamboo"));
   }

   public static boolean isULCServerEnvironment()
   {
      return "true".equals(System.getProperty(ULC_SEVER_ENV_PROPERTY));
   }

   public static boolean isDeepV()
   {
      return "true".equals(System.getProperty("env.deepv"));
   }

   public static boolean isULCDevelopment()
   {
      // Boolean.getBoolean reads the system property of that name.
      if (Boolean.getBoolean("ch.abacus.ulc.development"))
         return true;

      StackTraceElement[] stes = ExceptionUtil.getStackTrace();
      if (stes == null)
         return false;

      for (StackTraceElement ste : stes)
      {
         if (ste.getClassName().startsWith("com.ulcjava.base.development."))
         {
            // Recording the finding as a system property lets later calls return at the first test
            // without walking the stack again.
            System.setProperty("ch.abacus.ulc.development", "true");
            return true;
         }
      }

      return false;
   }

   public static boolean isInJenkinsBuild()
   {
      // Only the presence of the variable counts; its value is not read.
      return SystemUtil.getEnvironment().containsKey("JENKINS_HOME");
   }

   public static boolean isSwaggerMasterBuild()
   {
      return PropertiesUtil.getSystemPropertyBool("ch.abacus.swagger.masterbuild");
   }

   public static boolean isAbaRobotExpanding()
   {
      return "true".equals(System.getProperty("abarobot.expanding"));
   }
}
