/* JNI helpers. Strings cross as real UTF-8 (String.getBytes / new String), not modified UTF-8. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "sdk.h"

void buf_free(buf *b)
{
    free(b->p);
    b->p = NULL;
    b->n = 0;
}

buf buf_dup(const unsigned char *p, size_t n)
{
    buf b = { NULL, 0 };
    if (p) {
        b.p = malloc(n ? n : 1);
        memcpy(b.p, p, n);
        b.n = n;
    }
    return b;
}

char *str_dup(const char *s)
{
    return s ? strdup(s) : NULL;
}

char *j_str(JNIEnv *env, jstring s)
{
    if (!s) return NULL;
    jclass c = (*env)->FindClass(env, "java/lang/String");
    jmethodID m = (*env)->GetMethodID(env, c, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray a = (*env)->CallObjectMethod(env, s, m, (*env)->NewStringUTF(env, "UTF-8"));
    buf b = j_bytes(env, a);
    char *r = malloc(b.n + 1);
    memcpy(r, b.p, b.n);
    r[b.n] = 0;
    buf_free(&b);
    return r;
}

jstring j_newstr(JNIEnv *env, const char *s)
{
    if (!s) return NULL;
    jclass c = (*env)->FindClass(env, "java/lang/String");
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", "([BLjava/lang/String;)V");
    buf b = { (unsigned char *) s, strlen(s) };
    return (*env)->NewObject(env, c, m, j_newbytes(env, b), (*env)->NewStringUTF(env, "UTF-8"));
}

buf j_bytes(JNIEnv *env, jbyteArray a)
{
    buf b = { NULL, 0 };
    if (!a) return b;
    b.n = (*env)->GetArrayLength(env, a);
    b.p = malloc(b.n ? b.n : 1);
    (*env)->GetByteArrayRegion(env, a, 0, b.n, (jbyte *) b.p);
    return b;
}

jbyteArray j_newbytes(JNIEnv *env, buf b)
{
    if (!b.p) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, b.n);
    (*env)->SetByteArrayRegion(env, a, 0, b.n, (const jbyte *) b.p);
    return a;
}

jobject j_new(JNIEnv *env, const char *cls)
{
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

static jfieldID fid(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

char *jf_str(JNIEnv *env, jobject o, const char *name)
{
    return j_str(env, (*env)->GetObjectField(env, o, fid(env, o, name, "Ljava/lang/String;")));
}

void jf_setstr(JNIEnv *env, jobject o, const char *name, const char *v)
{
    (*env)->SetObjectField(env, o, fid(env, o, name, "Ljava/lang/String;"), j_newstr(env, v));
}

buf jf_bytes(JNIEnv *env, jobject o, const char *name)
{
    return j_bytes(env, (*env)->GetObjectField(env, o, fid(env, o, name, "[B")));
}

void jf_setbytes(JNIEnv *env, jobject o, const char *name, buf v)
{
    (*env)->SetObjectField(env, o, fid(env, o, name, "[B"), j_newbytes(env, v));
}

jlong jf_long(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetLongField(env, o, fid(env, o, name, "J"));
}

void jf_setlong(JNIEnv *env, jobject o, const char *name, jlong v)
{
    (*env)->SetLongField(env, o, fid(env, o, name, "J"), v);
}

jint jf_int(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetIntField(env, o, fid(env, o, name, "I"));
}

jboolean jf_bool(JNIEnv *env, jobject o, const char *name)
{
    return (*env)->GetBooleanField(env, o, fid(env, o, name, "Z"));
}

jobject jf_obj(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetObjectField(env, o, fid(env, o, name, sig));
}

void jf_setobj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v)
{
    (*env)->SetObjectField(env, o, fid(env, o, name, sig), v);
}

/* Sets an enum field from its code through the enum's static valueOf(code). */
void jf_setenum(JNIEnv *env, jobject o, const char *name, const char *cls, const char *codeSig, jint code)
{
    char sig[160], fsig[160];
    snprintf(sig, sizeof sig, "(%s)L%s;", codeSig, cls);
    snprintf(fsig, sizeof fsig, "L%s;", cls);
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", sig);
    jobject e = codeSig[0] == 'B' ? (*env)->CallStaticObjectMethod(env, c, m, (jbyte) code)
                                  : (*env)->CallStaticObjectMethod(env, c, m, code);
    jf_setobj(env, o, name, fsig, e);
}

/* The getCode() of an enum constant, or dflt for null. */
jint j_code(JNIEnv *env, jobject e, jint dflt)
{
    if (!e) return dflt;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, e), "getCode", "()I");
    return (*env)->CallIntMethod(env, e, m);
}

static const char *RSA_FIELDS[RSA_PARTS] = { "Modulus", "Exponent", "D", "P", "Q", "DP", "DQ", "InverseQ" };
static const char *RSA_JSON[RSA_PARTS] = { "modulus", "exponent", "d", "p", "q", "dp", "dq", "inverseQ" };

void rsa_free(rsa_key *k)
{
    for (int i = 0; i < RSA_PARTS; i++) buf_free(&k->f[i]);
}

int rsa_empty(const rsa_key *k)
{
    return !k->f[RSA_N].p || !k->f[RSA_E].p;
}

void rsa_copy(rsa_key *dst, const rsa_key *src)
{
    for (int i = 0; i < RSA_PARTS; i++) dst->f[i] = buf_dup(src->f[i].p, src->f[i].n);
}

void rsa_from_java(JNIEnv *env, jobject o, rsa_key *k)
{
    memset(k, 0, sizeof *k);
    if (!o) return;
    for (int i = 0; i < RSA_PARTS; i++) k->f[i] = jf_bytes(env, o, RSA_FIELDS[i]);
}

jobject rsa_to_java(JNIEnv *env, const rsa_key *k)
{
    if (rsa_empty(k)) return NULL;
    jobject o = j_new(env, "net/sylatec/crypto/RsaKey");
    for (int i = 0; i < RSA_PARTS; i++) jf_setbytes(env, o, RSA_FIELDS[i], k->f[i]);
    return o;
}

/* RsaKeyJsonAdapter's object of Base64 members; null or absent gives an empty key. 0 on a bad member. */
int rsa_from_json(const cJSON *j, rsa_key *k)
{
    memset(k, 0, sizeof *k);
    if (!j || cJSON_IsNull(j)) return 1;
    if (!cJSON_IsObject(j)) return 0;
    for (int i = 0; i < RSA_PARTS; i++)
        if (!json_b64(j, RSA_JSON[i], &k->f[i])) {
            rsa_free(k);
            return 0;
        }
    return 1;
}

/* A string member, copied; NULL when absent, null or not a string. */
char *json_str(const cJSON *o, const char *name)
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, name);
    return cJSON_IsString(v) ? str_dup(v->valuestring) : NULL;
}

/* A Base64 member into out (left null when absent or null); 0 when it is not valid Base64. */
int json_b64(const cJSON *o, const char *name, buf *out)
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, name);
    out->p = NULL;
    out->n = 0;
    if (!v || cJSON_IsNull(v)) return 1;
    return cJSON_IsString(v) && b64_dec(v->valuestring, out);
}
