/*
 * Lets Gson write a byte array as a single Base64 string instead of an array of numbers, and read
 * it back.
 */
package net.sylatec.encoding;

import java.lang.reflect.Type;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * byte[] 与 json 中的 Base64 字符串（不换行）互转
 */
public class BytesJsonAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

	@Override
	public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
		// NO_WRAP keeps line breaks out of the value, so it stays one compact JSON string.
		return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
	}

	@Override
	public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		try {
			// Bad Base64 makes decode throw IllegalArgumentException, which is rewrapped as
			// JsonParseException so Gson reports it as a parse failure.
			return Base64.decode(json.getAsString(), Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new JsonParseException(e);
		}
	}
}
