/* The registry and config store: servers, services, modules, config, machine key, server time. */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "sdk.h"

#define BUILTIN_SDK_VERSION "3.0"

typedef struct { char *id, *baseUrl; buf defKey; } server_t;
typedef struct { char *id, *serverId, *servletPath; rsa_key rsa; } service_t;
typedef struct { char *name, *className; } module_t;

/* Global state; requests run on several threads, so every access holds M. */
static pthread_mutex_t M = PTHREAD_MUTEX_INITIALIZER;
static struct {
    server_t *servers;
    size_t nServers;
    service_t *services;
    size_t nServices;
    module_t *modules;
    size_t nModules;
    char *uid, *sdkVersion;
    rsa_key rsa;
    buf defKey;
    char *machineKey;
    char *currentServer;
    jlong timeBias;
} S;

static server_t *find_server(const char *id)
{
    for (size_t i = 0; id && i < S.nServers; i++)
        if (strcmp(S.servers[i].id, id) == 0) return &S.servers[i];
    return NULL;
}

static service_t *find_service(const char *id)
{
    for (size_t i = 0; id && i < S.nServices; i++)
        if (strcmp(S.services[i].id, id) == 0) return &S.services[i];
    return NULL;
}

static module_t *find_module(const char *name)
{
    for (size_t i = 0; name && i < S.nModules; i++)
        if (strcmp(S.modules[i].name, name) == 0) return &S.modules[i];
    return NULL;
}

/* Upserts a Server JSON {"id","baseUrl","defaultAesKey"} by id and makes it the current server. */
static int put_server(const cJSON *j)
{
    char *id = json_str(j, "id");
    buf key;
    if (!id || !json_b64(j, "defaultAesKey", &key)) {
        free(id);
        return 0;
    }
    server_t *s = find_server(id);
    if (!s) {
        S.servers = realloc(S.servers, (S.nServers + 1) * sizeof *S.servers);
        s = &S.servers[S.nServers++];
    } else {
        free(s->id);
        free(s->baseUrl);
        buf_free(&s->defKey);
    }
    s->id = id;
    s->baseUrl = json_str(j, "baseUrl");
    s->defKey = key;
    free(S.currentServer);
    S.currentServer = str_dup(id);
    return 1;
}

/* Upserts a Service JSON {"id","serverId","servletPath","rsaKey"}; no serverId binds it to dfltServer. */
static int put_service(const cJSON *j, const char *dfltServer)
{
    char *id = json_str(j, "id");
    rsa_key k;
    if (!id || !rsa_from_json(cJSON_GetObjectItemCaseSensitive(j, "rsaKey"), &k)) {
        free(id);
        return 0;
    }
    service_t *s = find_service(id);
    if (!s) {
        S.services = realloc(S.services, (S.nServices + 1) * sizeof *S.services);
        s = &S.services[S.nServices++];
    } else {
        free(s->id);
        free(s->serverId);
        free(s->servletPath);
        rsa_free(&s->rsa);
    }
    s->id = id;
    s->serverId = json_str(j, "serverId");
    if (!s->serverId) s->serverId = str_dup(dfltServer);
    s->servletPath = json_str(j, "servletPath");
    s->rsa = k;
    return 1;
}

/* Upserts a Module JSON {"name","className"} by name. */
static int put_module(const cJSON *j)
{
    char *name = json_str(j, "name");
    if (!name) return 0;
    module_t *m = find_module(name);
    if (!m) {
        S.modules = realloc(S.modules, (S.nModules + 1) * sizeof *S.modules);
        m = &S.modules[S.nModules++];
    } else {
        free(m->name);
        free(m->className);
    }
    m->name = name;
    m->className = json_str(j, "className");
    return 1;
}

/* Decodes a blob (plain or encrypted JSON) into a parsed JSON object, or NULL. */
static cJSON *decode(JNIEnv *env, buf data, jbyteArray key)
{
    buf k = j_bytes(env, key);
    char *json = NULL;
    cJSON *j = blob_decode(data, k, &json) ? cJSON_Parse(json) : NULL;
    if (j && !cJSON_IsObject(j)) {
        cJSON_Delete(j);
        j = NULL;
    }
    free(json);
    buf_free(&k);
    return j;
}

static void set_str(char **dst, const cJSON *j, const char *name)
{
    if (cJSON_GetObjectItemCaseSensitive(j, name)) {
        free(*dst);
        *dst = json_str(j, name);
    }
}

/* Applies each member a ConfigFile JSON has: servers first, then services (bound by default to
 * the last server of the list), then modules. */
static int apply_config(const cJSON *j)
{
    const cJSON *it, *v;
    int ok = 1;
    rsa_key k;
    buf b;
    set_str(&S.uid, j, "uid");
    set_str(&S.sdkVersion, j, "sdkVersion");
    if ((v = cJSON_GetObjectItemCaseSensitive(j, "rsaKey"))) {
        if ((ok = rsa_from_json(v, &k))) {
            rsa_free(&S.rsa);
            S.rsa = k;
        }
    }
    if (cJSON_GetObjectItemCaseSensitive(j, "defaultAesKey")) {
        if (json_b64(j, "defaultAesKey", &b)) {
            buf_free(&S.defKey);
            S.defKey = b;
        } else ok = 0;
    }
    cJSON_ArrayForEach(it, cJSON_GetObjectItemCaseSensitive(j, "servers"))
        ok &= put_server(it);
    cJSON_ArrayForEach(it, cJSON_GetObjectItemCaseSensitive(j, "services"))
        ok &= put_service(it, S.currentServer);
    cJSON_ArrayForEach(it, cJSON_GetObjectItemCaseSensitive(j, "modules"))
        ok &= put_module(it);
    return ok;
}

static jboolean set_config(JNIEnv *env, buf data, jbyteArray key)
{
    cJSON *j = decode(env, data, key);
    int ok = 0;
    if (j) {
        pthread_mutex_lock(&M);
        ok = apply_config(j);
        pthread_mutex_unlock(&M);
        cJSON_Delete(j);
    }
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_registerServer(JNIEnv *env, jclass c, jbyteArray data, jbyteArray key)
{
    buf d = j_bytes(env, data);
    cJSON *j = decode(env, d, key);
    int ok;
    pthread_mutex_lock(&M);
    ok = j && put_server(j);
    if (!ok) {
        /* bad data registers nothing, and no later service binds to the previous server */
        free(S.currentServer);
        S.currentServer = NULL;
    }
    pthread_mutex_unlock(&M);
    cJSON_Delete(j);
    buf_free(&d);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_registerService(JNIEnv *env, jclass c, jbyteArray data, jbyteArray key)
{
    buf d = j_bytes(env, data);
    cJSON *j = decode(env, d, key);
    int ok;
    pthread_mutex_lock(&M);
    ok = j && put_service(j, S.currentServer);
    pthread_mutex_unlock(&M);
    cJSON_Delete(j);
    buf_free(&d);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_setSdkConfig(JNIEnv *env, jclass c, jbyteArray data, jbyteArray key)
{
    buf d = j_bytes(env, data);
    jboolean ok = set_config(env, d, key);
    buf_free(&d);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_setSdkConfigFromFile(JNIEnv *env, jclass c, jstring path, jbyteArray key)
{
    buf d;
    jboolean ok = read_path(env, path, &d) ? set_config(env, d, key) : JNI_FALSE;
    buf_free(&d);
    return ok;
}

/* Returns the encrypted blob of the JSON; writes no file. */
JNIEXPORT jbyteArray JNICALL Java_net_sylatec_jni_Invoker_saveConfig(JNIEnv *env, jclass c, jstring json, jbyteArray key)
{
    char *s = j_str(env, json);
    buf k = j_bytes(env, key), out = { NULL, 0 };
    jbyteArray r = s && blob_encode(s, k, &out) ? j_newbytes(env, out) : NULL;
    free(s);
    buf_free(&k);
    buf_free(&out);
    return r;
}

JNIEXPORT jobject JNICALL Java_net_sylatec_jni_Invoker_getServer(JNIEnv *env, jclass c, jstring id)
{
    char *k = j_str(env, id);
    jobject r = NULL;
    pthread_mutex_lock(&M);
    server_t *s = find_server(k);
    if (s) {
        r = j_new(env, "net/sylatec/sdk/config/Server");
        jf_setstr(env, r, "Id", s->id);
        jf_setstr(env, r, "BaseUrl", s->baseUrl);
        jf_setbytes(env, r, "DefaultAesKey", s->defKey);
    }
    pthread_mutex_unlock(&M);
    free(k);
    return r;
}

JNIEXPORT jobject JNICALL Java_net_sylatec_jni_Invoker_getService(JNIEnv *env, jclass c, jstring id)
{
    char *k = j_str(env, id);
    jobject r = NULL;
    pthread_mutex_lock(&M);
    service_t *s = find_service(k);
    if (s) {
        r = j_new(env, "net/sylatec/sdk/config/Service");
        jf_setstr(env, r, "Id", s->id);
        jf_setstr(env, r, "ServerId", s->serverId);
        jf_setstr(env, r, "ServletPath", s->servletPath);
        jf_setobj(env, r, "RsaKey", "Lnet/sylatec/crypto/RsaKey;", rsa_to_java(env, &s->rsa));
    }
    pthread_mutex_unlock(&M);
    free(k);
    return r;
}

JNIEXPORT jobject JNICALL Java_net_sylatec_jni_Invoker_getModule(JNIEnv *env, jclass c, jstring name)
{
    char *k = j_str(env, name);
    jobject r = NULL;
    pthread_mutex_lock(&M);
    module_t *m = find_module(k);
    if (m) {
        r = j_new(env, "net/sylatec/sdk/config/Module");
        jf_setstr(env, r, "Name", m->name);
        jf_setstr(env, r, "ClassName", m->className);
    }
    pthread_mutex_unlock(&M);
    free(k);
    return r;
}

static jstring get_string(JNIEnv *env, char *const *v, const char *dflt)
{
    pthread_mutex_lock(&M);
    jstring r = j_newstr(env, *v ? *v : dflt);
    pthread_mutex_unlock(&M);
    return r;
}

JNIEXPORT jstring JNICALL Java_net_sylatec_jni_Invoker_getSdkVersion(JNIEnv *env, jclass c)
{
    return get_string(env, &S.sdkVersion, BUILTIN_SDK_VERSION);
}

JNIEXPORT jstring JNICALL Java_net_sylatec_jni_Invoker_getUid(JNIEnv *env, jclass c)
{
    return get_string(env, &S.uid, NULL);
}

/* The channel id is the uid of a channel config; no caller ever loads one, so there is none. */
JNIEXPORT jstring JNICALL Java_net_sylatec_jni_Invoker_getChannelId(JNIEnv *env, jclass c)
{
    return NULL;
}

JNIEXPORT jstring JNICALL Java_net_sylatec_jni_Invoker_getMachineKey(JNIEnv *env, jclass c)
{
    return get_string(env, &S.machineKey, NULL);
}

JNIEXPORT jboolean JNICALL Java_net_sylatec_jni_Invoker_setMachineKey(JNIEnv *env, jclass c, jstring key)
{
    char *k = j_str(env, key);
    pthread_mutex_lock(&M);
    free(S.machineKey);
    S.machineKey = k;
    pthread_mutex_unlock(&M);
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_net_sylatec_jni_Invoker_getServerTime(JNIEnv *env, jclass c)
{
    return server_time();
}

/* --- used by the protocol and transport --- */

jlong now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    return (jlong) t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

jlong server_time(void)
{
    pthread_mutex_lock(&M);
    jlong bias = S.timeBias;
    pthread_mutex_unlock(&M);
    return now_ms() + bias;
}

/* Learns the bias from a server's time and mirrors it into Helper.TimeBias. */
void set_server_time(JNIEnv *env, jlong serverMs)
{
    jlong bias = serverMs - now_ms();
    pthread_mutex_lock(&M);
    S.timeBias = bias;
    pthread_mutex_unlock(&M);
    jclass h = (*env)->FindClass(env, "net/sylatec/webSafe/Helper");
    (*env)->SetStaticLongField(env, h, (*env)->GetStaticFieldID(env, h, "TimeBias", "J"), bias);
}

char *machine_key(void)
{
    pthread_mutex_lock(&M);
    char *k = str_dup(S.machineKey);
    pthread_mutex_unlock(&M);
    return k;
}

/* A target with "://" is a URL; otherwise a service id, resolved to
 * trimRight(server.baseUrl, '/') + '/' + (servletPath or id), with copies of the service's RSA key
 * and the server's default AES key. Returns 0 for an unknown service or server. */
int resolve_target(const char *target, char **url, rsa_key *svcKey, buf *srvDefKey)
{
    memset(svcKey, 0, sizeof *svcKey);
    srvDefKey->p = NULL;
    srvDefKey->n = 0;
    *url = NULL;
    if (!target) return 0;
    if (strstr(target, "://")) {
        *url = str_dup(target);
        return 1;
    }
    pthread_mutex_lock(&M);
    service_t *sv = find_service(target);
    server_t *sr = sv ? find_server(sv->serverId) : NULL;
    if (sr && sr->baseUrl) {
        const char *path = sv->servletPath ? sv->servletPath : sv->id;
        size_t n = strlen(sr->baseUrl);
        while (n > 0 && sr->baseUrl[n - 1] == '/') n--;
        *url = malloc(n + strlen(path) + 2);
        memcpy(*url, sr->baseUrl, n);
        (*url)[n] = '/';
        strcpy(*url + n + 1, path);
        rsa_copy(svcKey, &sv->rsa);
        *srvDefKey = buf_dup(sr->defKey.p, sr->defKey.n);
    }
    pthread_mutex_unlock(&M);
    return *url != NULL;
}

/* Copies of the config's RSA key and default AES key. */
void config_keys(rsa_key *rsa, buf *defKey)
{
    pthread_mutex_lock(&M);
    rsa_copy(rsa, &S.rsa);
    *defKey = buf_dup(S.defKey.p, S.defKey.n);
    pthread_mutex_unlock(&M);
}
