package net.sylatec.webSafe;

/**
 * Api 通讯上下文 - 鉴权通讯
 */
public class WsHttpCtx {
    /**
     * Lazily created shared instance returned by getDefault.
     */
    private static volatile WsHttpCtx _Default;

    /**
     * 默认 AES KEY
     */
    public byte[] DefaultAesKey;
    /**
     * Http Ctx
     */
    public HttpCtx Http;

    /**
     * 新建 Api 通讯上下文
     *
     * @param defaultAesKey 默认 AES KEY
     * @param http          Http Ctx
     */
    public WsHttpCtx(byte[] defaultAesKey, HttpCtx http) {
        // The AES key array is stored by reference, so later changes made by the caller remain
        // visible here.
        DefaultAesKey = defaultAesKey;
        Http = http;
    }

    /**
     * 新建 Api 通讯上下文
     *
     * @param defaultAesKey 默认 AES KEY
     */
    public WsHttpCtx(byte[] defaultAesKey) {
        // Shares the default HttpCtx, so its timeout and agent settings apply.
        this(defaultAesKey, HttpCtx.getDefault());
    }

    /**
     * 新建 Api 通讯上下文
     */
    public WsHttpCtx() {
        // The default AES key is null here.
        this(null);
    }

    /**
     * 获取默认 Api 通讯上下文
     */
    public static WsHttpCtx getDefault() {
        // Double-checked creation; the result has a null default AES key and the shared HttpCtx.
        // It is shared by all string-variant Helper calls that get no context.
        if (_Default == null) {
            synchronized (WsHttpCtx.class) {
                if (_Default == null) {
                    _Default = new WsHttpCtx();
                }
            }
        }
        return _Default;
    }
}
