package net.sylatec.gson.stream;

/**
 * 表示JSON值在流或字符缓冲区中的当前位置
 */
enum JsonScope
{
    /**
     * 空数组
     */
    EMPTY_ARRAY,

    /**
     * 非空数组
     */
    NONEMPTY_ARRAY,

    /**
     * 空对象
     */
    EMPTY_OBJECT,

    /**
     * 尾部对象名
     */
    DANGLING_NAME,

    /**
     * 非空对象
     */
    NONEMPTY_OBJECT,

    /**
     * 空文档
     */
    EMPTY_DOCUMENT,

    /**
     * 非空文档
     */
    NONEMPTY_DOCUMENT,

    /**
     * 关闭
     */
    CLOSED
}
