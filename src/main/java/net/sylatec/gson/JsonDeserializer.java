package net.sylatec.gson;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * <p>
 * Interface representing a custom deserializer for Json. You should write a custom
 * deserializer, if you are not happy with the default deserialization done by Gson. You will
 * register your deserializer with {@link net.sylatec.gson.GsonBuilder#registerTypeAdapter(Type,
 * Object)}.</>
 * <p>
 */
public interface JsonDeserializer<T> {
	
	/**
	 * 从实例 {@code JsonElement} 中收集数据<}.
	 * <p>
	 * 反序列化器本身也需要反序列化对象。例如，对象描述当前右边的列表：
	 * 可以通过调用来完成
	 * {@code context.deserialize(json, Id.class)};
	 * <p>If object to be deserialized is generic it should be deserialized via
	 * {@code context.deserialize(jsonElement, new TypeToken<MyClass<String>>() {}.getType());}
	 *
	 * @param json The Json data being deserialized
	 * @param typeOfT The type of the Object to deserialize to
	 * @return a deserialized object of the Java type of {@code typeOfT}
	 * @throws JsonParseException if json is not in the expected format of {@code typeOfT}
	 */
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException;
	
}
