// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

/** A piece of test code that {@link TestContext} runs; a command may hand back a result. */
public abstract class TestCommand {
    private Object result;

    protected abstract void proceed() throws Throwable;

    protected void setResult(Object result) {
        this.result = result;
    }

    protected void setResult(boolean result) {
        this.result = Boolean.valueOf(result);
    }

    protected void setResult(int result) {
        this.result = Integer.valueOf(result);
    }

    public Object getResult() {
        return result;
    }
}
