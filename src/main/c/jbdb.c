/* The native library jbdb: the JNI functions of com.garrarix.jbdb.Jbdb, each calling
   the BaanDB function of the same name (bdb.h). */
#include <jni.h>
#include "bdb.h"

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_garrarix_jbdb_Jbdb_##name
#define ENV JNIEnv *env, jclass cls
#define STR(c) str(env, c)

/* a native of no argument, of one int or of two ints; out converts the result */
#define NATIVE0(type, name, out) JNI(type, name)(ENV) { return out(name()); }
#define NATIVE1(type, name, out) JNI(type, name)(ENV, jint a) { return out(name(a)); }
#define NATIVE2(type, name, out) JNI(type, name)(ENV, jint a, jint b) { return out(name(a, b)); }

/* calls call with the jstring s as the UTF-8 characters u, released after the call */
#define UTF(type, call) \
    const char *u = (*env)->GetStringUTFChars(env, s, NULL); \
    type r = call; \
    (*env)->ReleaseStringUTFChars(env, s, u); \
    return r

static jstring str(JNIEnv *env, const char *c) {
    return c ? (*env)->NewStringUTF(env, c) : NULL;
}

JNI(void, init)(ENV) { init(); }

JNI(jboolean, bdbinitapi)(ENV, jstring s) { UTF(jboolean, bdbinitapi(u)); }
JNI(jboolean, bdblogon)(ENV, jstring s) { UTF(jboolean, bdblogon(u)); }
NATIVE0(jboolean, bdblogoff, )
JNI(jint, bdbstartsession)(ENV, jstring s) { UTF(jint, bdbstartsession(u)); }
NATIVE1(jboolean, bdbstopsession, )

JNI(jstring, rditable)(ENV, jstring s) { UTF(jstring, STR(rditable(u))); }
JNI(jstring, rdicolumncombined)(ENV, jstring s) { UTF(jstring, STR(rdicolumncombined(u))); }
JNI(jstring, rdireference)(ENV, jstring s) { UTF(jstring, STR(rdireference(u))); }
JNI(jstring, rdicolumn)(ENV, jstring s) { UTF(jstring, STR(rdicolumn(u))); }
JNI(jstring, rditablecolumn)(ENV, jstring s, jint i) { UTF(jstring, STR(rditablecolumn(u, i))); }

NATIVE0(jchar, GetSeparator, )
NATIVE0(jstring, GetReason, STR)
NATIVE0(jstring, GetSQLState, STR)
NATIVE0(jint, GetVendorCode, )
NATIVE0(jstring, GetVersion, STR)
NATIVE0(jstring, GetPackageCombination, STR)
NATIVE0(jint, GetLanguage, )

NATIVE0(jint, StatementCreate, )
NATIVE1(jboolean, StatementClose, )
NATIVE2(jboolean, StatementSetQueryTimeout, )
JNI(jboolean, StatementPrepare)(ENV, jint h, jstring s, jint session) { UTF(jboolean, StatementPrepare(h, u, session)); }
NATIVE2(jboolean, StatementExecute, )
NATIVE1(jboolean, StatementBreak, )
NATIVE1(jint, StatementNumParameters, )
NATIVE2(jint, StatementGetParameterType, )
JNI(jboolean, StatementBindParameter)(ENV, jint h, jint p, jstring s) { UTF(jboolean, StatementBindParameter(h, p, u)); }

NATIVE1(jint, StatementNumResultCols, )
NATIVE2(jint, StatementGetColumnDepth, )
NATIVE2(jstring, StatementGetColumnName, STR)
NATIVE2(jint, StatementGetColumnType, )
NATIVE2(jint, StatementGetColumnLength, )
NATIVE2(jint, StatementGetColumnNullable, )
JNI(jint, StatementFetch)(ENV, jint h, jint more_code, jint no_more, jint error) { return StatementFetch(h, more_code, no_more, error); }

NATIVE2(jstring, StatementGetValue, STR)
JNI(jstring, StatementGetArrayValue)(ENV, jint h, jint c, jint a) { return STR(StatementGetArrayValue(h, c, a)); }
NATIVE2(jboolean, StatementValueIsNull, )
JNI(jboolean, StatementArrayValueIsNull)(ENV, jint h, jint c, jint a) { return StatementArrayValueIsNull(h, c, a); }
