/* Transport on libcurl: http, the two webSafe forms and webSafeId (native-spec §3.4 to §3.6). */
#include <stdlib.h>
#include <string.h>
#include <curl/curl.h>
#include <openssl/provider.h>
#include "sdk.h"

#define HTTP_CTX "Lnet/sylatec/webSafe/HttpCtx;"
#define WS_HTTP_CTX "Lnet/sylatec/webSafe/WsHttpCtx;"
#define FORM "Content-Type: application/x-www-form-urlencoded"
#define JSON "Content-Type: application/json; charset=utf-8"

typedef struct { int ok; long status; buf body; jlong elapsed; } http_result;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    curl_global_init(CURL_GLOBAL_DEFAULT);
    /* single DES lives in the legacy provider; loading one provider by hand needs the default too */
    OSSL_PROVIDER_load(NULL, "legacy");
    OSSL_PROVIDER_load(NULL, "default");
    return JNI_VERSION_1_6;
}

static size_t on_data(char *p, size_t size, size_t n, void *ud)
{
    buf *b = ud;
    b->p = realloc(b->p, b->n + size * n + 1);
    memcpy(b->p + b->n, p, size * n);
    b->n += size * n;
    b->p[b->n] = 0;
    return size * n;
}

/* GET sends url?data (or &data), anything else POSTs data as the body with the given type.
 * An HttpCtx gives Timeout in ms (<=0: 30000) and Agent. */
static http_result http_do(JNIEnv *env, const char *url, int mode, const char *data, const char *type, jobject ctx)
{
    http_result res = { 0, 0, { NULL, 0 }, 0 };
    CURL *c = curl_easy_init();
    struct curl_slist *hdr = NULL;
    char *full = NULL, *agent = ctx ? jf_str(env, ctx, "Agent") : NULL;
    jint timeout = ctx ? jf_int(env, ctx, "Timeout") : 0;
    if (!c || !url) {
        curl_easy_cleanup(c);
        free(agent);
        return res;
    }
    if (mode == HTTP_GET && data && *data) {
        full = malloc(strlen(url) + strlen(data) + 2);
        sprintf(full, "%s%c%s", url, strchr(url, '?') ? '&' : '?', data);
    } else if (mode != HTTP_GET) {
        hdr = curl_slist_append(NULL, type);
        curl_easy_setopt(c, CURLOPT_HTTPHEADER, hdr);
        curl_easy_setopt(c, CURLOPT_POSTFIELDS, data ? data : "");
    }
    curl_easy_setopt(c, CURLOPT_URL, full ? full : url);
    curl_easy_setopt(c, CURLOPT_TIMEOUT_MS, (long) (timeout > 0 ? timeout : 30000));
    curl_easy_setopt(c, CURLOPT_NOSIGNAL, 1L);
    if (agent) curl_easy_setopt(c, CURLOPT_USERAGENT, agent);
    curl_easy_setopt(c, CURLOPT_WRITEFUNCTION, on_data);
    curl_easy_setopt(c, CURLOPT_WRITEDATA, &res.body);
    jlong t0 = now_ms();
    res.ok = curl_easy_perform(c) == CURLE_OK;
    res.elapsed = now_ms() - t0;
    if (res.ok) {
        curl_easy_getinfo(c, CURLINFO_RESPONSE_CODE, &res.status);
        if (!res.body.p) res.body.p = calloc(1, 1);
    } else buf_free(&res.body);
    curl_slist_free_all(hdr);
    curl_easy_cleanup(c);
    free(full);
    free(agent);
    return res;
}

static void report(JNIEnv *env, jobject r, int access, long status, jlong elapsed)
{
    jf_setenum(env, r, "AccessStatus", "net/sylatec/webSafe/HttpAccessStatus", "B", access);
    jf_setenum(env, r, "Status", "net/sylatec/webSafe/HttpStatus", "I", status);
    jf_setlong(env, r, "ElapsedTime", elapsed);
}

/* A ServerResponse for a local failure: ErrorCode code, AnalyseStatus Fail. */
static jobject failed(JNIEnv *env, const char *code, int access, long status, jlong elapsed)
{
    jobject r = j_new(env, "net/sylatec/webSafe/ServerResponse");
    jf_setstr(env, r, "ErrorCode", code);
    jf_setenum(env, r, "AnalyseStatus", "net/sylatec/webSafe/ResponseAnalyseStatus", "I", ANALYSE_FAIL);
    report(env, r, access, status, elapsed);
    return r;
}

/* Curl failure: Error and "12"; non-200: Done and "12"; a 200 is analysed with key, then defKey,
 * and a good answer's Time sets the server time. */
static jobject finish(JNIEnv *env, http_result *res, buf key, buf defKey, int mode)
{
    int status;
    jobject r;
    if (!res->ok) return failed(env, "12", ACCESS_ERROR, 0, res->elapsed);
    if (res->status != 200) r = failed(env, "12", ACCESS_DONE, res->status, res->elapsed);
    else {
        r = analyse_response(env, (const char *) res->body.p, key, defKey, mode, &status);
        if (status != ANALYSE_FAIL && jf_long(env, r, "Time") > 0) set_server_time(env, jf_long(env, r, "Time"));
        report(env, r, ACCESS_DONE, res->status, res->elapsed);
    }
    buf_free(&res->body);
    return r;
}

/* webSafe(ClientRequest) and webSafeId: the service's registered RSA key wins over the caller's,
 * which wins over the config's. */
static jobject ws_request(JNIEnv *env, jstring target, jobject req, jobject ctx, jint httpMode, jobject rsa)
{
    char *t = j_str(env, target), *url = NULL;
    rsa_key svcKey = { 0 }, callKey = { 0 }, cfgKey = { 0 };
    buf srvDef = { NULL, 0 }, cfgDef = { NULL, 0 }, wsDef = { NULL, 0 };
    jobject ws = ctx ? jf_obj(env, ctx, "WsHttp", WS_HTTP_CTX) : NULL;
    jobject http = ws ? jf_obj(env, ws, "Http", HTTP_CTX) : NULL;
    int mode = ctx ? j_code(env, jf_obj(env, ctx, "DefaultValueModeMode", "Lnet/sylatec/webSafe/SdkDefaultValueMode;"), MODE_ONLY_NULL)
                   : MODE_ONLY_NULL;
    jobject r;
    int code;
    rsa_from_java(env, rsa, &callKey);
    config_keys(&cfgKey, &cfgDef);
    if (!req || !resolve_target(t, &url, &svcKey, &srvDef)) r = failed(env, "1", ACCESS_NOT_DONE, 0, 0);
    else {
        const rsa_key *k = !rsa_empty(&svcKey) ? &svcKey : !rsa_empty(&callKey) ? &callKey : &cfgKey;
        if (rsa_empty(k)) r = failed(env, "4", ACCESS_NOT_DONE, 0, 0);
        else if ((code = gen_request(env, req, k)) != 0) r = failed(env, code == 5 ? "5" : "3", ACCESS_NOT_DONE, 0, 0);
        else {
            char *send = jf_str(env, req, "SendStr"), *data = send;
            buf key = jf_bytes(env, req, "AesKey");
            if (httpMode == HTTP_GET) {
                char *esc = curl_easy_escape(NULL, send, 0);
                data = malloc(strlen(esc) + 6);
                sprintf(data, "data=%s", esc);
                curl_free(esc);
            }
            http_result res = http_do(env, url, httpMode, data, JSON, http);
            if (ws) wsDef = jf_bytes(env, ws, "DefaultAesKey");
            r = finish(env, &res, key, wsDef.p ? wsDef : srvDef.p ? srvDef : cfgDef, mode);
            if (data != send) free(data);
            free(send);
            buf_free(&key);
        }
    }
    rsa_free(&svcKey);
    rsa_free(&callKey);
    rsa_free(&cfgKey);
    buf_free(&srvDef);
    buf_free(&cfgDef);
    buf_free(&wsDef);
    free(url);
    free(t);
    return r;
}

JNIEXPORT jobject JNICALL
Java_net_sylatec_jni_Invoker_webSafe__Ljava_lang_String_2Lnet_sylatec_webSafe_ClientRequest_2Lnet_sylatec_webSafe_SdkWsHttpCtx_2ILnet_sylatec_crypto_RsaKey_2(
        JNIEnv *env, jclass c, jstring url, jobject req, jobject ctx, jint httpMode, jobject rsa)
{
    return ws_request(env, url, req, ctx, httpMode, rsa);
}

JNIEXPORT jobject JNICALL Java_net_sylatec_jni_Invoker_webSafeId(JNIEnv *env, jclass c, jstring id, jobject req, jobject ctx, jint httpMode, jobject rsa)
{
    return ws_request(env, id, req, ctx, httpMode, rsa);
}

/* The simple form: send goes out unchanged, the answer opens with aesKey (else ctx.DefaultAesKey),
 * falling back to ctx.DefaultAesKey. */
JNIEXPORT jobject JNICALL
Java_net_sylatec_jni_Invoker_webSafe__Ljava_lang_String_2Ljava_lang_String_2Lnet_sylatec_webSafe_WsHttpCtx_2I_3B(
        JNIEnv *env, jclass c, jstring target, jstring send, jobject ctx, jint httpMode, jbyteArray aesKey)
{
    char *t = j_str(env, target), *s = j_str(env, send), *url = NULL;
    buf key = j_bytes(env, aesKey), def = ctx ? jf_bytes(env, ctx, "DefaultAesKey") : (buf) { NULL, 0 }, srvDef;
    rsa_key svcKey;
    jobject r;
    if (!(key.p ? key : def).p || !resolve_target(t, &url, &svcKey, &srvDef)) r = failed(env, "1", ACCESS_NOT_DONE, 0, 0);
    else {
        http_result res = http_do(env, url, httpMode, s, FORM, ctx ? jf_obj(env, ctx, "Http", HTTP_CTX) : NULL);
        r = finish(env, &res, key.p ? key : def, def, MODE_ONLY_NULL);
        rsa_free(&svcKey);
        buf_free(&srvDef);
    }
    buf_free(&key);
    buf_free(&def);
    free(url);
    free(t);
    free(s);
    return r;
}

/* A plain HTTP call: GET sends Url?Param, POST sends Param as a form; fills Result, Status,
 * ElapsedTime and AccessStatus. */
JNIEXPORT void JNICALL Java_net_sylatec_jni_Invoker_http(JNIEnv *env, jclass c, jobject h, jobject ctx, jint httpMode)
{
    if (!h) return;
    char *url = jf_str(env, h, "Url"), *param = jf_str(env, h, "Param");
    http_result res = http_do(env, url, httpMode, param, FORM, ctx);
    jf_setbytes(env, h, "Result", res.body);
    jf_setenum(env, h, "Status", "net/sylatec/webSafe/HttpStatus", "I", res.ok ? res.status : 0);
    jf_setlong(env, h, "ElapsedTime", res.elapsed);
    jf_setenum(env, h, "AccessStatus", "net/sylatec/webSafe/HttpAccessStatus", "B", res.ok ? ACCESS_DONE : ACCESS_ERROR);
    buf_free(&res.body);
    free(url);
    free(param);
}
