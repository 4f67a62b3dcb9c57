// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

import java.util.List;

import com.ulcjava.base.client.UISession;

/**
 * Runs test commands on the test's thread and turns what they throw into a {@link ProceedException}.
 * Commands that touch Swing go through the Jemmy operators, which queue their work on the event thread.
 */
public final class TestContext {
    private static final TestContext INSTANCE = new TestContext();

    private TestContext() {
    }

    public static TestContext getInstance() {
        return INSTANCE;
    }

    /** The session the test drives: the last one started that is still running, or null. */
    public static UISession getActiveSession() {
        List<UISession> sessions = UISession.getActiveSessions();
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    private Object run(TestCommand command) {
        try {
            command.proceed();
        } catch (ProceedException e) {
            throw e;
        } catch (Throwable t) {
            throw new ProceedException(t);
        }
        return command.getResult();
    }

    public void runVoidCommand(TestCommand command) {
        run(command);
    }

    public Object runObjectCommand(TestCommand command) {
        return run(command);
    }

    public boolean runBooleanCommand(TestCommand command) {
        Object result = run(command);
        return result instanceof Boolean && ((Boolean) result).booleanValue();
    }

    public int runIntCommand(TestCommand command) {
        Object result = run(command);
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }
}
