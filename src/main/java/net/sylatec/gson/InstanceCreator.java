package net.sylatec.gson;

import java.lang.reflect.Type;

/**
 * <p>
 * This interface must be implemented for instances for which Gson will invoke
 * when instantiating from JSON in lieu of the no-args constructor.</>
 * <p>
 */
public interface InstanceCreator<T> {
	
	/**
	 * 创建一个指定类型的新实例。

	 * @param type 要创建的对象的类型。返回的对象必须是此类实例。例如，{@code List}" 是一个通用的 {@code List<String>}
	 * 这个方法通常忽略这个参数，返回一个新的实例 {@code ArrayList<String>}.
	 * @return a default instance of the appropriate type to be used during deserialization.
	 */
	public T createInstance(Type type);
	
}
