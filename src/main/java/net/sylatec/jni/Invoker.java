package net.sylatec.jni;

import net.sylatec.crypto.RsaKey;
import net.sylatec.sdk.config.Server;
import net.sylatec.sdk.config.Service;
import net.sylatec.webSafe.ClientRequest;
import net.sylatec.webSafe.Http;
import net.sylatec.webSafe.HttpCtx;
import net.sylatec.webSafe.SdkWsHttpCtx;
import net.sylatec.webSafe.ServerResponse;
import net.sylatec.webSafe.WsHttpCtx;

/**
 * JNI 接口<p>
 */
public class Invoker
{
    /**
     * 加载 SDK 原生库 Sdk_v3_0
     */
    static
    {
        // Runs once, when Invoker is first initialized. Every native method below depends on this
        // library. The name is mapped to the platform file name, for example libSdk_v3_0.so on
        // Android and Linux. If the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and class initialization fails, so no member of Invoker can be
        // used.
        System.loadLibrary( "Sdk_v3_0" );
    }

    /**
     * 获取 SDK 版本号
     *
     * @return SDK 版本号
     */
    public native static String getSdkVersion( );

    /**
     * 获取 ABI
     *
     * @return ABI
     */
    public native static String getABI( );

    /**
     * 获取API版本
     *
     * @return API版本
     */
    public native static int getApiLevel( );

    /**
     * 日志记录
     *
     * @param level   日志级别
     * @param module  模块名称
     * @param message 日志消息
     */
    public native static void log( int level, String module, String message );

    /**
     * Takes no arguments and returns nothing, so any effect stays inside the native library.
     */
    public native static void loadSysProperties( );

    /**
     * UrlDecode解码
     *
     * @param s 原文
     * @return 解码后的字符串
     */
    public native static String urlDecode( String s );

    /**
     * UrlEncode编码
     *
     * @param s 原文
     * @return 编码后的字符串
     */
    public native static String urlEncode( String s );

    /**
     * Base64编码
     *
     * @param src 原文
     * @return Base64字符串
     */
    public native static String base64Encode( byte[] src );

    /**
     * Base64解码
     *
     * @param src Base64字符串
     * @return 解码原文
     */
    public native static byte[] base64Decode( String src );

    /**
     * Hex编码
     *
     * @param src 原文
     * @return 16进制字符串
     */
    public native static String hexEncode( byte[] src );

    /**
     * Hex解码
     *
     * @param src 16进制字符串
     * @return 原文
     */
    public native static byte[] hexDecode( String src );

    /**
     * 获取默认 Modulus[模]
     *
     * @return 默认 Modulus[模]
     */
    public native static String getMachineKey( );

    /**
     * 修改默认 Modulus[模]
     *
     * @param machineKey 默认 Modulus[模]
     * @return 设置是否成功
     */
    public native static boolean setMachineKey( String machineKey );

    /**
     * MD5 消息摘要
     *
     * @param message 原文
     * @return MD5 消息摘要
     */
    public native static byte[] md5( byte[] message );

    /**
     * MD5 消息摘要
     *
     * @param path 文件路径
     * @return MD5 消息摘要
     */
    public native static byte[] md5File( String path );

    /**
     * MD5 消息摘要
     *
     * @param zipFilePath 压缩文件路径
     * @param filePath    压缩文件内文件路径
     * @return MD5 消息摘要
     */
    public native static byte[] md5FileInZip( String zipFilePath, String filePath );

    /**
     * SHA-1 消息摘要
     *
     * @param message 原文
     * @return SHA-1 消息摘要
     */
    public native static byte[] sha1( byte[] message );

    /**
     * SHA-1 消息摘要
     *
     * @param path 文件路径
     * @return SHA-1 消息摘要
     */
    public native static byte[] sha1File( String path );

    /**
     * SHA-1 消息摘要
     *
     * @param zipFilePath 压缩文件路径
     * @param filePath    压缩文件内文件路径
     * @return SHA-1 消息摘要
     */
    public native static byte[] sha1FileInZip( String zipFilePath, String filePath );

    /**
     * SHA-224 消息摘要
     *
     * @param message 原文
     * @return SHA-224 消息摘要
     */
    public native static byte[] sha224( byte[] message );

    /**
     * SHA-224 消息摘要
     *
     * @param path 文件路径
     * @return SHA-224 消息摘要
     */
    public native static byte[] sha224File( String path );

    /**
     * SHA-224 消息摘要
     *
     * @param zipFilePath 压缩文件路径
     * @param filePath    压缩文件内文件路径
     * @return SHA-224 消息摘要
     */
    public native static byte[] sha224FileInZip( String zipFilePath, String filePath );

    /**
     * SHA-256 消息摘要
     *
     * @param message 原文
     * @return SHA-256 消息摘要
     */
    public native static byte[] sha256( byte[] message );

    /**
     * SHA-256 消息摘要
     *
     * @param path 文件路径
     * @return SHA-256 消息摘要
     */
    public native static byte[] sha256File( String path );

    /**
     * SHA-256 消息摘要
     *
     * @param zipFilePath 压缩文件路径
     * @param filePath    压缩文件内文件路径
     * @return SHA-256 消息摘要
     */
    public native static byte[] sha256FileInZip( String zipFilePath, String filePath );

    /**
     * RSA 密钥转换为HEX
     *
     * @param rsa RSA 非对称密钥
     * @return HEX格式密钥
     */
    public native static byte[] rsaKey2Hex( RsaKey rsa );

    /**
     * RSA 密钥以HEX格式保存到文件
     *
     * @param rsa      RSA 非对称密钥
     * @param filePath 保存路径
     * @return 保存是否成功
     */
    public native static boolean rsaKey2HexFile( RsaKey rsa, String filePath );

    /**
     * 由HEX产生RSA秘钥
     *
     * @param rsaHex HEX格式密钥
     * @return RSA 非对称密钥
     */
    public native static RsaKey hex2RsaKey( byte[] rsaHex );

    /**
     * 由HEX格式文件还原RSA密钥
     *
     * @param filePath 文件路径
     * @return RSA 非对称密钥
     */
    public native static RsaKey hexFile2RsaKey( String filePath );

    /**
     * RSA 密钥转换为Net格式
     *
     * @param rsa RSA 非对称密钥
     * @return Net格式密钥
     */
    public native static String rsaKey2Net( RsaKey rsa );

    /**
     * RSA 密钥以Net格式保存到文件
     *
     * @param rsa      RSA 非对称密钥
     * @param filePath 保存路径
     * @return 保存是否成功
     */
    public native static boolean rsaKey2NetFile( RsaKey rsa, String filePath );

    /**
     * 由Net格式产生RSA秘钥
     *
     * @param rsaNet Net格式密钥
     * @return RSA 非对称密钥
     */
    public native static RsaKey net2RsaKey( String rsaNet );

    /**
     * 由Net格式文件还原RSA密钥
     *
     * @param filePath 文件路径
     * @return RSA 非对称密钥
     */
    public native static RsaKey netFile2RsaKey( String filePath );

    /**
     * RSA 密钥转换为PEM格式
     *
     * @param rsa RSA 非对称密钥
     * @return PEM格式密钥
     */
    public native static String rsaKey2Pem( RsaKey rsa );

    /**
     * RSA 密钥以PEM格式保存到文件
     *
     * @param rsa      RSA 非对称密钥
     * @param filePath 保存路径
     * @return 保存是否成功
     */
    public native static boolean rsaKey2PemFile( RsaKey rsa, String filePath );

    /**
     * 由PEM格式产生RSA秘钥
     *
     * @param rsaPem PEM格式密钥
     * @return RSA 非对称密钥
     */
    public native static RsaKey pem2RsaKey( String rsaPem );

    /**
     * 由PEM格式文件还原RSA密钥
     *
     * @param filePath 文件路径
     * @return RSA 非对称密钥
     */
    public native static RsaKey pemFile2RsaKey( String filePath );

    /**
     * 检验RSA秘钥是否正确
     *
     * @param rsa RSA非对称秘钥
     * @return 秘钥是否正确
     */
    public native static boolean checkRsaKey( RsaKey rsa );

    /**
     * 生成 RSA 非对称密钥
     *
     * @param level 安全级别
     * @param e     公钥指数
     * @return RSA 非对称密钥
     */
    public native static RsaKey genRsaKey( int level, int e );

    /**
     * 获取默认 RSA 非对称密钥对
     *
     * @return RSA 非对称密钥对
     */
    public native static RsaKey getRsaKey( );

    /**
     * RSA 数据加密 数据解密
     *
     * @param message 明文（密文）
     * @param rsa     RSA 非对称密钥
     * @param padding 填充模式
     * @param encrypt 加密模式标志 true 加密 false 解密
     * @return RSA 密文（明文）
     */
    public native static byte[] rsa( byte[] message, RsaKey rsa, int padding, boolean encrypt );

    /**
     * 数据加密 保存
     *
     * @param json 明文Json字串
     * @param key  加密密钥 null 获取默认密钥
     * @return 加密后数据
     */
    public native static byte[] saveConfig( String json, byte[] key );

    /**
     * 数据加密 DES 对称加密算法
     *
     * @param message 明文（密文）
     * @param key     DES 密钥
     * @param type    运算模式
     * @param padding 填充模式
     * @param encrypt 加密模式标志 true 加密 false 解密
     * @return DES 密钥参与运算的密文（明文）
     */
    public native static byte[] des( byte[] message, byte[] key, int type, int padding, boolean encrypt );

    /**
     * 数据加密 AES 对称加密算法
     *
     * @param message 明文（密文）
     * @param key     AES 密钥
     * @param type    运算模式
     * @param padding 填充模式
     * @param encrypt 加密模式标志 true 加密 false 解密
     * @return AES 密钥参与运算的密文（明文）
     */
    public native static byte[] aes( byte[] message, byte[] key, int type, int padding, boolean encrypt );

    /**
     * 数据加密 AES256 对称加密算法
     *
     * @param message 明文（密文）
     * @param key     AES256 密钥
     * @param type    运算模式
     * @param padding 填充模式
     * @param encrypt 加密模式标志 true 加密 false 解密
     * @return AES256 密钥参与运算的密文（明文）
     */
    public native static byte[] aes256( byte[] message, byte[] key, int type, int padding, boolean encrypt );

    /**
     * 数据解密 读取
     *
     * @param message 加密数据
     * @param key     解密密钥 null 获取默认密钥
     * @return 明文数据
     */
    public native static String loadConfig( byte[] message, byte[] key );

    /**
     * Passes a null key, which the native overload documents as "use the default key".
     */
    public static String loadConfig( byte[] message )
    {
        // Overload resolution picks the native (byte[], byte[]) form here, not this method.
        return loadConfig( message, null );
    }

    /**
     * 数据解密 读取Json
     *
     * @param filePath 配置读取路径
     * @param key      解密密钥 null 获取默认密钥
     * @return 明文Json字串
     */
    public native static String loadConfigFromFile( String filePath, byte[] key );

    /**
     * Passes a null key, so the native side reads the file with its default key.
     */
    public static String loadConfigFromFile( String filePath )
    {
        // The explicit null goes to the two-argument native loadConfigFromFile, not back into this
        // method.
        return loadConfigFromFile( filePath, null );
    }

    /**
     * DES 文件加解密
     *
     * @param srcFilePath  源文件路径
     * @param saveFilePath 保存路径
     * @param key      密钥
     * @param type     运算类型
     * @param padding  填充模式
     * @param encrypt  加密模式标志 true 加密 false 解密
     * @return 加解密结果
     */
    public native static boolean desFile( String srcFilePath, String saveFilePath, byte[] key, int type, int padding, boolean encrypt );

    /**
     * AES 文件加解密
     *
     * @param srcFilePath  源文件路径
     * @param saveFilePath 保存路径
     * @param key      密钥
     * @param type     运算类型
     * @param padding  填充模式
     * @param encrypt  加密模式标志 true 加密 false 解密
     * @return 加解密结果
     */
    public native static boolean aesFile( String srcFilePath, String saveFilePath, byte[] key, int type, int padding, boolean encrypt );

    /**
     * AES256 文件加解密
     *
     * @param srcFilePath  源文件路径
     * @param saveFilePath 保存路径
     * @param key      密钥
     * @param type     运算类型
     * @param padding  填充模式
     * @param encrypt  加密模式标志 true 加密 false 解密
     * @return 加解密结果
     */
    public native static boolean aes256File( String srcFilePath, String saveFilePath, byte[] key, int type, int padding, boolean encrypt );

    /**
     * 解析客户端请求报文
     *
     * @param message 请求报文
     * @param rsa     RSA 非对称密钥
     * @return 客户端请求
     */
    public native static ClientRequest analyseClientRequest( String message, RsaKey rsa );

    /**
     * 生成客户端请求报文
     *
     * @param clientRequest 客户端请求
     * @param defaultValueMode 默认值模式
     * @param rsa           RSA 非对称密钥
     */
    public native static void genClientRequestStr( ClientRequest clientRequest, int defaultValueMode, RsaKey rsa );

    /**
     * 解析服务端响应报文
     *
     * @param message    响应报文
     * @param aesKey     AES 密钥
     * @param defaultAesKey 默认 AES 密钥
     * @param defaultValueMode 默认值模式
     * @return 服务端响应
     */
    public native static ServerResponse analyseSeverResponse( String message, byte[] aesKey, byte[] defaultAesKey, int defaultValueMode );

    /**
     * 生成服务端响应报文
     *
     * @param serverResponse 服务端响应
     * @param aesKey         AES 密钥
     */
    public native static void genServerResponseStr( ServerResponse serverResponse, byte[] aesKey );

    /**
     * 发起 Web 请求
     *
     * @param http
     * @param httpCtx
     * @param httpMode
     */
    public native static void http( Http http, HttpCtx httpCtx, int httpMode );

    /**
     * 发起简单WebSafe请求，并验签返回报文
     *
     * @return 验签后的响应报文
     */
    public native static ServerResponse webSafe( String servletPath, String send, WsHttpCtx wsHttpCtx, int httpMode, byte[] aesKey );

    /**
     * 发起复杂WebSafe请求，并验签返回报文
     *
     * @param servletPath 请求路径
     * @return 验签后的响应报文
     */
    public native static ServerResponse webSafe( String servletPath, ClientRequest clientRequest, SdkWsHttpCtx sdkWsHttpCtx, int httpMode, RsaKey rsaKey );

    /**
     * 发送WebSafeId请求
     *
     * @param servletPath   请求路径
     * @param clientRequest 客户端请求
     * @param sdkWsHttpCtx  请求上下文
     * @param httpMode      Http 发送模式
     * @param rsaKey        RSA 非对称密钥
     * @return 验签后的响应报文
     */
    public native static ServerResponse webSafeId( String servletPath, ClientRequest clientRequest, SdkWsHttpCtx sdkWsHttpCtx, int httpMode, RsaKey rsaKey );

    /**
     * 获取服务器时间
     *
     * @return 服务器时间
     */
    public native static long getServerTime( );

    /**
     * 获取 UID
     *
     * @return UID
     */
    public native static String getUid( );

    /**
     * 获取 ChannelId
     *
     * @return ChannelId
     */
    public native static String getChannelId( );

    /**
     * 加载SDK的Config
     *
     * @param data 配置数据
     * @return 成功失败标志
     */
    public static boolean setSdkConfig( byte[] data )
    {
        // Always passes null as the second argument. The two-argument native form is declared at
        // the end of this class.
        return setSdkConfig( data, null );
    }

    /**
     * 加载SDK的Config文件
     *
     * @param path 文件路径
     * @return 成功失败标志
     */
    public static boolean setSdkConfigFromFile( String path )
    {
        // Always passes null as key. Use the two-argument form to supply one.
        return setSdkConfigFromFile( path, null );
    }

    /**
     * 加载渠道配置
     *
     * @param config 配置数据
     * @return 成功失败标志
     */
    public static boolean setChannelConfig( byte[] config )
    {
        // Always passes null as the second argument, the key.
        return setChannelConfig( config, null );
    }

    /**
     * 获取SDK的Module
     *
     * @param moduleName 模块名称
     * @return 模块
     */
    public native static net.sylatec.sdk.config.Module getModule( String moduleName );

    /**
     * 注册模块
     *
     * @param module 模块数据
     * @return 注册成功与否标志
     */
    public static boolean registerModule( byte[] module )
    {
        // Always passes null as the second argument, the key.
        return registerModule( module, null );
    }

    /**
     * 获取服务器
     *
     * @param serverName 服务器名称
     * @return 服务器
     */
    public native static Server getServer( String serverName );

    /**
     * 注册服务器
     *
     * @param server 服务器数据
     * @return 注册成功与否标志
     */
    public static boolean registerServer( byte[] server )
    {
        // Always passes null as the second argument of the native registerServer.
        return registerServer( server, null );
    }

    /**
     * 获取业务服务
     *
     * @param serviceName 业务服务名称
     * @return 业务服务
     */
    public native static Service getService( String serviceName );

    /**
     * 取得业务服务实例<br/>
     * 取得对应的业务服务的实例对象<br/>
     *
     * @param classLoader 类加载器
     * @param className   业务服务名称
     * @param argName     业务参数名称
     * @param argSignture 业务参数的签名
     * @return 业务服务实例
     */
    public native static Object getInstance( ClassLoader classLoader, String className, String argName, String argSignture );

    /**
     * 注册业务服务<br/>
     *
     * @param service 业务服务数据
     * @return 注册成功与否标志
     */
    public static boolean registerService( byte[] service )
    {
        // Always passes null as the second argument of the native registerService.
        return registerService( service, null );
    }

    /**
     * Native two-argument forms back the one-argument wrappers above. Those wrappers only ever
     * pass null as the second argument. Callers that pass a non-null array reach behaviour the
     * wrappers never use.
     */
    public native static boolean registerService( byte[] service, byte[] key );

    public native static boolean setSdkConfig( byte[] data, byte[] key );

    /**
     * Reads the config from the file at path. As in the loadConfig overloads, a null key means the
     * default key.
     */
    public native static boolean setSdkConfigFromFile( String path, byte[] key );

    public native static boolean setChannelConfig( byte[] config, byte[] key );

    public native static boolean registerModule( byte[] message, byte[] key );

    public native static boolean registerServer( byte[] message, byte[] key );
}
