package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ITypeInfo;

/**
 * UIProxy-level capture support.
 */
public interface IScriptCapturingProvider {

    /**
     * @return {@link ITypeInfo} providing type information.
     */
    ITypeInfo typeInfo();

    /**
     * @return {@link IConstantFormatter} to format constants in generated code.
     */
    IConstantFormatter constantFormatter();

    /**
     * Create the {@link IScriptCapturer} used to fill the provided root body.
     *
     * @param _rootBody
     *            body to record into
     * @param _controller
     *            {@link IScriptCaptureController} which is allowed to open and
     *            close capturing.
     * @param _ureporter
     *            {@link IUnknownReporter} to notify if an {@link ICallable} has
     *            never been seen before.
     * @return new {@link IScriptCapturer} instance for _rootBody.
     */
    IScriptCapturer createScriptCapturer(Body _rootBody, IScriptCaptureController _controller, IUnknownReporter _ureporter);

    /** write _body to _output */
    void writeTo(Body _body, ISourceCodeWriter _output);
}
