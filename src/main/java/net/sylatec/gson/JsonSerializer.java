package net.sylatec.gson;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;

/**
 * <p>
 * Interface representing a custom serializer for Json. You should write a custom serializer,
 * if you are not happy with the default serialization done by Gson. You will register your own
 * specialized serializer using {@link net.sylatec.gson.GsonBuilder#registerTypeAdapter(Type,
 * Object)}.</>
 * <p>
 */
public interface JsonSerializer<T> {
	
	/**
	 * 重写此方法可将 {@code type} 指定的T类型
	 * object. If the object to be serialized is not parameterized generic type (i.e. it does not have
	 * any type variables or wildcards), then you can use
	 * {@link JsonSerializationContext#serialize(Object)} method instead.
	 * {@code serialize} as follows:
	 * {@code<br/>
	 * serialize(someObject, new TypeToken<MyClass<VariableA, VariableB>>() {}.getType());
	 * }
	 *
	 * @param src the object that needs to be converted to Json.
	 * @param typeOfSrc the actual type (fully genericized version) of the source object.
	 *
	 * @return a JsonElement corresponding to the specified object.
	 */
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
	
}
