package net.sylatec.gson.stream;

/**
 * JSON读取器遇到的一组词法标记<p>
 * <p>
 * JsonReader将一系列标记解析为原始JSON值序列。
 * 依赖于您在阅读之前预期的JSON值的类型，根据JSON文档的语法，
 * 标记表示之间的分隔符，如“[”和“：”。JsonReader.peek（）可用于查找下一个令牌的类型。
 */
public enum JsonToken
{
    /**
     * A sequence of values.<br/>
     * 数组的起始标记
     */
    BEGIN_ARRAY,

    /**
     * A sequence has ended.<br/>
     * 数组的结束标记
     */
    END_ARRAY,
    /**
     * A map of name/value pairs.<br/>
     * 对象的起始标记
     */
    BEGIN_OBJECT,

    /**
     * A map has ended.<br/>
     * 对象的结束标记
     */
    END_OBJECT,

    /**
     * The name of a name/value pair.<br/>
     * 名称值对的名称标记
     */
    NAME,

    /**
     * A literal string.<br/>
     * 字符串标记
     */
    STRING,

    /**
     * A literal number.<br/>
     * 数字标记
     */
    NUMBER,

    /**
     * A {@code true} or {@code false}.<br/>
     * {@code true} 或者是 {@code false} 标记
     */
    BOOLEAN,

    /**
     * A {@code null}.<br/>
     * 空标记
     */
    NULL,

    /**
     * The end of the JSON stream.<br/>
     * JSON文档的结束标记
     */
    END_DOCUMENT
}
