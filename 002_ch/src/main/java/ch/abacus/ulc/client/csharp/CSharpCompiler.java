/*
 * Compiles C# source on Windows by running a bundled compiler as an external process. The compiler
 * is copied from a classpath resource into a temp file, with a ".config" file written next to it.
 * Both files are cached in static fields and redeployed when they are missing from disk. The
 * caller's source is written to a temp file and passed by path, together with the output path and
 * any assembly names. A nonzero exit code becomes a RuntimeException that carries the captured
 * output.
 */
package ch.abacus.ulc.client.csharp;

import ch.abacus.java.Checks;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.io.AsynchronousStreamCopyProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@RestrictedTo("ch.abacus.ulc.client.preview.print.UIAClientMailer")
public final class CSharpCompiler {

  /**
   * Temp copy of the compiler; null until the first getCompiler call, and replaced once that file
   * is gone.
   */
  @Reviewed(value = "CR-ATK-183")
  private static File m_Compiler;

  /**
   * Config file that belongs to m_Compiler; reset whenever the compiler is redeployed, so a new
   * config follows the new path.
   */
  @Reviewed(value = "CR-ATK-183")
  private static File m_CompilerConfig;

  private CSharpCompiler() {
    super(); // prevent instantiation
  }

  /**
   * Same as compile, but IOException and InterruptedException are rethrown unchecked through
   * ExceptionUtil.toUnchecked.
   */
  public static void compileSafe(@Nonnull File _Output, @Nonnull InputStream _Source, @Nullable Collection<String> _Assemblies) {
    try {
      compile(_Output, _Source, _Assemblies);
    } catch (IOException | InterruptedException _e) {
      throw ExceptionUtil.toUnchecked(_e);
    }
  }

  @SuppressWarnings("null")
  public static void compile(@Nonnull File _Output, @Nonnull InputStream _Source, @Nullable Collection<String> _Assemblies) throws IOException, InterruptedException {

    // Checked before anything is deployed, so other platforms get no temp files.
    if (!OSUtil.isWindows()) {
      throw new IllegalStateException("Compile csharp is only supported for Windows");
    }

    final File compiler = getCompiler();

    // The compiler takes a path, so the stream is copied to disk first; the finally block deletes
    // this file on success and on failure.
    final File source = File.createTempFile("aba", "csharp.cs");
    try {

      final FileOutputStream out = new FileOutputStream(source);
      try {
        StreamUtil.copyStream(_Source, out);
      } finally {
        StreamUtil.close(out);
      }

      // Argument order is compiler, source path, output path, then one argument per assembly; a
      // null _Assemblies adds none.
      List<String> cmd = New.arrayList();
      cmd.add(compiler.getAbsolutePath());
      cmd.add(source.getAbsolutePath());
      cmd.add(_Output.getAbsolutePath());
      if (null != _Assemblies) {
        cmd.addAll(_Assemblies);
      }

      final AsynchronousStreamCopyProcess process = AsynchronousStreamCopy.toString(new ProcessBuilder(cmd).start());

      final int exitCode = process.waitFor();
      // For example, exit code 1 with error text "x" gives "Compiler exit with 1\nError
      // output:\nx"; an empty stream adds no section.
      if (0 != exitCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("Compiler exit with ").append(exitCode);
        if (!StringUtil.isEmpty(process.getErrorResult())) {
          sb.append("\nError output:\n").append(process.getErrorResult());
        }
        if (!StringUtil.isEmpty(process.getInputResult())) {
          sb.append("\nStandard output:\n").append(process.getInputResult());
        }
        throw new RuntimeException(sb.toString());
      }

    } finally {
      FileUtil.delete(source);
    }
  }

  @Nonnull
  private static File getCompiler() {
    // A missing or deleted executable is redeployed, and clearing the config forces it to be
    // rewritten next to the new path.
    if (null == m_Compiler || !m_Compiler.isFile()) {
      m_Compiler = deployCompilerSafe();
      m_CompilerConfig = null;
    }
    if (null == m_CompilerConfig || !m_CompilerConfig.isFile()) {
      m_CompilerConfig = deployCompilerConfigSafe();
    }

    return m_Compiler;
  }

  @Nonnull
  private static File deployCompilerSafe() {
    try {
      return deployCompiler();
    } catch (IOException _e) {
      throw ExceptionUtil.toUnchecked(_e);
    }
  }

  @Nonnull
  private static File deployCompiler() throws IOException {
    // Resource name is resolved relative to this class's package.
    InputStream in = CSharpCompiler.class.getResourceAsStream("csharp.exe.bin");
    Checks.checkNotNull(in, "csharp.exe.bin not found");
    try {
      File tmp = File.createTempFile("aba", "csharp.exe");
      final FileOutputStream out = new FileOutputStream(tmp);
      try {
        StreamUtil.copyStream(in, out);
      } finally {
        StreamUtil.close(out);
      }
      return tmp;
    } finally {
      StreamUtil.close(in);
    }
  }

  @Nonnull
  private static File deployCompilerConfigSafe() {
    // m_Compiler is set here, because getCompiler deploys it first.
    try {
      //noinspection ConstantConditions
      return writeAllDotNetConfig(m_Compiler);
    } catch (IOException _e) {
      throw ExceptionUtil.toUnchecked(_e);
    }
  }

  @Nonnull
  public static File writeAllDotNetConfig(@Nonnull File _Executable) throws IOException {
    // For example, "aba123csharp.exe" gets "aba123csharp.exe.config" beside it.
    File config = new File(_Executable.getAbsolutePath() + ".config");
    // Lists runtimes v4.0 and v2.0.50727 as supported, encoded as UTF-8.
    FileUtil.writeFile(config, StringUtil.toUTF8(
        "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<configuration><startup>\n<supportedRuntime version=\"v4.0\"/>\n<supportedRuntime version=\"v2.0.50727\"/>\n</startup></configuration>"));
    return config;
  }
}
