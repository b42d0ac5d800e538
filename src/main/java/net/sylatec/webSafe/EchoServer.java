package net.sylatec.webSafe;

/**
 * 服务端，Echo 通讯结构
 */
public class EchoServer {
    /**
     * Version
     */
    public String Version;
    /**
     * 内容
     */
    public String Content;

    /**
     * 新建服务端，Echo 通讯结构
     */
    public EchoServer() {
    }

    /**
     * 新建服务端，Echo 通讯结构
     *
     * @param content 内容
     * @param version Version
     */
    public EchoServer(String content, String version) {
        // The parameter order is content then version, which is the reverse of the field
        // declarations.
        Content = content;
        Version = version;
    }
}
