package net.sylatec.webSafe;

import net.sylatec.jni.Invoker;

/**
 * 服务端反馈数据 - ws
 */
public class ServerResponse {
    /**
     * 发送数据
     */
    public String SendStr;
    /**
     * 耗用时间（毫秒）
     */
    public long ElapsedTime;
    /**
     * 时间戳 - 毫秒
     */
    public long Time;
    /**
     * 标识 - string
     */
    public String Flag;
    /**
     * 反馈码
     */
    public String ErrorCode;
    /**
     * 结果数据
     */
    public String Content;
    /**
     * 解析状态
     */
    public ResponseAnalyseStatus AnalyseStatus;
    /**
     * Http 状态信息
     */
    public HttpStatus Status;
    /**
     * 访问状态
     */
    public HttpAccessStatus AccessStatus;

    /**
     * 新建客户端反馈数据
     */
    public ServerResponse() {
    }

    /**
     * 新建客户端反馈数据
     *
     * @param time                时间
     * @param flag                                     标识
     * @param errorCode              反馈码
     * @param content               结果数据
     */
    public ServerResponse(long time, String flag, String errorCode, String content) {
        // SendStr, ElapsedTime and the status fields are left unset. SendStr is produced only by
        // genSendInfo.
        Time = time;
        Flag = flag;
        ErrorCode = errorCode;
        Content = content;
    }

    /**
     * 生成发送反馈数据
     *
     * @param privateAesKey 私有 AES KEY
     */
    public void genSendInfo(byte[] privateAesKey) {
        // Server side: fills SendStr on this object in place using the given AES key.
        Invoker.genServerResponseStr(this, privateAesKey);
    }

    /**
     * 客户端解析
     *
     * @param str               反馈字符串
     * @param aesKey            AES key
     * @param defaultAesKey     默认 AES key
     * @param defaultValueMode  默认值模式
     * @return 反馈数据
     */
    public static ServerResponse clientAnalyse(String str, byte[] aesKey, byte[] defaultAesKey, SdkDefaultValueMode defaultValueMode) {
        // The mode is passed by code, so a null mode throws here. defaultAesKey may be null, as
        // the shorter overload passes it.
        return Invoker.analyseSeverResponse(str, aesKey, defaultAesKey, defaultValueMode.getCode());
    }

    /**
     * 客户端解析
     *
     * @param str               反馈字符串
     * @param aesKey            AES key
     * @param defaultAesKey     默认 AES key
     * @return 反馈数据
     */
    public static ServerResponse clientAnalyse(String str, byte[] aesKey, byte[] defaultAesKey) {
        // Defaults to OnlyNull, matching the other SDK defaults.
        return clientAnalyse(str, aesKey, defaultAesKey, SdkDefaultValueMode.OnlyNull);
    }

    /**
     * 客户端解析
     *
     * @param str           反馈字符串
     * @param aesKey        AES key
     * @return 反馈数据
     */
    public static ServerResponse clientAnalyse(String str, byte[] aesKey) {
        // Passes no default AES key, so only aesKey is available to the parser.
        return clientAnalyse(str, aesKey, null);
    }
}
