package net.sylatec.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Creates type adapters for set of related types. Type adapter factories are
 * most useful when several types share similar functionality such as
 * serialization and deserialization.
 *
 * <h3>Example: Converting enums to lowercase</h3>
 *
 * <pre>{@code
 * public class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {
 *   public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
 *     Class<T> rawType = (Class<T>) type.getRawType();
 *     if (!rawType.isEnum()) {
 *       return null;
 *     }
 *
 *     final Map<String, T> lowercaseToConstant = new HashMap<String, T>();
 *     for (T constant : rawType.getEnumConstants()) {
 *       lowercaseToConstant.put(toLowercase(constant), constant);
 *     }
 *
 *     return new TypeAdapter<T>() {
 *       public void write(JsonWriter out, T value) throws IOException {
 *         if (value == null) {
 *           out.nullValue();
 *         } else {
 *           out.value(toLowercase(value));
 *         }
 *       }
 *
 *       public T read(JsonReader reader) throws IOException {
 *         if (reader.peek() == JsonToken.NULL) {
 *           reader.nextNull();
 *           return null;
 *         } else {
 *           return lowercaseToConstant.get(reader.nextString());
 *         }
 *       }
 *     };
 *   }
 *
 *   private String toLowercase(Object o) {
 *     return o.toString().toLowerCase(Locale.US);
 *   }
 * }
 * }</pre>
 *
 */
public interface TypeAdapterFactory {
	/**
	 * Returns a type adapter for {@code type}, or null if this factory doesn't
	 * support {@code type}.
	 */
	<T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
