package net.sylatec.webSafe;

/**
 * 客户端，Echo 通讯结构
 */
public class EchoClient {
    /**
     * 内容
     */
    public String Content;

    /**
     * 新建客户端，Echo 通讯结构
     */
    public EchoClient() {
    }

    /**
     * 新建客户端，Echo 通讯结构
     *
     * @param content 内容
     */
    public EchoClient(String content) {
        // Holds only the content. No version is carried, unlike EchoServer.
        Content = content;
    }
}
