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
	assertTrue("bdbstartsession(" + ssname + "):" + ses, ses > 0);
	
	// Create a statement
	int stmt = Jbdb.StatementCreate();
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

    public static Test suite() {
	return new TestSuite(testClass != null ? testClass : (testClass = loadClass("com.garrarix.jbdb.test.JbdbTest")));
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
     private static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException t) {
	    throw new NoClassDefFoundError(t.getMessage());
	}
    }
    static Class testClass;
}
