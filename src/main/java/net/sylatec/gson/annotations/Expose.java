package net.sylatec.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义字段序列化的行为<p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Expose
{
    /**
     * 定义是否在序列化时暴露
     *
     * @return
     */
    boolean serialize( ) default true;

    /**
     * 定义在反序列化时是否暴露
     *
     * @return
     */
    boolean deserialize( ) default true;
}
