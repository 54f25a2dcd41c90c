/*
 * JUnit 3 tests that drive the Jbdb native calls against a live database whose contents are
 * assumed, such as the rows and columns of ttaad200. Each test follows the same order: start the
 * API, log on and start a session, create and prepare a statement, execute and fetch, then close
 * the statement, stop the session and log off. The logon and logoff helpers wrap the session steps
 * for most tests. main runs the suite, then prints the last native reason together with setup
 * hints when that reason is not empty.
 */
package com.garrarix.jbdb.test;

import com.garrarix.jbdb.Jbdb;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/** JUnit test for Jbdb class.
 *
 * Make sure that these conditions are met:
 * - jbdb.jar and junit.jar must be in the classpath
 * - jbdb shared library must be in the shared library path
 * - BSE environment variable must be set
 *
 */
public class JbdbTest extends TestCase {

    protected void setUp() {
    }
    protected void tearDown() {
    }

    public void testSimpleQuery() {
	// bdbinitapi
	String appname = "JbdbTest";
	assertTrue("bdbinitapi(" + appname + ")", Jbdb.bdbinitapi(appname));
	
	// bdblogon
	String user = System.getProperty("user.name");
	assertTrue("bdblogon(" + user + ")", Jbdb.bdblogon(user));
			    
	// bdbstartsession
	String ssname = "jbdb_1";
	int ses = Jbdb.bdbstartsession(ssname);
	// A session id of zero or less counts as failure.
	assertTrue("bdbstartsession(" + ssname + "):" + ses, ses > 0);
	
	// Create a statement
	int stmt = Jbdb.StatementCreate();
	// Zero is a valid statement handle, unlike a session id.
	assertTrue("StatementCreate():" + stmt, stmt >= 0);
	
	// Prepare
	String sql = "select * from ttaad200 as set with 5 rows";
	assertTrue("StatementPrepare("+ '"'+ sql + '"' + ")", Jbdb.StatementPrepare(stmt, sql, ses));

	// Execute
	assertTrue("StatementExecute()", Jbdb.StatementExecute(stmt, 0));
	
	//  Get the number of result columns
	int ncol = Jbdb.StatementNumResultCols(stmt);
	assertTrue("StatementNumResultCols():" + ncol, ncol > 0);

	// Fetch
	final int more_code = 33;
	final int no_more   = 44;
	final int error     = 55;
	int rc;

	// The loop keeps fetching while rows remain; an error fails the assert before the loop can
	// repeat, and the no_more code ends it.
	do {
	    rc = Jbdb.StatementFetch(stmt, more_code ,no_more, error);
	    assertTrue("StatementFetch()", rc != error);
	} while (rc == more_code);
	
	// Close
	assertTrue("StatementClose(" + stmt + ")", Jbdb.StatementClose(stmt));
	
	// Stop session
	assertTrue("bdbstopsession(" + ses + ")", Jbdb.bdbstopsession(ses));
	
	// Log off
	assertTrue("bdblogoff", Jbdb.bdblogoff());
    }

    /**
     * Every step is asserted, so a failure stops the test before any statement is prepared.
     */
    private int logon() {
	assertTrue("bdbinitapi", Jbdb.bdbinitapi("JbdbTest"));
	assertTrue("bdblogon", Jbdb.bdblogon(System.getProperty("user.name")));
	int ses = Jbdb.bdbstartsession("jbdb_1");
	assertTrue("bdbstartsession():" + ses, ses > 0);
	return ses;
    }
    private void logoff(int ses) {
	assertTrue("bdbstopsession(" + ses + ")", Jbdb.bdbstopsession(ses));
	assertTrue("bdblogoff", Jbdb.bdblogoff());
    }

    public void testDescribeWithParameters() {
	// The declarators run left to right, so the session is started before the statement handle is
	// created.
	int ses = logon(), stmt = Jbdb.StatementCreate();
	assertTrue("StatementPrepare()", Jbdb.StatementPrepare(stmt, "select user, name from ttaad200 where user = ?", ses));
	assertEquals("StatementNumParameters()", 1, Jbdb.StatementNumParameters(stmt));
	assertEquals("StatementGetParameterType()", 3, Jbdb.StatementGetParameterType(stmt, 1));
	assertTrue("StatementBindParameter()", Jbdb.StatementBindParameter(stmt, 1, "jan"));
	Jbdb.StatementExecute(stmt, 0);
	assertEquals("StatementFetch()", 33, Jbdb.StatementFetch(stmt, 33, 44, 55));
	assertEquals("StatementGetValue()", "jan", Jbdb.StatementGetValue(stmt, 1));
	assertEquals("StatementGetColumnName()", "name", Jbdb.StatementGetColumnName(stmt, 2));
	assertEquals("StatementGetColumnType()", 3, Jbdb.StatementGetColumnType(stmt, 2));
	assertEquals("StatementGetColumnLength()", 30, Jbdb.StatementGetColumnLength(stmt, 2));
	assertEquals("StatementGetColumnNullable()", 0, Jbdb.StatementGetColumnNullable(stmt, 1));
	assertEquals("StatementGetColumnNullable()", 1, Jbdb.StatementGetColumnNullable(stmt, 2));
	assertEquals("StatementGetColumnDepth()", 1, Jbdb.StatementGetColumnDepth(stmt, 2));
	// Columns and array elements are numbered from 1 here; the name column has depth 1, so its
	// single element is element 1.
	assertEquals("StatementGetArrayValue()", "Jan de Vries", Jbdb.StatementGetArrayValue(stmt, 2, 1));
	assertFalse("StatementValueIsNull()", Jbdb.StatementValueIsNull(stmt, 2));
	assertFalse("StatementArrayValueIsNull()", Jbdb.StatementArrayValueIsNull(stmt, 2, 1));
	// Binding a new value and executing again reuses the same prepared statement; for the guest
	// row the name is expected to be null.
	Jbdb.StatementBindParameter(stmt, 1, "guest");
	Jbdb.StatementExecute(stmt, 0);
	assertEquals("StatementFetch()", 33, Jbdb.StatementFetch(stmt, 33, 44, 55));
	assertTrue("StatementValueIsNull()", Jbdb.StatementValueIsNull(stmt, 2));
	assertTrue("StatementArrayValueIsNull()", Jbdb.StatementArrayValueIsNull(stmt, 2, 1));
	Jbdb.StatementClose(stmt);
	logoff(ses);
    }

    public void testTimeoutAndBreak() {
	int ses = logon(), stmt = Jbdb.StatementCreate();
	// The recursive count up to 100000000 runs past this timeout of 1, so the first fetch returns
	// the error code and GetReason reports the interruption.
	assertTrue("StatementSetQueryTimeout()", Jbdb.StatementSetQueryTimeout(stmt, 1));
	Jbdb.StatementPrepare(stmt, "with recursive c(x) as (select 1 union all"
		+ " select x + 1 from c where x < 100000000) select count(*) from c", ses);
	Jbdb.StatementExecute(stmt, 0);
	assertEquals("StatementFetch() after the timeout", 55, Jbdb.StatementFetch(stmt, 33, 44, 55));
	assertEquals("GetReason()", "interrupted", Jbdb.GetReason());
	Jbdb.StatementPrepare(stmt, "select * from ttaad200", ses);
	Jbdb.StatementExecute(stmt, 0);
	assertEquals("StatementFetch()", 33, Jbdb.StatementFetch(stmt, 33, 44, 55));
	// After a break, the next fetch reports no more rows instead of an error, even though the full
	// table was selected.
	assertTrue("StatementBreak()", Jbdb.StatementBreak(stmt));
	assertEquals("StatementFetch() after StatementBreak()", 44, Jbdb.StatementFetch(stmt, 33, 44, 55));
	Jbdb.StatementClose(stmt);
	logoff(ses);
    }

    public void testDictionary() {
	int ses = logon();
	// String.split takes a regex, so the separator is quoted in case it is a metacharacter such as
	// '|'.
	String sep = java.util.regex.Pattern.quote(String.valueOf(Jbdb.GetSeparator()));
	assertEquals("rditable()", 5, Jbdb.rditable("ttaad200").split(sep).length);
	assertEquals("rditablecolumn()", "ttaad200.company", Jbdb.rditablecolumn("ttaad200", 3));
	assertEquals("rdicolumn()", "1", Jbdb.rdicolumn("ttaad200.name").split(sep)[1]);
	assertEquals("rdicolumncombined()", "lang", Jbdb.rdicolumncombined("ttaad200_clng").split(sep)[1]);
	assertEquals("rdireference()", "ttaad100.comp", Jbdb.rdireference("ttaad200.company"));
	// A table that is not in the dictionary yields null, not an empty string.
	assertNull("rditable() of no table", Jbdb.rditable("ttaad999"));
	logoff(ses);
    }

    public void testDiagnostics() {
	int ses = logon(), stmt = Jbdb.StatementCreate();
	assertEquals("GetPackageCombination()", "B40c", Jbdb.GetPackageCombination());
	assertEquals("GetLanguage()", 2, Jbdb.GetLanguage());
	assertTrue("GetVersion()", Jbdb.GetVersion().length() > 0);
	// A failed prepare sets all three diagnostics, and the next successful call resets them, which
	// is checked at the following assert.
	assertFalse("StatementPrepare() of bad SQL", Jbdb.StatementPrepare(stmt, "select from", ses));
	assertTrue("diagnostics after an error", Jbdb.GetReason().length() > 0
		&& !Jbdb.GetSQLState().equals("00000") && Jbdb.GetVendorCode() != 0);
	assertTrue("StatementPrepare()", Jbdb.StatementPrepare(stmt, "select 1", ses));
	assertEquals("diagnostics after success", "|00000|0", Jbdb.GetReason() + "|" + Jbdb.GetSQLState() + "|" + Jbdb.GetVendorCode());
	assertFalse("bdblogon() of no user", Jbdb.bdblogon("nobody"));
	logoff(ses);
	// Once the session is stopped its id is rejected, but the statement handle still needs
	// closing.
	assertFalse("StatementPrepare() on a stopped session", Jbdb.StatementPrepare(stmt, "select 1", ses));
	Jbdb.StatementClose(stmt);
    }

    public static Test suite() {
	// The Class is looked up by name on the first call and kept in testClass for later calls.
	return new TestSuite(testClass != null ? testClass : (testClass = loadClass("com.garrarix.jbdb.test.JbdbTest")));
    }
    public static void main(String[] args) {
	TestRunner.run(suite());
	// Read after the run, so it reports the most recent native failure, such as a library or
	// environment problem.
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
     private static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException t) {
	    // Rethrowing as an Error keeps the checked exception out of the signature of suite.
	    throw new NoClassDefFoundError(t.getMessage());
	}
    }
    /**
     * Stays null until the first call to suite.
     */
    static Class testClass;
}
