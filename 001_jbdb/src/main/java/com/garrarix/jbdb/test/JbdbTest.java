/*
 * A JUnit 3 test that runs one query end to end through Jbdb. It initializes the API and logs on
 * as the current OS user. It then starts session "jbdb_1", creates, prepares and executes a
 * statement, and fetches until no more rows are reported. Finally it closes the statement, stops
 * the session and logs off, in reverse order of acquisition. main runs the suite, then prints
 * Jbdb.GetReason with setup hints if that text is non-empty.
 */
package com.garrarix.jbdb.test;

import com.garrarix.jbdb.Jbdb;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * JUnit tests for test driver Jbdb.
 *
 */
public class JbdbTest extends TestCase {

    /**
     * Cached by suite() on its first call so the class is looked up by name only once.
     */
    static Class testClass;  // see suite()

    protected void setUp() {
        // nothing here
    }

    protected void tearDown() {
        // nothing here
    }

    public void testSimpleQuery() {
        
        String appname = "JbdbTest";
        assertTrue("bdbinitapi(" + appname + ")",
                Jbdb.bdbinitapi(appname));

        String logonname = System.getProperty("user.name");
        assertTrue("bdblogon(" + logonname + ")",
                Jbdb.bdblogon(logonname));

        String env = "jbdb_1";
        int session = Jbdb.bdbstartsession(env);
        // Sessions must be positive, while a statement handle of 0 is accepted below.
        assertTrue("bdbstartsession(" + env + "):" + session, session > 0);

        int statement = Jbdb.StatementCreate();
        assertTrue("StatementCreate():" + statement, statement >= 0);

        String sql = "select * from ttaad200 as set with 5 rows";
        assertTrue("StatementPrepare(\"" + sql + "\")",
                Jbdb.StatementPrepare(statement, sql, session));

        assertTrue("StatementExecute()",
                Jbdb.StatementExecute(statement, 0));

        int columns = Jbdb.StatementNumResultCols(statement);
        assertTrue("StatementNumResultCols():" + columns, columns > 0);

        // Arbitrary values that only need to be distinct, so the fetch result tells which case
        // occurred.
        int more_code = 33;
        int no_more = 44;
        int error = 55;
        int rc;
        // For example, returns of 33 then 33 then 44 fetch three times and leave the loop. A
        // return of 55 fails the assertion at once.
        do {
            rc = Jbdb.StatementFetch(statement, more_code, no_more, error);
            assertTrue("StatementFetch()", rc != error);
        } while (rc == more_code);

        assertTrue("StatementClose(" + statement + ")",
                Jbdb.StatementClose(statement));

        assertTrue("bdbstopsession(" + session + ")",
                Jbdb.bdbstopsession(session));

        assertTrue("bdblogoff", Jbdb.bdblogoff());

    }

    public static Test suite() {
        // The assignment inside the conditional fills the cache on the first call, and later calls
        // reuse it.
        return new TestSuite(testClass == null
                ? testClass = loadClass("com.garrarix.jbdb.test.JbdbTest")
                : testClass);
    }

    public static void main(String[] args) {
        TestRunner.run(suite());

        String reason = Jbdb.GetReason();
        if (reason != null && reason.length() > 0) {
            System.err.println(reason);
            System.err.println();
            System.err.println("Make sure that these conditions are met:");
            System.err.println("- jbdb.jar and junit.jar must be in the classpath");
            System.err.println("- jbdb shared library must be in the shared library path");
            System.err.println("- BSE environment variable must be set");
            System.err.println();
        }
    }

    static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error so callers such as suite() need not declare the checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
