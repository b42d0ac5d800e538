package net.sylatec.gson.internal;

/**
 * Java对象构造器接口<p>
 */
public interface ObjectConstructor<T>
{
    /**
     * 构建泛型对象
     *
     * @return 返回构造的对象
     */
    T construct( );
}
