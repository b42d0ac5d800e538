package net.sylatec.webSafe;

/**
 * Http 通讯上下文
 */
public class HttpCtx {
    /**
     * Lazily created shared instance returned by getDefault.
     */
    private static volatile HttpCtx _Default;

    /**
     * 超时时间
     */
    public int Timeout;
    /**
     * 代理程序信息
     */
    public String Agent;

    /**
     * 新建默认设置的 Http 通讯上下文
     */
    public HttpCtx() {
        // A timeout of 0 and a null agent are passed on as-is; how they are interpreted is left to
        // the native layer.
        this(0, null);
    }

    /**
     * Http 通讯上下文
     *
     * @param timeout 超时时间
     * @param agent   代理程序信息
     */
    public HttpCtx(int timeout, String agent) {
        Timeout = timeout;
        Agent = agent;
    }

    /**
     * 获取默认 Http 通讯上下文
     */
    public static HttpCtx getDefault() {
        // Double-checked creation: only the first callers synchronize, and later calls return the
        // existing instance without locking. The instance is shared and mutable, so changing its
        // fields affects all default users.
        if (_Default == null) {
            synchronized (HttpCtx.class) {
                if (_Default == null) {
                    _Default = new HttpCtx();
                }
            }
        }

        return _Default;
    }
}
