package net.sylatec.webSafe;

import net.sylatec.jni.Invoker;

/**
 * Http 请求
 */
public class Http {
    /**
     * 请求 URL
     */
    public String Url;
    /**
     * 请求参数
     */
    public String Param;
    /**
     * Http 状态信息
     */
    HttpStatus Status;
    /**
     * 结果
     */
    byte[] Result;
    /**
     * 耗用时间（毫秒）
     */
    public long ElapsedTime;
    /**
     * 访问状态
     */
    public HttpAccessStatus AccessStatus;

    /**
     * 新建 Http 请求
     */
    public Http() { }
    /**
     * 新建 Http 请求
     *
     * @param url   请求 URL
     * @param param 请求参数
     */
    public Http(String url, String param){
        // Status, Result, ElapsedTime and AccessStatus are not set here; they are filled in by get
        // or post.
        Url = url;
        Param = param;
    }

    /**
     * GET 获取结果
     */
    public void get(){
        // Results are written into this object, so read Status and Result only after the call.
        // Always uses the default HttpCtx.
        Invoker.http(this, HttpCtx.getDefault(), HttpMode.Get.getCode());
    }

    /**
     * POST 获取结果
     */
    public void post(){
        // Same as get but sent as POST; the outcome is stored on this instance.
        Invoker.http(this, HttpCtx.getDefault(), HttpMode.Post.getCode());
    }
}
