/*
 * libSdk_v3_0: the SDK's native core behind net.sylatec.jni.Invoker.
 * Only the natives the Java code calls are implemented (shared/notes/native-spec.md).
 *
 *   jni.c       JNI helpers: strings, byte arrays, fields, enums, RsaKey objects
 *   crypto.c    AES/DES, HMAC, RSA, Base64, the config blob; the aes/aes256/des natives
 *   registry.c  servers, services, modules, config, machine key, time bias; their natives
 *   protocol.c  the web-safe request and response formats; their natives
 *   http.c      libcurl transport; http, webSafe and webSafeId
 */
#ifndef SDK_H
#define SDK_H

#include <jni.h>
#include <stddef.h>
#include <cjson/cJSON.h>

/* A byte buffer; p == NULL stands for a Java null. */
typedef struct { unsigned char *p; size_t n; } buf;

/* net.sylatec.crypto.RsaKey: Modulus, Exponent, D, P, Q, DP, DQ, InverseQ (unsigned big-endian). */
#define RSA_PARTS 8
typedef struct { buf f[RSA_PARTS]; } rsa_key;
enum { RSA_N, RSA_E, RSA_D, RSA_P, RSA_Q, RSA_DP, RSA_DQ, RSA_QI };

/* Error codes (StatusCodeUtil) and statuses the natives report. */
#define ACCESS_ERROR (-1)
#define ACCESS_NOT_DONE 0
#define ACCESS_DONE 1
#define ANALYSE_FAIL 0
#define ANALYSE_SUCCESS 1
#define ANALYSE_DEFAULT_SUCCESS 2
#define MODE_NERVER 1
#define MODE_ONLY_NULL 2
#define HTTP_GET 1

/* jni.c */
void buf_free(buf *b);
buf buf_dup(const unsigned char *p, size_t n);
char *str_dup(const char *s);
char *j_str(JNIEnv *env, jstring s);
jstring j_newstr(JNIEnv *env, const char *s);
buf j_bytes(JNIEnv *env, jbyteArray a);
jbyteArray j_newbytes(JNIEnv *env, buf b);
jobject j_new(JNIEnv *env, const char *cls);
char *jf_str(JNIEnv *env, jobject o, const char *name);
void jf_setstr(JNIEnv *env, jobject o, const char *name, const char *v);
buf jf_bytes(JNIEnv *env, jobject o, const char *name);
void jf_setbytes(JNIEnv *env, jobject o, const char *name, buf v);
jlong jf_long(JNIEnv *env, jobject o, const char *name);
void jf_setlong(JNIEnv *env, jobject o, const char *name, jlong v);
jint jf_int(JNIEnv *env, jobject o, const char *name);
jboolean jf_bool(JNIEnv *env, jobject o, const char *name);
jobject jf_obj(JNIEnv *env, jobject o, const char *name, const char *sig);
void jf_setobj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v);
void jf_setenum(JNIEnv *env, jobject o, const char *name, const char *cls, const char *codeSig, jint code);
jint j_code(JNIEnv *env, jobject e, jint dflt);
void rsa_free(rsa_key *k);
int rsa_empty(const rsa_key *k);
void rsa_copy(rsa_key *dst, const rsa_key *src);
void rsa_from_java(JNIEnv *env, jobject o, rsa_key *k);
jobject rsa_to_java(JNIEnv *env, const rsa_key *k);
int rsa_from_json(const cJSON *j, rsa_key *k);
char *json_str(const cJSON *o, const char *name);
int json_b64(const cJSON *o, const char *name, buf *out);

/* crypto.c */
char *b64_enc(buf b);
int b64_dec(const char *s, buf *out);
int sym_enc(buf key, buf plain, buf *out);
int sym_dec(buf key, buf in, buf *out);
void mac_hex(buf key, buf data, char out[65]);
int rsa_encrypt(const rsa_key *k, buf in, buf *out);
int rsa_decrypt(const rsa_key *k, buf in, buf *out);
int random_bytes(unsigned char *p, size_t n);
int blob_decode(buf data, buf key, char **json);
int blob_encode(const char *json, buf key, buf *out);
int read_path(JNIEnv *env, jstring path, buf *out);

/* registry.c */
jlong now_ms(void);
jlong server_time(void);
void set_server_time(JNIEnv *env, jlong serverMs);
char *machine_key(void);
int resolve_target(const char *target, char **url, rsa_key *svcKey, buf *srvDefKey);
void config_keys(rsa_key *rsa, buf *defKey);

/* protocol.c */
int gen_request(JNIEnv *env, jobject req, const rsa_key *pub);
jobject analyse_response(JNIEnv *env, const char *str, buf key, buf defKey, int mode, int *status);

#endif
