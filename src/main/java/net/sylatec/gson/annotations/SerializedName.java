package net.sylatec.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于定义字段的映射名<p>
 * <p>
 * 用法：<pre><code>
 *    //定义字段映射 _name 为映射字段
 *    @SerializedName("_name")
 *    public String name;
 * </code></pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SerializedName
{
    /**
     * 定义Json中转化的字段名
     *
     * @return
     */
    String value();
}
