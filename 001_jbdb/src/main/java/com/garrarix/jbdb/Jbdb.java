/*
 * Declares static native bindings to the "jbdb" shared library; every method is native and shares
 * the library's state. The static initializer loads the library and calls init before any other
 * member can be used. The methods cover API start-up, logon and logoff, sessions, dictionary
 * lookups, error and version queries, and a statement life cycle. Sessions and statements are int
 * handles returned by bdbstartsession and StatementCreate and passed back into later calls.
 */
package com.garrarix.jbdb;

/**
 * Native methods to access BaanDB.
 *
 */
public class Jbdb {

    static {
        // Resolves the platform-specific file name for "jbdb" on java.library.path; if it cannot
        // be found an UnsatisfiedLinkError is thrown and the class fails to initialize.
        System.loadLibrary("jbdb");
        // Must run after loadLibrary, since init's native code is only linked once the library is
        // loaded.
        init();
    }

    private static native void init();

    //
    // See BaanDB documentation for details.
    //

    public static native boolean bdbinitapi(String pgm_name);

    public static native boolean bdblogon(String user);

    public static native boolean bdblogoff();

    public static native int bdbstartsession(String env);

    public static native boolean bdbstopsession(int session);

    public static native String rditable(String tab);

    public static native String rdicolumncombined(String column);

    public static native String rdireference(String reference);

    public static native String rdicolumn(String reference);

    public static native String rditablecolumn(String tab, int col);

    public static native char GetSeparator();
    
    /**
     * JbdbTest prints this text when it is non-empty after its tests run.
     */
    public static native String GetReason();

    public static native String GetSQLState();

    public static native int GetVendorCode();

    public static native String GetVersion();

    public static native String GetPackageCombination();
    
    public static native int GetLanguage();
    
    public static native int StatementCreate();

    public static native boolean StatementClose(int statement);

    public static native boolean StatementSetQueryTimeout(int statement, int timeout);

    public static native boolean StatementPrepare(int statement, String sqlstm, int session);

    public static native boolean StatementExecute(int statement, int getnext);

    public static native boolean StatementBreak(int statement);

    public static native int StatementNumParameters(int statement);

    public static native boolean StatementBindParameter(int statement, int parnr, String data);

    public static native int StatementNumResultCols(int statement);

    public static native int StatementGetColumnDepth(int statement, int colnr);

    public static native String StatementGetColumnName(int statement, int colnr);

    public static native int StatementGetColumnType(int statement, int colnr);

    public static native int StatementGetColumnLength(int statement, int colnr);

    /**
     * The caller picks the three return codes. JbdbTest keeps fetching while the result equals
     * more_code and fails if it equals error.
     */
    public static native int StatementFetch(int statement, int more_code, int no_more, int error);

    public static native String StatementGetValue(int statement, int colnr);

    public static native String StatementGetArrayValue(int statement, int colnr, int arraynr);

    public static native boolean StatementValueIsNull(int statement, int colnr);

    public static native boolean StatementArrayValueIsNull(int statement, int colnr, int arraynr);

}
