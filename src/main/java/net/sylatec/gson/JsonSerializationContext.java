package net.sylatec.gson;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;

/**
 * <p>
 * 上下文用于序列化user的自定义序列化程序通过其
 * {@link JsonSerializer#serialize(Object, Type, JsonSerializationContext)} method.</>
 * <p>
 */
public interface JsonSerializationContext {

	/**
	 * 调用此方法可以从 {@code src} 对象创建一个 {@link JsonElement}。<>
	 *
	 * @param src 要转换为 {@link JsonElement} 的对象.
	 * @return {@link JsonElement} for the specified object.
	 */
	public JsonElement serialize(Object src);

	/**
	 * 调用此方法可以从 {@code src} 对象创建一个 {@link JsonElement}.
	 * {@code typeOfSrc}<}泛型类型的对象
	 * 时。如果未指定，{@code serialize(Object)}<>
	 * 序列化对象的真实__Type
	 */
	public JsonElement serialize(Object src, Type typeOfSrc);
	
}
