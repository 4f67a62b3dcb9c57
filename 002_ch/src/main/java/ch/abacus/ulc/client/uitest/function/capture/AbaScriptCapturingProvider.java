/*
 * Factory hooks that plug the Aba variants into script capturing: the constant formatter, the
 * replay type info, the reference identifier and the capturer itself. The reference identifier is
 * built on constantFormatter() from the base class, so it uses the formatter that
 * createConstantFormatter supplies.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.AbaConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Body;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IConstantFormatter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ITypeInfo;

public class AbaScriptCapturingProvider extends ScriptCapturingProvider
{

    @Override
    protected IConstantFormatter createConstantFormatter()
    {
        return new AbaConstantFormatter();
    }

    @Override
    protected ITypeInfo createTypeInfo()
    {
        return new AbaReplayTypeInfo();
    }

    @Override
    protected IReferenceIdentifier createReferenceIdentifier(IUnknownReporter _unknownReporter)
    {
        return new AbaReferenceIdentifier(constantFormatter(), _unknownReporter);
    }

    /**
     * Body, identifier and controller pass straight through to AbaScriptCapturer, whose create
     * picks the Aba-specific component capturers.
     */
    @Override
    protected IScriptCapturer createScriptCapturer(Body _body, IReferenceIdentifier _referenceIdentifer, IScriptCaptureController _controller)
    {
        return new AbaScriptCapturer(_body, _referenceIdentifer, _controller);
    }
}
