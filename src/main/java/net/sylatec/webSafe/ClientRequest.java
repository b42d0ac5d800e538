package net.sylatec.webSafe;

import net.sylatec.crypto.RsaKey;
import net.sylatec.jni.Invoker;

/**
 * 客户端请求数据 - ws
 */
public class ClientRequest {
    /**
     * AES KEY : RSA 加密
     */
    public byte[] AesKey;
    /**
     * 客户端版本号
     */
    public String Version;
    /**
     * 时间戳 - 毫秒
     */
    public long Time;
    /**
     * 用戶Id
     */
    public String UserId;
    /**
     * 机器码
     */
    public String MachineKey;
    /**
     * 是否需要机器码
     */
    public boolean IsNeedMachineKey;
    /**
     * 标识 - string
     */
    public String Flag;
    /**
     * 发送内容
     */
    public String Content;

    /**
     * 发送数据
     */
    public String SendStr;
    /**
     * 服务器接收状态码
     */
    public String ServerReceiveStatus;

    /**
     * 新建客户端请求数据
     */
    public ClientRequest() {
    }

    /**
     * 新建客户端请求数据
     *
     * @param version                                  客户端版本
     * @param userId                                   UserId
     * @param isNeedMachineKey                         是否需要生成 MachineKey
     * @param machineKey                               机器码
     * @param flag                                     标识
     * @param time                                     时间（服务器时间），-1 客户端自动设置
     * @param contentJsonStr                           内容 Json 字符串
     */
    public ClientRequest(String version, String userId, boolean isNeedMachineKey, String machineKey, String flag, long time, String contentJsonStr) {
        // Every other constructor funnels into this one, so any new field must be assigned here or
        // it stays at its Java default. A time of -1 is passed through unchanged; the native layer
        // is left to fill in the client time.
        Version = version;
        Time = time;
        UserId = userId;
        MachineKey = machineKey;
        Flag = flag;
        Content = contentJsonStr;
        IsNeedMachineKey = isNeedMachineKey;
    }

    /**
     * 新建客户端请求数据
     *
     * @param version        客户端版本
     * @param userId         UserId
     * @param machineKey     机器码
     * @param isNeedMachineKey       是否需要生成 MachineKey
     * @param flag           标识
     * @param contentJsonStr 内容 Json 字符串
     */
    public ClientRequest(String version, String userId, boolean isNeedMachineKey, String machineKey, String flag, String contentJsonStr) {
        // Omitting the time passes -1, so the client time is used instead of a server time.
        this(version, userId, isNeedMachineKey, machineKey, flag, -1, contentJsonStr);
    }

    /**
     * 新建客户端请求数据
     *
     * @param version                                  客户端版本
     * @param userId                                   UserId
     * @param isNeedMachineKey                         是否需要生成 MachineKey
     * @param flag                                     标识
     * @param time                                     时间（服务器时间），-1 客户端自动设置
     * @param contentJsonStr                           内容 Json 字符串
     */
    public ClientRequest(String version, String userId, boolean isNeedMachineKey, String flag, long time, String contentJsonStr) {
        // The machine key is left null. With isNeedMachineKey true, the native layer is relied on
        // to produce it.
        this(version, userId, isNeedMachineKey, null, flag, time, contentJsonStr);
    }

    /**
     * 新建客户端请求数据
     *
     * @param version        客户端版本
     * @param userId         UserId
     * @param flag           标识
     * @param time           时间（服务器时间），-1 客户端自动设置
     * @param contentJsonStr 内容 Json 字符串
     */
    public ClientRequest(String version, String userId, String flag, long time, String contentJsonStr){
        // Neither requests nor carries a machine key: isNeedMachineKey is false and MachineKey is
        // null.
        this(version, userId, false, null, flag, time, contentJsonStr);
    }

    /**
     * 新建客户端请求数据 - 用户登录前
     *
     * @param isNeedMachineKey                         是否需要生成 MachineKey
     * @param machineKey                               机器码
     * @param flag                                     标识
     * @param time                                     时间（服务器时间），-1 客户端自动设置
     * @param contentJsonStr                                     内容 Json 字符串
     */
    public ClientRequest(boolean isNeedMachineKey, String machineKey, String flag, long time, String contentJsonStr) {
        // Before login there is no user yet, so Version and UserId stay null.
        this(null, null, isNeedMachineKey, machineKey, flag, time, contentJsonStr);
    }

    /**
     * 新建客户端请求数据
     *
     * @param version        客户端版本
     * @param userId         UserId
     * @param isNeedMachineKey       是否需要生成 MachineKey
     * @param flag           标识
     * @param contentJsonStr 内容 Json 字符串
     */
    public ClientRequest(String version, String userId, boolean isNeedMachineKey, String flag, String contentJsonStr){
        // Combines the two defaults: no machine key is supplied and the time is -1.
        this(version, userId, isNeedMachineKey, null, flag, -1, contentJsonStr);
    }

    /**
     * 新建客户端请求数据
     *
     * @param version        客户端版本
     * @param userId         UserId
     * @param flag           标识
     * @param contentJsonStr 内容 Json 字符串
     */
    public ClientRequest(String version, String userId, String flag, String contentJsonStr){
        // This is the most common logged-in form: no machine key and -1 for the time.
        this(version, userId, false, null, flag, -1, contentJsonStr);
    }

    /**
     * 新建客户端请求数据 - 用户登录前
     *
     * @param isNeedMachineKey                         是否需要生成 MachineKey
     * @param machineKey                               机器码
     * @param flag                                     标识
     * @param contentJsonStr                                     内容 Json 字符串
     */
    public ClientRequest(boolean isNeedMachineKey, String machineKey, String flag, String contentJsonStr) {
        // Pre-login form: Version and UserId are null, and the time is -1.
        this(null, null, isNeedMachineKey, machineKey, flag, -1, contentJsonStr);
    }

    /**
     * 新建客户端请求数据 - 用户登录前
     *
     * @param isNeedMachineKey                         是否需要生成 MachineKey
     * @param flag                                     标识
     * @param time                                     时间（服务器时间），-1 客户端自动设置
     * @param contentJsonStr                                     内容 Json 字符串
     */
    public ClientRequest(boolean isNeedMachineKey, String flag, long time, String contentJsonStr) {
        // Pre-login form with no explicit machine key. Whether one is generated depends only on
        // isNeedMachineKey.
        this(null, null, isNeedMachineKey, null, flag, time, contentJsonStr);
    }

    /**
     * 新建客户端请求数据 - 用户登录前
     *
     * @param flag                                     标识
     * @param time                                     时间（服务器时间），-1 客户端自动设置
     * @param contentJsonStr                                     内容 Json 字符串
     */
    public ClientRequest(String flag, long time, String contentJsonStr){
        // Minimal pre-login form: only Flag, Time and Content are set.
        this(null, null, false, null, flag, time, contentJsonStr);
    }

    /**
     * 新建客户端请求数据 - 用户登录前
     *
     * @param isNeedMachineKey                         是否需要生成 MachineKey
     * @param flag           标识
     * @param contentJsonStr 内容 Json 字符串
     */
    public ClientRequest(boolean isNeedMachineKey, String flag, String contentJsonStr){
        // Pre-login form with the time defaulted to -1.
        this(null, null, isNeedMachineKey, null, flag, -1, contentJsonStr);
    }

    /**
     * 新建客户端请求数据 - 用户登录前
     *
     * @param flag           标识
     * @param contentJsonStr 内容 Json 字符串
     */
    public ClientRequest(String flag, String contentJsonStr){
        // Leaves every field except Flag and Content at null, false or -1.
        this(null, null, false, null, flag, -1, contentJsonStr);
    }

    /**
     * 生成发送请求数据
     *
     * @param rsa RSA
     */
    public void genSendInfo(RsaKey rsa) {
        // Uses OnlyNull, the same mode SdkWsHttpCtx uses by default, so both send paths behave
        // alike unless the caller overrides it.
        this.genSendInfo(rsa, SdkDefaultValueMode.OnlyNull);
    }

    /**
     * 生成发送请求数据
     *
     * @param rsa    RSA
     * @param defaultValueMode 默认值模式
     */
    public void genSendInfo(RsaKey rsa, SdkDefaultValueMode defaultValueMode) {
        // Fills fields of this object such as SendStr and AesKey in place instead of returning a
        // new value. Call it before reading SendStr. The mode travels as its numeric code, so a
        // null mode fails here with a NullPointerException.
        Invoker.genClientRequestStr(this, defaultValueMode.getCode(), rsa);
    }

    /**
     * 客户端请求解析（服务端）
     *
     * @param reqStr    客户端请求字符串
     * @param privateRsa RSA 私钥
     * @return 客户端请求
     */
    public static ClientRequest serverAnalyse(String reqStr, RsaKey privateRsa) {
        // Server-side counterpart of genSendInfo. It needs the private half of the key the client
        // encrypted with.
        return Invoker.analyseClientRequest(reqStr, privateRsa);
    }
}
