/* A stand-in for BaanDB, which can't be had here: the API of bdb.h on an in-memory SQLite
   database, made by bdbinitapi from the environment $BSE/tables.sql. */
#include <sqlite3.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "bdb.h"

#define MAX 64
#define TABLE "(substr(?1, 1, instr(?1, '.') - 1))"
#define COLUMN "substr(?1, instr(?1, '.') + 1)"

static sqlite3 *db;
static char reason[512], state[6] = "00000", package[32], version[64], *result;
static int vendor, language, logged, sessions[MAX];
static struct statement { int used, timeout, rc; time_t end; sqlite3_stmt *st; } stm[MAX];

static void ok(void) { *reason = 0; strcpy(state, "00000"); vendor = 0; }

static int fail(int code, const char *why, const char *arg) {
    sqlite3_snprintf(sizeof reason, reason, why, arg);
    strcpy(state, "HY000");
    vendor = code;
    return 0;
}

static int opened(int session) {
    return session > 0 && session < MAX && sessions[session] ? (ok(), 1) : fail(SQLITE_MISUSE, "%s", "no such session");
}

static int check(int rc) {
    return rc == SQLITE_OK || rc == SQLITE_ROW || rc == SQLITE_DONE ? (ok(), 1) : fail(rc, "%s", sqlite3_errmsg(db));
}

/* the first row's text of sql, with ?1 the name and ?2 n; NULL where there is none */
static const char *dict(const char *sql, const char *name, int n) {
    sqlite3_stmt *st;
    sqlite3_free(result);
    result = NULL;
    if (sqlite3_prepare_v2(db, sql, -1, &st, NULL) == SQLITE_OK) {
        sqlite3_bind_text(st, 1, name, -1, SQLITE_STATIC);
        sqlite3_bind_int(st, 2, n);
        if (sqlite3_step(st) == SQLITE_ROW && sqlite3_column_text(st, 0))
            result = sqlite3_mprintf("%s", sqlite3_column_text(st, 0));
        sqlite3_finalize(st);
    }
    return result ? (ok(), result) : (fail(SQLITE_NOTFOUND, "%s: not found", name), NULL);
}

void init(void) { sqlite3_initialize(); }

int bdbinitapi(const char *appName) {
    const char *bse = getenv("BSE");
    char *path, *sql;
    FILE *f;
    long n;
    int rc;
    sqlite3_close_v2(db);
    db = NULL;
    logged = 0;
    memset(sessions, 0, sizeof sessions);
    if (!bse) return fail(SQLITE_CANTOPEN, "%s", "BSE is not set");
    path = sqlite3_mprintf("%s/tables.sql", bse);
    f = fopen(path, "r");
    sqlite3_free(path);
    if (!f) return fail(SQLITE_CANTOPEN, "%s/tables.sql can't be read", bse);
    fseek(f, 0, SEEK_END);
    n = ftell(f);
    rewind(f);
    sql = sqlite3_malloc(n + 1);
    sql[fread(sql, 1, n, f)] = 0;
    fclose(f);
    sqlite3_open(":memory:", &db);
    rc = sqlite3_exec(db, sql, NULL, NULL, NULL);
    sqlite3_free(sql);
    return check(rc);
}

int bdblogon(const char *userName) {
    if (!db) return fail(SQLITE_MISUSE, "%s", "bdbinitapi first");
    if (!dict("select pacc || '|' || lang from ttaad200 where user = ?1", userName, 0)) return 0;
    sscanf(result, "%31[^|]|%d", package, &language);
    return logged = 1;
}

int bdblogoff(void) { ok(); logged = 0; return 1; }

int bdbstartsession(const char *application) {
    int n;
    if (!logged) return fail(SQLITE_MISUSE, "%s", "not logged on");
    for (n = 1; n < MAX && sessions[n]; n++);
    if (n == MAX) return fail(SQLITE_FULL, "%s", "too many sessions");
    ok();
    return sessions[n] = n;
}

int bdbstopsession(int session) {
    if (!opened(session)) return 0;
    sessions[session] = 0;
    return 1;
}

const char *rditable(const char *table) {
    return dict("select group_concat(name, '|') from pragma_table_info(?1)", table, 0);
}

const char *rdicolumncombined(const char *index) {
    return dict("select group_concat(name, '|') from pragma_index_info(?1)", index, 0);
}

const char *rdireference(const char *column) {
    return dict("select \"table\" || '.' || \"to\" from pragma_foreign_key_list" TABLE " where \"from\" = " COLUMN, column, 0);
}

const char *rdicolumn(const char *column) {
    return dict("select type || '|' || not \"notnull\" from pragma_table_info" TABLE " where name = " COLUMN, column, 0);
}

const char *rditablecolumn(const char *table, int column) {
    return dict("select ?1 || '.' || name from pragma_table_info(?1) where cid = ?2 - 1", table, column);
}

char GetSeparator(void) { return '|'; }
const char *GetReason(void) { return reason; }
const char *GetSQLState(void) { return state; }
int GetVendorCode(void) { return vendor; }
const char *GetPackageCombination(void) { return package; }
int GetLanguage(void) { return language; }

const char *GetVersion(void) {
    return sqlite3_snprintf(sizeof version, version, "BaanDB stand-in on SQLite %s", sqlite3_libversion());
}

int StatementCreate(void) {
    int h;
    for (h = 0; h < MAX && stm[h].used; h++);
    if (h == MAX) return fail(SQLITE_FULL, "%s", "too many statements") - 1;
    ok();
    stm[h].used = 1;
    return h;
}

int StatementClose(int handle) {
    ok();
    sqlite3_finalize(stm[handle].st);
    memset(&stm[handle], 0, sizeof stm[handle]);
    return 1;
}

int StatementSetQueryTimeout(int handle, int seconds) { ok(); stm[handle].timeout = seconds; return 1; }

int StatementPrepare(int handle, const char *sql, int session) {
    struct statement *s = &stm[handle];
    const char *p = strstr(sql, "as set with ");
    char *q;
    int n, len = 0, rc;
    if (!opened(session)) return 0;
    if (p) sscanf(p, "as set with %d rows%n", &n, &len);
    q = len ? sqlite3_mprintf("%.*slimit %d%s", (int) (p - sql), sql, n, p + len) : sqlite3_mprintf("%s", sql);
    sqlite3_finalize(s->st);
    s->rc = SQLITE_OK;
    rc = sqlite3_prepare_v2(db, q, -1, &s->st, NULL);
    sqlite3_free(q);
    return check(rc);
}

/* a statement that still runs after its timeout stops */
static int late(void *p) {
    struct statement *s = p;
    return s->timeout && time(NULL) > s->end;
}

static void step(struct statement *s) {
    sqlite3_progress_handler(db, 1000, late, s);
    s->rc = sqlite3_step(s->st);
    sqlite3_progress_handler(db, 0, NULL, NULL);
}

/* SQLite has one isolation level: the argument is taken and left. A query runs at its fetches. */
int StatementExecute(int handle, int isolation) {
    struct statement *s = &stm[handle];
    sqlite3_reset(s->st);
    s->end = time(NULL) + s->timeout;
    if (sqlite3_column_count(s->st)) s->rc = SQLITE_ROW;
    else step(s);
    return check(s->rc);
}

int StatementBreak(int handle) {
    ok();
    sqlite3_reset(stm[handle].st);
    stm[handle].rc = SQLITE_DONE;
    return 1;
}

int StatementNumParameters(int handle) { ok(); return sqlite3_bind_parameter_count(stm[handle].st); }

int StatementGetParameterType(int handle, int parameter) { ok(); return SQLITE_TEXT; }

int StatementBindParameter(int handle, int parameter, const char *value) {
    sqlite3_reset(stm[handle].st);
    return check(sqlite3_bind_text(stm[handle].st, parameter, value, -1, SQLITE_TRANSIENT));
}

int StatementNumResultCols(int handle) { ok(); return sqlite3_column_count(stm[handle].st); }

int StatementGetColumnDepth(int handle, int column) { ok(); return 1; }

const char *StatementGetColumnName(int handle, int column) { ok(); return sqlite3_column_name(stm[handle].st, column - 1); }

int StatementGetColumnType(int handle, int column) { ok(); return sqlite3_column_type(stm[handle].st, column - 1); }

int StatementGetColumnLength(int handle, int column) {
    const char *type = sqlite3_column_decltype(stm[handle].st, column - 1), *p = type ? strchr(type, '(') : NULL;
    ok();
    return p ? atoi(p + 1) : 0;
}

int StatementGetColumnNullable(int handle, int column) {
    sqlite3_stmt *st = stm[handle].st;
    const char *table = sqlite3_column_table_name(st, column - 1);
    int notnull = 0;
    if (table) sqlite3_table_column_metadata(db, sqlite3_column_database_name(st, column - 1), table,
                                             sqlite3_column_origin_name(st, column - 1), NULL, NULL, &notnull, NULL, NULL);
    ok();
    return !notnull;
}

int StatementFetch(int handle, int more_code, int no_more, int error) {
    struct statement *s = &stm[handle];
    if (s->rc == SQLITE_ROW) step(s);
    return !check(s->rc) ? error : s->rc == SQLITE_ROW ? more_code : no_more;
}

const char *StatementGetValue(int handle, int column) { ok(); return (const char *) sqlite3_column_text(stm[handle].st, column - 1); }

const char *StatementGetArrayValue(int handle, int column, int array_element) {
    return array_element == 1 ? StatementGetValue(handle, column) : (ok(), NULL);
}

int StatementValueIsNull(int handle, int column) { return StatementGetColumnType(handle, column) == SQLITE_NULL; }

int StatementArrayValueIsNull(int handle, int column, int array_element) {
    return array_element != 1 || StatementValueIsNull(handle, column);
}
