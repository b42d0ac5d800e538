package net.sylatec.gson;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * <p>
 * Context for deserialization that is passed to a custom deserializer during
 * invocation of its
 * {@link JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
 * method.</>
 * <p>
 */
public interface JsonDeserializationContext {

	/**
	 * 调用此方法从JSON树中的 {@code JsonElement}<}转换
	 * 一个对象，的类型{@code 类型}。如果指定的对象是一个通用类型
	 * it should call it from {@code deserialize} method as follows:
	 * {@code<br/>
	 * deserialize(json, new TypeToken<MyClass<String>>() {}.getType());
	 * }
	 *
	 * @param <T> the type of the desired object
	 * @param json 要转换的json数据
	 * @param typeOfT 要转换对象的类型
	 * @return 反序列化对象
	 * @throws JsonParseException if json is not in the expected format of {@code typeOfT}
	 */
	public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;

}
