// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

/**
 * A test case whose client is set up by an environment adapter before each test and torn down after it.
 */
public abstract class AbstractRemoteTestCase extends AbstractTestCase {
    private AbstractTestEnvironmentAdapterProvider testEnvironmentAdapterProvider;
    private IClientTestEnvironmentAdapter clientAdapter;
    private boolean sessionStopExpected;

    protected AbstractRemoteTestCase() {
        super();
    }

    protected AbstractRemoteTestCase(int maxFailCount) {
        super(maxFailCount);
    }

    protected AbstractRemoteTestCase(String name) {
        super(name);
    }

    protected AbstractRemoteTestCase(String name, int maxFailCount) {
        super(name, maxFailCount);
    }

    public AbstractTestEnvironmentAdapterProvider getTestEnvironmentAdapterProvider() {
        return testEnvironmentAdapterProvider;
    }

    public void setTestEnvironmentAdapterProvider(AbstractTestEnvironmentAdapterProvider provider) {
        testEnvironmentAdapterProvider = provider;
    }

    /** Whether the test may end the session itself (then tear down does not ask it to stop). */
    protected void setSessionStopExpected(boolean expected) {
        sessionStopExpected = expected;
    }

    protected boolean isSessionStopExpected() {
        return sessionStopExpected;
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        if (testEnvironmentAdapterProvider == null) {
            throw new IllegalStateException("No test environment adapter provider set");
        }
        clientAdapter = testEnvironmentAdapterProvider.createClientTestEnvironmentAdapter();
        clientAdapter.setUpClient();
    }

    @Override
    protected void tearDown() throws Exception {
        try {
            if (clientAdapter != null && (!sessionStopExpected || TestContext.getInstance().getActiveSession() != null)) {
                clientAdapter.tearDownClient();
            }
        } finally {
            clientAdapter = null;
            super.tearDown();
        }
    }
}
