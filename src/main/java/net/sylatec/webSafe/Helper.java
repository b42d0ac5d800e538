package net.sylatec.webSafe;

import java.nio.charset.Charset;

import net.sylatec.crypto.RsaKey;
import net.sylatec.jni.Invoker;

/**
 * 通讯助手
 */
public class Helper {
    //region const
    public final static long MAX_TIME_BIAS = 5 * 60 * 1000;

    /**
     * Status codes are kept as strings and must be compared with equals, not ==. "100" is the only
     * success value; the rest are failure reasons.
     */
    public final static String SUCCESS = "100";
    public final static String NO_RSA_KEY = "111";
    public final static String RSA_DECRYPTO_ERROR = "112";
    public final static String AES_DECRYPTO_ERROR = "113";
    public final static String PARAM_FORMAT_ERROR = "123";
    public final static String PARAM_ANALYSE_ERROR = "124";
    public final static String SIGN_VERIFY_ERROR = "125";

    /**
     * Resolved once at class load time. UTF-8 is always available in the JVM, so this cannot
     * throw.
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    //endregion

    //region var
    public static long TimeBias;
    //endregion

    //region webSafe（使用 ws 鉴权通讯）

    /**
     * webSafe（使用 ws 鉴权通讯）
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param mode     Http 发送模型
     * @param rsaKey   RSA
     * @param wsHttpCtx API 通讯上下文，为 null 时使用默认上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafe(String url, ClientRequest send, HttpMode mode, RsaKey rsaKey, SdkWsHttpCtx wsHttpCtx){
        // A null context falls back to the shared default rather than failing. The mode, however,
        // is dereferenced here and must be non-null.
        ServerResponse resp = Invoker.webSafe(url, send, wsHttpCtx != null ? wsHttpCtx : SdkWsHttpCtx.getDefault(), mode.getCode(), rsaKey);
        // If the server returns a null or empty Flag, the request's Flag is copied back. This lets
        // the caller still match the response to its request. A non-empty server Flag is never
        // overwritten.
        if(resp != null && send != null && (resp.Flag == null || "".equals(resp.Flag))) resp.Flag = send.Flag;
        return resp;
    }

    /**
     * webSafe（使用 ws 鉴权通讯） ： POST
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafePost(String url, ClientRequest send, RsaKey rsaKey, SdkWsHttpCtx wsHttpCtx){
        // This is the POST form of the webSafe overload above; the null-context fallback still
        // applies.
        return webSafe(url, send, HttpMode.Post, rsaKey, wsHttpCtx);
    }

    /**
     * webSafe（使用 ws 鉴权通讯） ： Get
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGet(String url, ClientRequest send, RsaKey rsaKey, SdkWsHttpCtx wsHttpCtx){
        // This is the GET form of the webSafe overload above; the null-context fallback still
        // applies.
        return webSafe(url, send, HttpMode.Get, rsaKey, wsHttpCtx);
    }

    //region base
    /**
     * webSafe（使用 ws 鉴权通讯）
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param mode     Http 发送模型
     * @param rsaKey   RSA
     * @return webSafe API Response
     */
    public static ServerResponse webSafe(String url, ClientRequest send, HttpMode mode, RsaKey rsaKey){
        // Always uses the shared default context, so settings changed on that instance affect
        // every call.
        return webSafe(url, send, mode, rsaKey, SdkWsHttpCtx.getDefault());
    }

    /**
     * webSafe（使用 ws 鉴权通讯） ： POST
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @return webSafe API Response
     */
    public static ServerResponse webSafePost(String url, ClientRequest send, RsaKey rsaKey){
        // POST with the shared default context.
        return webSafe(url, send, HttpMode.Post, rsaKey);
    }

    /**
     * webSafe（使用 ws 鉴权通讯） ： Get
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGet(String url, ClientRequest send, RsaKey rsaKey){
        // GET with the shared default context.
        return webSafe(url, send, HttpMode.Get, rsaKey);
    }

    /**
     * webSafe（使用 ws 鉴权通讯）
     *
     * @param url      ws 请求地址
     * @param send     接口参数
     * @param mode     Http 发送模型
     * @return webSafe API Response
     */
    public static ServerResponse webSafe(String url, ClientRequest send, HttpMode mode){
        // Passes a null RsaKey; the native layer decides what a missing key means.
        return webSafe(url, send, mode, null);
    }

    /**
     * webSafePost（使用 ws 鉴权通讯） ： POST
     *
     * @param url      ws 请求地址
     * @param send     接口参数
     * @return webSafe API Response
     */
    public static ServerResponse webSafePost(String url, ClientRequest send){
        // POST with no RSA key and the default context.
        return webSafe(url, send, HttpMode.Post);
    }

    /**
     * webSafe（使用 ws 鉴权通讯） ： Get
     *
     * @param url      ws 请求地址
     * @param send     接口参数
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGet(String url, ClientRequest send){
        // GET with no RSA key and the default context.
        return webSafe(url, send, HttpMode.Get);
    }
    //endregion
    //endregion

    //region webSafe - string（使用 ws 鉴权通讯）

    /**
     * webSafe - string（使用 ws 鉴权通讯）
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param mode     Http 发送模型
     * @param aesKey   ws Api AES KEY
     * @param wsHttpCtx API 通讯上下文，为 null 时使用默认上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafe(String url, String send, HttpMode mode, byte[] aesKey, WsHttpCtx wsHttpCtx){
        // This string variant goes to the same native entry point with a raw AES key instead of a
        // ClientRequest. Unlike the ClientRequest variant, it never backfills Flag, because no
        // request Flag is available.
        return Invoker.webSafe(url, send, wsHttpCtx != null ? wsHttpCtx : WsHttpCtx.getDefault(), mode.getCode(), aesKey);
    }

    /**
     * webSafe - string（使用 ws 鉴权通讯） ： Post
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param aesKey   ws Api AES KEY
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafePost(String url, String send, byte[] aesKey, WsHttpCtx wsHttpCtx){
        // POST form of the string variant; a null context still falls back to the default.
        return webSafe(url, send, HttpMode.Post, aesKey, wsHttpCtx);
    }

    /**
     * webSafe - string（使用 ws 鉴权通讯） ： Get
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param aesKey   ws Api AES KEY
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGet(String url, String send, byte[] aesKey, WsHttpCtx wsHttpCtx){
        // GET form of the string variant; a null context still falls back to the default.
        return webSafe(url, send, HttpMode.Get, aesKey, wsHttpCtx);
    }
    //region base
    /**
     * webSafe - string（使用 ws 鉴权通讯）
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param mode     Http 发送模型
     * @param aesKey   ws Api AES KEY
     * @return webSafe API Response
     */
    public static ServerResponse webSafe(String url, String send, HttpMode mode, byte[] aesKey){
        // Uses the shared default WsHttpCtx, not SdkWsHttpCtx, because this path takes no SDK
        // default-value mode.
        return webSafe(url, send, mode, aesKey, WsHttpCtx.getDefault());
    }

    /**
     * webSafe - string（使用 ws 鉴权通讯） ： Post
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param aesKey   ws Api AES KEY
     * @return webSafe API Response
     */
    public static ServerResponse webSafePost(String url, String send, byte[] aesKey){
        // POST with the default WsHttpCtx.
        return webSafe(url, send, HttpMode.Post, aesKey);
    }

    /**
     * webSafe - string（使用 ws 鉴权通讯） ： Get
     *
     * @param url      ws 请求地址
     * @param send     Post 参数
     * @param aesKey   ws Api AES KEY
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGet(String url, String send, byte[] aesKey){
        // GET with the default WsHttpCtx.
        return webSafe(url, send, HttpMode.Get, aesKey);
    }
    //endregion
    //endregion

    //region webSafeByServiceId（使用 ws 鉴权通讯）
    /**
     * webSafeByServiceId：POST
     *
     * @param serviceId ServiceId
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafePostByServiceId(String serviceId, ClientRequest send, RsaKey rsaKey, SdkWsHttpCtx wsHttpCtx){
        // Addresses the target by serviceId instead of a URL. The null context falls back to the
        // default in the base method.
        return webSafeByServiceId(serviceId, send, HttpMode.Post, rsaKey, wsHttpCtx);
    }

    /**
     * webSafeByServiceId：Get
     *
     * @param serviceId ServiceId
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGetByServiceId(String serviceId, ClientRequest send, RsaKey rsaKey, SdkWsHttpCtx wsHttpCtx){
        // GET form of the serviceId call.
        return webSafeByServiceId(serviceId, send, HttpMode.Get, rsaKey, wsHttpCtx);
    }
    //region base
    /**
     * webSafeByServiceId
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param sendMode Http 发送模型
     * @param rsaKey   RSA
     * @param wsHttpCtx API 通讯上下文，为 null 时使用默认上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafeByServiceId(String serviceId, ClientRequest send, HttpMode sendMode, RsaKey rsaKey, SdkWsHttpCtx wsHttpCtx){
        // Same shape as webSafe, but routed through the serviceId entry point.
        ServerResponse resp = Invoker.webSafeId(serviceId, send, wsHttpCtx != null ? wsHttpCtx : SdkWsHttpCtx.getDefault(), sendMode.getCode(), rsaKey);
        // The same Flag backfill as webSafe. It is kept identical so that both addressing styles
        // return a Flag the same way.
        if(resp != null && send != null && (resp.Flag == null || "".equals(resp.Flag))) resp.Flag = send.Flag;
        return resp;
    }

    /**
     * webSafeByServiceId
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param sendMode Http 发送模型
     * @param rsaKey   RSA
     * @return webSafe API Response
     */
    public static ServerResponse webSafeByServiceId(String serviceId, ClientRequest send, HttpMode sendMode, RsaKey rsaKey){
        // Always uses the shared default SDK context.
        return webSafeByServiceId(serviceId, send, sendMode, rsaKey, SdkWsHttpCtx.getDefault());
    }

    /**
     * webSafeByServiceId：POST
     *
     * @param serviceId ServiceId
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @return webSafe API Response
     */
    public static ServerResponse webSafePostByServiceId(String serviceId, ClientRequest send, RsaKey rsaKey){
        // POST with the default SDK context.
        return webSafeByServiceId(serviceId, send, HttpMode.Post, rsaKey);
    }

    /**
     * webSafeByServiceId：Get
     *
     * @param serviceId ServiceId
     * @param send     Post 参数
     * @param rsaKey   RSA
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGetByServiceId(String serviceId, ClientRequest send, RsaKey rsaKey){
        // GET with the default SDK context.
        return webSafeByServiceId(serviceId, send, HttpMode.Get, rsaKey);
    }

    /**
     * webSafeByServiceId
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param sendMode Http 发送模型
     * @return webSafe API Response
     */
    public static ServerResponse webSafeByServiceId(String serviceId, ClientRequest send, HttpMode sendMode){
        // Passes a null RsaKey, matching the URL-based overload.
        return webSafeByServiceId(serviceId, send, sendMode, null);
    }

    /**
     * webSafePostByServiceId
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @return webSafe API Response
     */
    public static ServerResponse webSafePostByServiceId(String serviceId, ClientRequest send){
        // POST with no RSA key.
        return webSafeByServiceId(serviceId, send, HttpMode.Post);
    }

    /**
     * webSafeGetByServiceId
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGetByServiceId(String serviceId, ClientRequest send){
        // GET with no RSA key.
        return webSafeByServiceId(serviceId, send, HttpMode.Get);
    }
    //endregion
    //endregion

    //region webSafeByServiceId（使用 ws 鉴权通讯） - string
    /**
     * webSafeByServiceId - string：POST
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param aesKey   ws Api AES KEY
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafePostByServiceId(String serviceId, String send, byte[] aesKey, WsHttpCtx wsHttpCtx){
        // POST form of the string serviceId call.
        return webSafeByServiceId(serviceId, send, HttpMode.Post, aesKey, wsHttpCtx);
    }

    /**
     * webSafeByServiceId：Get
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param aesKey   ws Api AES KEY
     * @param wsHttpCtx API 通讯上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGetByServiceId(String serviceId, String send, byte[] aesKey, WsHttpCtx wsHttpCtx){
        // GET form of the string serviceId call.
        return webSafeByServiceId(serviceId, send, HttpMode.Get, aesKey, wsHttpCtx);
    }
    //region base
    /**
     * webSafeByServiceId - string
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param sendMode Http 发送模型
     * @param aesKey   ws Api AES KEY
     * @param wsHttpCtx API 通讯上下文，为 null 时使用默认上下文
     * @return webSafe API Response
     */
    public static ServerResponse webSafeByServiceId(String serviceId, String send, HttpMode sendMode, byte[] aesKey, WsHttpCtx wsHttpCtx){
        // A null context falls back to the default WsHttpCtx. No Flag backfill happens on this
        // path.
        return Invoker.webSafe(serviceId, send, wsHttpCtx != null ? wsHttpCtx : WsHttpCtx.getDefault(), sendMode.getCode(), aesKey);
    }
    /**
     * webSafeByServiceId：POST
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param aesKey   ws Api AES KEY
     * @return webSafe API Response
     */
    public static ServerResponse webSafePostByServiceId(String serviceId, String send, byte[] aesKey){
        // POST with the default WsHttpCtx.
        return webSafeByServiceId(serviceId, send, HttpMode.Post, aesKey);
    }

    /**
     * webSafeByServiceId：Get
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param aesKey   ws Api AES KEY
     * @return webSafe API Response
     */
    public static ServerResponse webSafeGetByServiceId(String serviceId, String send, byte[] aesKey){
        // GET with the default WsHttpCtx.
        return webSafeByServiceId(serviceId, send, HttpMode.Get, aesKey);
    }

    /**
     * webSafeByServiceId - string
     *
     * @param serviceId ServiceId
     * @param send     接口参数
     * @param sendMode Http 发送模型
     * @param aesKey   ws Api AES KEY
     * @return webSafe API Response
     */
    public static ServerResponse webSafeByServiceId(String serviceId, String send, HttpMode sendMode, byte[] aesKey){
        // Uses the shared default WsHttpCtx.
        return webSafeByServiceId(serviceId, send, sendMode, aesKey, WsHttpCtx.getDefault());
    }


    //endregion
    //endregion
}
