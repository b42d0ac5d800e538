/* Crypto primitives on OpenSSL 3 EVP, the config blob, and the aes/aes256/des natives. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/core_names.h>
#include <openssl/crypto.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/param_build.h>
#include <openssl/rand.h>
#include <openssl/rsa.h>
#include "sdk.h"

/* The "default key" of the config blob, used when the caller passes none. */
static const char DEFAULT_CONFIG_SECRET[] = "Sdk_v3_0/config/default-key";

char *b64_enc(buf b)
{
    char *s = malloc(4 * ((b.n + 2) / 3) + 1);
    EVP_EncodeBlock((unsigned char *) s, b.p, b.n);
    return s;
}

int b64_dec(const char *s, buf *out)
{
    size_t len = strlen(s);
    out->p = NULL;
    out->n = 0;
    if (len % 4) return 0;
    out->p = malloc(len / 4 * 3 + 1);
    int n = EVP_DecodeBlock(out->p, (const unsigned char *) s, len);
    if (n < 0) {
        buf_free(out);
        return 0;
    }
    if (len > 0 && s[len - 1] == '=') n--;
    if (len > 1 && s[len - 2] == '=') n--;
    out->n = n;
    return 1;
}

int random_bytes(unsigned char *p, size_t n)
{
    return RAND_bytes(p, n) == 1;
}

/* One EVP pass; pkcs7 selects OpenSSL's own padding. */
static int evp_run(EVP_CIPHER *c, buf key, const unsigned char *iv, int enc, int pkcs7,
                   const unsigned char *in, size_t n, buf *out)
{
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int l1 = 0, l2 = 0, ok = 0;
    out->p = malloc(n + 32);
    out->n = 0;
    if (c && ctx && key.p && (size_t) EVP_CIPHER_get_key_length(c) == key.n
            && EVP_CipherInit_ex2(ctx, c, key.p, iv, enc, NULL)) {
        EVP_CIPHER_CTX_set_padding(ctx, pkcs7);
        ok = EVP_CipherUpdate(ctx, out->p, &l1, in, n) && EVP_CipherFinal_ex(ctx, out->p + l1, &l2);
    }
    EVP_CIPHER_CTX_free(ctx);
    if (!ok) buf_free(out);
    else out->n = l1 + l2;
    return ok;
}

static EVP_CIPHER *aes_cbc(size_t keyLen)
{
    char name[32];
    snprintf(name, sizeof name, "AES-%zu-CBC", keyLen * 8);
    return EVP_CIPHER_fetch(NULL, name, NULL);
}

/* enc(k, p) = IV(16) || AES-CBC-PKCS7(k, IV, p); the key size picks AES-128/192/256. */
int sym_enc(buf key, buf plain, buf *out)
{
    unsigned char iv[16];
    buf ct;
    EVP_CIPHER *c = aes_cbc(key.n);
    int ok = random_bytes(iv, 16) && evp_run(c, key, iv, 1, 1, plain.p, plain.n, &ct);
    EVP_CIPHER_free(c);
    if (!ok) return 0;
    out->n = 16 + ct.n;
    out->p = malloc(out->n);
    memcpy(out->p, iv, 16);
    memcpy(out->p + 16, ct.p, ct.n);
    buf_free(&ct);
    return 1;
}

int sym_dec(buf key, buf in, buf *out)
{
    if (in.n < 32 || in.n % 16) return 0;
    EVP_CIPHER *c = aes_cbc(key.n);
    int ok = evp_run(c, key, in.p, 0, 1, in.p + 16, in.n - 16, out);
    EVP_CIPHER_free(c);
    return ok;
}

/* Lowercase hex HMAC-SHA256. */
void mac_hex(buf key, buf data, char out[65])
{
    unsigned char md[32];
    unsigned int len = 0;
    HMAC(EVP_sha256(), key.p ? key.p : (const unsigned char *) "", key.n, data.p, data.n, md, &len);
    for (unsigned i = 0; i < 32; i++) sprintf(out + 2 * i, "%02x", md[i]);
    out[64] = 0;
}

static EVP_PKEY *rsa_pkey(const rsa_key *k, int priv)
{
    static const char *names[RSA_PARTS] = {
        OSSL_PKEY_PARAM_RSA_N, OSSL_PKEY_PARAM_RSA_E, OSSL_PKEY_PARAM_RSA_D,
        OSSL_PKEY_PARAM_RSA_FACTOR1, OSSL_PKEY_PARAM_RSA_FACTOR2, OSSL_PKEY_PARAM_RSA_EXPONENT1,
        OSSL_PKEY_PARAM_RSA_EXPONENT2, OSSL_PKEY_PARAM_RSA_COEFFICIENT1 };
    BIGNUM *bn[RSA_PARTS] = { 0 };
    EVP_PKEY *pk = NULL;
    int parts = 2;
    if (rsa_empty(k) || (priv && !k->f[RSA_D].p)) return NULL;
    if (priv) {
        parts = RSA_PARTS;
        for (int i = RSA_P; i < RSA_PARTS; i++)
            if (!k->f[i].p) parts = 3;
    }
    OSSL_PARAM_BLD *bld = OSSL_PARAM_BLD_new();
    for (int i = 0; i < parts; i++) {
        bn[i] = BN_bin2bn(k->f[i].p, k->f[i].n, NULL);
        OSSL_PARAM_BLD_push_BN(bld, names[i], bn[i]);
    }
    OSSL_PARAM *params = OSSL_PARAM_BLD_to_param(bld);
    EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new_from_name(NULL, "RSA", NULL);
    if (!params || !ctx || EVP_PKEY_fromdata_init(ctx) <= 0
            || EVP_PKEY_fromdata(ctx, &pk, priv ? EVP_PKEY_KEYPAIR : EVP_PKEY_PUBLIC_KEY, params) <= 0)
        pk = NULL;
    EVP_PKEY_CTX_free(ctx);
    OSSL_PARAM_free(params);
    OSSL_PARAM_BLD_free(bld);
    for (int i = 0; i < parts; i++) BN_free(bn[i]);
    return pk;
}

/* RSA PKCS#1 v1.5 with the public half (enc) or the private half (dec). */
static int rsa_run(const rsa_key *k, int enc, buf in, buf *out)
{
    EVP_PKEY *pk = rsa_pkey(k, !enc);
    EVP_PKEY_CTX *ctx = pk ? EVP_PKEY_CTX_new(pk, NULL) : NULL;
    size_t n = 0;
    int ok = ctx && (enc ? EVP_PKEY_encrypt_init(ctx) : EVP_PKEY_decrypt_init(ctx)) > 0
        && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0
        && (enc ? EVP_PKEY_encrypt(ctx, NULL, &n, in.p, in.n) : EVP_PKEY_decrypt(ctx, NULL, &n, in.p, in.n)) > 0;
    out->p = NULL;
    out->n = 0;
    if (ok) {
        out->p = malloc(n);
        ok = (enc ? EVP_PKEY_encrypt(ctx, out->p, &n, in.p, in.n) : EVP_PKEY_decrypt(ctx, out->p, &n, in.p, in.n)) > 0;
        if (ok) out->n = n;
        else buf_free(out);
    }
    EVP_PKEY_CTX_free(ctx);
    EVP_PKEY_free(pk);
    return ok;
}

int rsa_encrypt(const rsa_key *k, buf in, buf *out)
{
    return rsa_run(k, 1, in, out);
}

int rsa_decrypt(const rsa_key *k, buf in, buf *out)
{
    return rsa_run(k, 0, in, out);
}

/* Config blob: plain JSON, or IV || AES-256-CBC(SHA-256(key or the default secret), IV, json). */
static buf blob_key(buf key, unsigned char k[32])
{
    buf r = { k, 32 };
    if (key.p && key.n) EVP_Digest(key.p, key.n, k, NULL, EVP_sha256(), NULL);
    else EVP_Digest(DEFAULT_CONFIG_SECRET, strlen(DEFAULT_CONFIG_SECRET), k, NULL, EVP_sha256(), NULL);
    return r;
}

int blob_decode(buf data, buf key, char **json)
{
    unsigned char k[32];
    size_t i = 0;
    buf plain;
    *json = NULL;
    if (!data.p) return 0;
    while (i < data.n && (data.p[i] == ' ' || data.p[i] == '\t' || data.p[i] == '\r' || data.p[i] == '\n')) i++;
    if (i < data.n && data.p[i] == '{') plain = buf_dup(data.p, data.n);
    else if (!sym_dec(blob_key(key, k), data, &plain)) return 0;
    *json = malloc(plain.n + 1);
    memcpy(*json, plain.p, plain.n);
    (*json)[plain.n] = 0;
    buf_free(&plain);
    return 1;
}

int blob_encode(const char *json, buf key, buf *out)
{
    unsigned char k[32];
    buf plain = { (unsigned char *) json, strlen(json) };
    return sym_enc(blob_key(key, k), plain, out);
}

/* --- the symmetric natives: CipherMode ECB=1, CBC=2 (zero IV), CFB=3, OFB=4;
 *     PaddingMode NoPadding=0, PKCS7=1, Zeros=2, ISO10126=3 --- */

static int sym_cipher(const char *alg, buf key, int mode, int padding, int enc, buf in, buf *out)
{
    static const char *MODES[] = { NULL, "ECB", "CBC", "CFB", "OFB" };
    char name[32];
    unsigned char iv[16] = { 0 };
    out->p = NULL;
    out->n = 0;
    if (!in.p || !key.p || mode < 1 || mode > 4 || padding < 0 || padding > 3) return 0;
    if (strcmp(alg, "AES") == 0) snprintf(name, sizeof name, "AES-%zu-%s", key.n * 8, MODES[mode]);
    else snprintf(name, sizeof name, "%s-%s", alg, MODES[mode]);
    EVP_CIPHER *c = EVP_CIPHER_fetch(NULL, name, NULL);
    if (!c) return 0;
    size_t bs = EVP_CIPHER_get_block_size(c);
    buf src = in;
    if (enc && bs > 1 && (padding == 2 || padding == 3)) {
        size_t pad = padding == 2 ? (bs - in.n % bs) % bs : bs - in.n % bs;
        src.n = in.n + pad;
        src.p = calloc(1, src.n);
        memcpy(src.p, in.p, in.n);
        if (padding == 3) {
            random_bytes(src.p + in.n, pad - 1);
            src.p[src.n - 1] = (unsigned char) pad;
        }
    }
    int ok = evp_run(c, key, mode == 1 ? NULL : iv, enc, padding == 1, src.p, src.n, out);
    EVP_CIPHER_free(c);
    if (src.p != in.p) buf_free(&src);
    if (ok && !enc && bs > 1) {
        if (padding == 2) {
            while (out->n > 0 && out->p[out->n - 1] == 0) out->n--;
        } else if (padding == 3) {
            size_t pad = out->n ? out->p[out->n - 1] : 0;
            if (pad < 1 || pad > bs || pad > out->n) ok = 0;
            else out->n -= pad;
        }
        if (!ok) buf_free(out);
    }
    return ok;
}

static jbyteArray cipher_bytes(JNIEnv *env, const char *alg, jbyteArray msg, jbyteArray key,
                               jint mode, jint padding, jboolean enc)
{
    buf in = j_bytes(env, msg), k = j_bytes(env, key), out;
    jbyteArray r = NULL;
    if (sym_cipher(alg, k, mode, padding, enc, in, &out)) r = j_newbytes(env, out);
    buf_free(&in);
    buf_free(&k);
    buf_free(&out);
    return r;
}

static int read_file(const char *path, buf *out)
{
    FILE *f = path ? fopen(path, "rb") : NULL;
    long n;
    out->p = NULL;
    out->n = 0;
    if (!f) return 0;
    if (fseek(f, 0, SEEK_END) != 0 || (n = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
        fclose(f);
        return 0;
    }
    out->p = malloc(n ? n : 1);
    out->n = fread(out->p, 1, n, f);
    fclose(f);
    return out->n == (size_t) n;
}

int read_path(JNIEnv *env, jstring path, buf *out)
{
    char *p = j_str(env, path);
    int ok = read_file(p, out);
    free(p);
    return ok;
}

/* The File forms read srcPath whole and write the result to dstPath. */
static jboolean cipher_file(JNIEnv *env, const char *alg, jstring src, jstring dst, jbyteArray key,
                            jint mode, jint padding, jboolean enc)
{
    buf in, out = { NULL, 0 }, k = j_bytes(env, key);
    char *d = j_str(env, dst);
    FILE *f = NULL;
    int ok = read_path(env, src, &in) && sym_cipher(alg, k, mode, padding, enc, in, &out)
        && d && (f = fopen(d, "wb")) != NULL && fwrite(out.p, 1, out.n, f) == out.n;
    if (f && fclose(f) != 0) ok = 0;
    buf_free(&in);
    buf_free(&out);
    buf_free(&k);
    free(d);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_net_sylatec_jni_Invoker_aes(JNIEnv *env, jclass c, jbyteArray m, jbyteArray k, jint mode, jint pad, jboolean enc)
{
    return cipher_bytes(env, "AES", m, k, mode, pad, enc);
}

JNIEXPORT jbyteArray JNICALL Java_net_sylatec_jni_Invoker_aes256(JNIEnv *env, jclass c, jbyteArray m, jbyteArray k, jint mode, jint pad, jboolean enc)
{
    return cipher_bytes(env, "AES-256", m, k, mode, pad, enc);
}

JNIEXPORT jbyteArray JNICALL Java_net_sylatec_jni_Invoker_des(JNIEnv *env, jclass c, jbyteArray m, jbyteArray k, jint mode, jint pad, jboolean enc)
{
    return cipher_bytes(env, "DES", m, k, mode, pad, enc);
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_aesFile(JNIEnv *env, jclass c, jstring s, jstring d, jbyteArray k, jint mode, jint pad, jboolean enc)
{
    return cipher_file(env, "AES", s, d, k, mode, pad, enc);
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_aes256File(JNIEnv *env, jclass c, jstring s, jstring d, jbyteArray k, jint mode, jint pad, jboolean enc)
{
    return cipher_file(env, "AES-256", s, d, k, mode, pad, enc);
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_desFile(JNIEnv *env, jclass c, jstring s, jstring d, jbyteArray k, jint mode, jint pad, jboolean enc)
{
    return cipher_file(env, "DES", s, d, k, mode, pad, enc);
}
