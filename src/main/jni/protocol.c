/* The web-safe message formats (native-spec §3.2, §3.3).
 * Request:  {"k":b64(RSA(aesKey)),"d":b64(IV||AES(aesKey,inner)),"s":hex HMAC-SHA256(aesKey, IV||ct)}
 * Response: {"d":b64(IV||AES(key,inner)),"s":hex HMAC-SHA256(key, IV||ct)} */
#include <stdlib.h>
#include <string.h>
#include <openssl/crypto.h>
#include "sdk.h"

#define CLIENT_REQUEST "net/sylatec/webSafe/ClientRequest"
#define SERVER_RESPONSE "net/sylatec/webSafe/ServerResponse"

static void add_str(cJSON *o, const char *name, const char *v)
{
    if (v) cJSON_AddStringToObject(o, name, v);
    else cJSON_AddNullToObject(o, name);
}

static jlong json_long(const cJSON *o, const char *name)
{
    const cJSON *v = cJSON_GetObjectItemCaseSensitive(o, name);
    return cJSON_IsNumber(v) ? (jlong) v->valuedouble : 0;
}

/* Seals inner JSON with key into the "d" and "s" members of env. */
static int seal(cJSON *env, buf key, const char *inner)
{
    buf plain = { (unsigned char *) inner, strlen(inner) }, ct;
    char mac[65];
    if (!sym_enc(key, plain, &ct)) return 0;
    char *d = b64_enc(ct);
    mac_hex(key, ct, mac);
    cJSON_AddStringToObject(env, "d", d);
    cJSON_AddStringToObject(env, "s", mac);
    free(d);
    buf_free(&ct);
    return 1;
}

/* Verifies the MAC and opens the sealed data; the inner JSON object, or NULL (*stage says where
 * it failed: 1 MAC, 2 AES, 3 inner JSON). */
static cJSON *unseal(buf key, buf ct, const char *sig, int *stage)
{
    char mac[65];
    buf plain;
    *stage = 1;
    if (!key.p) return NULL;
    mac_hex(key, ct, mac);
    if (strlen(sig) != 64 || CRYPTO_memcmp(mac, sig, 64) != 0) return NULL;
    *stage = 2;
    if (!sym_dec(key, ct, &plain)) return NULL;
    *stage = 3;
    cJSON *j = cJSON_ParseWithLength((const char *) plain.p, plain.n);
    buf_free(&plain);
    if (j && !cJSON_IsObject(j)) {
        cJSON_Delete(j);
        j = NULL;
    }
    return j;
}

/* Client side: fills Time (<=0), MachineKey (when needed and empty), a new AesKey and SendStr.
 * Returns 0, or the error code 5 (RSA) or 3 (AES), leaving SendStr null. */
int gen_request(JNIEnv *env, jobject req, const rsa_key *pub)
{
    unsigned char k[16];
    buf key = { k, 16 }, ek;
    int code = 3;
    jf_setstr(env, req, "SendStr", NULL);
    if (jf_long(env, req, "Time") <= 0) jf_setlong(env, req, "Time", server_time());
    char *mk = jf_str(env, req, "MachineKey");
    if (jf_bool(env, req, "IsNeedMachineKey") && (!mk || !*mk)) {
        char *g = machine_key();
        if (g) {
            free(mk);
            mk = g;
            jf_setstr(env, req, "MachineKey", mk);
        }
    }
    if (!random_bytes(k, 16)) {
        free(mk);
        return 3;
    }
    jf_setbytes(env, req, "AesKey", key);

    cJSON *in = cJSON_CreateObject(), *out = cJSON_CreateObject();
    char *v = jf_str(env, req, "Version"), *u = jf_str(env, req, "UserId");
    char *f = jf_str(env, req, "Flag"), *c = jf_str(env, req, "Content");
    add_str(in, "Version", v);
    cJSON_AddNumberToObject(in, "Time", (double) jf_long(env, req, "Time"));
    add_str(in, "UserId", u);
    add_str(in, "MachineKey", mk);
    cJSON_AddBoolToObject(in, "IsNeedMachineKey", jf_bool(env, req, "IsNeedMachineKey"));
    add_str(in, "Flag", f);
    add_str(in, "Content", c);
    char *inner = cJSON_PrintUnformatted(in);
    if (!rsa_encrypt(pub, key, &ek)) code = 5;
    else {
        char *kb = b64_enc(ek);
        cJSON_AddStringToObject(out, "k", kb);
        free(kb);
        buf_free(&ek);
        if (seal(out, key, inner)) {
            char *send = cJSON_PrintUnformatted(out);
            jf_setstr(env, req, "SendStr", send);
            free(send);
            code = 0;
        }
    }
    free(inner);
    cJSON_Delete(in);
    cJSON_Delete(out);
    free(v);
    free(u);
    free(f);
    free(c);
    free(mk);
    return code;
}

/* Opens an answer with key, then (mode not Nerver) with a different defKey; *status is the
 * ResponseAnalyseStatus code. Returns a new ServerResponse with SendStr, Time, Flag, ErrorCode,
 * Content and AnalyseStatus set. */
jobject analyse_response(JNIEnv *env, const char *str, buf key, buf defKey, int mode, int *status)
{
    jobject r = j_new(env, SERVER_RESPONSE);
    const char *err = "9";
    cJSON *e = str && *str ? cJSON_Parse(str) : NULL, *in = NULL;
    const cJSON *d = cJSON_GetObjectItemCaseSensitive(e, "d"), *s = cJSON_GetObjectItemCaseSensitive(e, "s");
    buf ct = { NULL, 0 };
    int stage;
    *status = ANALYSE_FAIL;
    jf_setstr(env, r, "SendStr", str);
    if (!str || !*str) err = "8";
    else if (cJSON_IsString(d) && cJSON_IsString(s) && b64_dec(d->valuestring, &ct)) {
        err = "10";
        if ((in = unseal(key, ct, s->valuestring, &stage))) *status = ANALYSE_SUCCESS;
        else if (mode != MODE_NERVER && defKey.p && !(key.p && key.n == defKey.n && memcmp(key.p, defKey.p, key.n) == 0)
                 && (in = unseal(defKey, ct, s->valuestring, &stage)))
            *status = ANALYSE_DEFAULT_SUCCESS;
    }
    if (in) {
        char *f = json_str(in, "Flag"), *ec = json_str(in, "ErrorCode"), *c = json_str(in, "Content");
        jf_setlong(env, r, "Time", json_long(in, "Time"));
        jf_setstr(env, r, "Flag", f);
        jf_setstr(env, r, "ErrorCode", ec ? ec : "9");
        jf_setstr(env, r, "Content", c);
        free(f);
        free(ec);
        free(c);
    } else jf_setstr(env, r, "ErrorCode", err);
    jf_setenum(env, r, "AnalyseStatus", "net/sylatec/webSafe/ResponseAnalyseStatus", "I", *status);
    cJSON_Delete(in);
    cJSON_Delete(e);
    buf_free(&ct);
    return r;
}

JNIEXPORT void JNICALL Java_net_sylatec_jni_Invoker_genClientRequestStr(JNIEnv *env, jclass c, jobject req, jint mode, jobject rsa)
{
    rsa_key k;
    if (!req) return;
    rsa_from_java(env, rsa, &k);
    gen_request(env, req, &k);
    rsa_free(&k);
}

/* Server side: a ClientRequest with ServerReceiveStatus set from Helper's codes. */
JNIEXPORT jobject JNICALL Java_net_sylatec_jni_Invoker_analyseClientRequest(JNIEnv *env, jclass c, jstring msg, jobject priv)
{
    jobject r = j_new(env, CLIENT_REQUEST);
    char *m = j_str(env, msg);
    rsa_key k;
    cJSON *e = NULL, *in = NULL;
    buf ek = { NULL, 0 }, ct = { NULL, 0 }, key = { NULL, 0 };
    const char *status;
    int stage;
    rsa_from_java(env, priv, &k);
    jf_setobj(env, r, "SendStr", "Ljava/lang/String;", msg);
    if (rsa_empty(&k) || !k.f[RSA_D].p) status = "111";
    else {
        e = m && *m ? cJSON_Parse(m) : NULL;
        const cJSON *jk = cJSON_GetObjectItemCaseSensitive(e, "k"), *jd = cJSON_GetObjectItemCaseSensitive(e, "d"),
                    *js = cJSON_GetObjectItemCaseSensitive(e, "s");
        if (!cJSON_IsString(jk) || !cJSON_IsString(jd) || !cJSON_IsString(js)
                || !b64_dec(jk->valuestring, &ek) || !b64_dec(jd->valuestring, &ct)) status = "123";
        else if (!rsa_decrypt(&k, ek, &key) || (key.n != 16 && key.n != 24 && key.n != 32)) status = "112";
        else {
            jf_setbytes(env, r, "AesKey", key);
            in = unseal(key, ct, js->valuestring, &stage);
            status = in ? "100" : stage == 1 ? "125" : stage == 2 ? "113" : "124";
        }
    }
    if (in) {
        char *fields[] = { "Version", "UserId", "MachineKey", "Flag", "Content" };
        for (int i = 0; i < 5; i++) {
            char *v = json_str(in, fields[i]);
            jf_setstr(env, r, fields[i], v);
            free(v);
        }
        jf_setlong(env, r, "Time", json_long(in, "Time"));
        (*env)->SetBooleanField(env, r, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, r), "IsNeedMachineKey", "Z"),
                                cJSON_IsTrue(cJSON_GetObjectItemCaseSensitive(in, "IsNeedMachineKey")));
    }
    jf_setstr(env, r, "ServerReceiveStatus", status);
    cJSON_Delete(in);
    cJSON_Delete(e);
    buf_free(&ek);
    buf_free(&ct);
    buf_free(&key);
    rsa_free(&k);
    free(m);
    return r;
}

/* Server side: fills SendStr (and Time when 0); a null or bad key leaves SendStr null. */
JNIEXPORT void JNICALL Java_net_sylatec_jni_Invoker_genServerResponseStr(JNIEnv *env, jclass c, jobject resp, jbyteArray aesKey)
{
    if (!resp) return;
    buf key = j_bytes(env, aesKey);
    cJSON *in = cJSON_CreateObject(), *out = cJSON_CreateObject();
    char *f = jf_str(env, resp, "Flag"), *ec = jf_str(env, resp, "ErrorCode"), *ct = jf_str(env, resp, "Content");
    if (jf_long(env, resp, "Time") == 0) jf_setlong(env, resp, "Time", now_ms());
    cJSON_AddNumberToObject(in, "Time", (double) jf_long(env, resp, "Time"));
    add_str(in, "Flag", f);
    add_str(in, "ErrorCode", ec);
    add_str(in, "Content", ct);
    char *inner = cJSON_PrintUnformatted(in), *send = NULL;
    if (seal(out, key, inner)) send = cJSON_PrintUnformatted(out);
    jf_setstr(env, resp, "SendStr", send);
    free(send);
    free(inner);
    cJSON_Delete(in);
    cJSON_Delete(out);
    free(f);
    free(ec);
    free(ct);
    buf_free(&key);
}

JNIEXPORT jobject JNICALL Java_net_sylatec_jni_Invoker_analyseSeverResponse(JNIEnv *env, jclass c, jstring msg, jbyteArray aesKey, jbyteArray defKey, jint mode)
{
    char *m = j_str(env, msg);
    buf k = j_bytes(env, aesKey), d = j_bytes(env, defKey);
    int status;
    jobject r = analyse_response(env, m, k, d, mode, &status);
    free(m);
    buf_free(&k);
    buf_free(&d);
    return r;
}
