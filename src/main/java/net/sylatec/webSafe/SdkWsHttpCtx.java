package net.sylatec.webSafe;

/**
 * 客户端 API 通讯上下文 - 鉴权通讯
 */
public class SdkWsHttpCtx {
    /**
     * Lazily created shared instance returned by getDefault.
     */
    private static volatile SdkWsHttpCtx _Default;

    /**
     * SDK 默认值模式
     */
    public SdkDefaultValueMode DefaultValueModeMode;

    /**
     * Ws Http Ctx
     */
    public WsHttpCtx WsHttp;

    /**
     * 客户端 API 通讯上下文
     *
     * @param defaultValueModeMode SDK 默认值模式
     * @param wsHttp  Ws Http Ctx
     */
    public SdkWsHttpCtx(SdkDefaultValueMode defaultValueModeMode, WsHttpCtx wsHttp) {
        // Neither argument is checked for null.
        DefaultValueModeMode = defaultValueModeMode;
        WsHttp = wsHttp;
    }

    /**
     * 客户端 API 通讯上下文
     *
     * @param defaultValueModeMode SDK 默认值模式
     */
    public SdkWsHttpCtx(SdkDefaultValueMode defaultValueModeMode) {
        // Shares the default WsHttpCtx, so changes to that instance are visible through this
        // context as well.
        this(defaultValueModeMode, WsHttpCtx.getDefault());
    }

    /**
     * 客户端 API 通讯上下文
     *
     * @param  wsHttp  Ws Http Ctx
     */
    public SdkWsHttpCtx(WsHttpCtx wsHttp) {
        // OnlyNull is the default mode, matching ClientRequest.genSendInfo(RsaKey).
        this(SdkDefaultValueMode.OnlyNull, wsHttp);
    }

    /**
     * 客户端 API 通讯上下文
     */
    public SdkWsHttpCtx() {
        // Results in OnlyNull mode plus the shared default WsHttpCtx, which itself wraps the
        // default HttpCtx.
        this(SdkDefaultValueMode.OnlyNull);
    }

    /**
     * 获取默认 客户端 API 通讯上下文
     */
    public static SdkWsHttpCtx getDefault() {
        // Double-checked creation of a single shared instance. Helper uses it whenever no context
        // is given, so mutating its fields changes the behavior of every default call.
        if (_Default == null) {
            synchronized (SdkWsHttpCtx.class) {
                if (_Default == null) {
                    _Default = new SdkWsHttpCtx();
                }
            }
        }
        return _Default;
    }
}
