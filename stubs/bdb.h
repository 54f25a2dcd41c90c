/* A stand-in for BaanDB, which can't be had here: the C API that jbdb calls, run on SQLite (bdb.c).
   Booleans are ints; columns, parameters and array elements count from 1. */
void init(void);

int bdbinitapi(const char *appName);
int bdblogon(const char *userName);
int bdblogoff(void);
int bdbstartsession(const char *application);
int bdbstopsession(int session);

const char *rditable(const char *table);
const char *rdicolumncombined(const char *index);
const char *rdireference(const char *column);
const char *rdicolumn(const char *column);
const char *rditablecolumn(const char *table, int column);

char GetSeparator(void);
const char *GetReason(void);
const char *GetSQLState(void);
int GetVendorCode(void);
const char *GetVersion(void);
const char *GetPackageCombination(void);
int GetLanguage(void);

int StatementCreate(void);
int StatementClose(int handle);
int StatementSetQueryTimeout(int handle, int seconds);
int StatementPrepare(int handle, const char *sql, int session);
int StatementExecute(int handle, int isolation);
int StatementBreak(int handle);
int StatementNumParameters(int handle);
int StatementGetParameterType(int handle, int parameter);
int StatementBindParameter(int handle, int parameter, const char *value);
int StatementNumResultCols(int handle);
int StatementGetColumnDepth(int handle, int column);
const char *StatementGetColumnName(int handle, int column);
int StatementGetColumnType(int handle, int column);
int StatementGetColumnLength(int handle, int column);
int StatementGetColumnNullable(int handle, int column);
int StatementFetch(int handle, int more_code, int no_more, int error);
const char *StatementGetValue(int handle, int column);
const char *StatementGetArrayValue(int handle, int column, int array_element);
int StatementValueIsNull(int handle, int column);
int StatementArrayValueIsNull(int handle, int column, int array_element);
