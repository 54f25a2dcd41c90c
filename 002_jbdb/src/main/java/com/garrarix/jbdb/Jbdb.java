/*
 * Declares the static native entry points of the jbdb shared library, in groups for logon and
 * sessions, data dictionary lookups, diagnostics and prepared statements, with the library loaded
 * and init called once when the class is first initialized. A session id from bdbstartsession is
 * passed to StatementPrepare, and the int handle from StatementCreate identifies the statement in
 * every later Statement call. Dictionary results come back as strings whose fields are joined by
 * the character from GetSeparator.
 */
package com.garrarix.jbdb;

/**
 * Class Jbdb provides access to the Native JNI
 * interface.
 *
 */
public class Jbdb {
    static {
        // The library has to be loaded before init is called, because init is itself native and is
        // resolved from this library; if loading fails, the class cannot be initialized and no
        // method here can be used.
        System.loadLibrary("jbdb");
        init();
    };

    // Initialize
    private static native void init();

    // bdb functions
    public static native boolean bdbinitapi(String appName);
    public static native boolean bdblogon(String userName);
    public static native boolean bdblogoff();
    /**
     * Returns an int session id; the tests treat only values above zero as success.
     */
    public static native int bdbstartsession(String application);
    public static native boolean bdbstopsession(int session);

    // scm functions
    public static native String rditable(String dbmLine);
    public static native String rdicolumncombined(String table);
    public static native String rdireference(String table);
    public static native String rdicolumn(String dbmLine);
    public static native String rditablecolumn(String table, int column);

    // db functions
    public static native char GetSeparator();
    public static native String GetReason();
    public static native String GetSQLState();
    public static native int GetVendorCode();
    public static native String GetVersion();
    public static native String GetPackageCombination();
    public static native int GetLanguage();

    // statement functions
    public static native int     StatementCreate();
    public static native boolean StatementClose(int handle);
    public static native boolean StatementSetQueryTimeout(int handle, int timeout);
    public static native boolean StatementPrepare(int handle, String sql, int session_id);
    public static native boolean StatementExecute(int handle, int isolation);
    public static native boolean StatementBreak(int handle);
    public static native int     StatementNumParameters(int handle);
    public static native int     StatementGetParameterType(int handle, int parameter);
    public static native boolean StatementBindParameter(int handle, int parameter, String value);

    public static native int     StatementNumResultCols(int handle);
    public static native int     StatementGetColumnDepth(int handle, int column);
    public static native String  StatementGetColumnName(int handle, int column);
    public static native int     StatementGetColumnType(int handle, int column);
    public static native int     StatementGetColumnLength(int handle, int column);
    public static native int     StatementGetColumnNullable(int handle, int column);
    /**
     * The caller picks the three result codes, so they only need to be distinct: with 33, 44 and
     * 55 the tests expect 33 when a row is ready, 44 when no rows remain and 55 on failure.
     */
    public static native int     StatementFetch(int handle, int more_code, int no_more, int error);

    public static native String  StatementGetValue(int handle, int column);
    public static native String  StatementGetArrayValue(int handle, int column, int array_element);
    public static native boolean StatementValueIsNull(int handle, int column);
    public static native boolean StatementArrayValueIsNull(int handle, int column, int array_element);

}
