/*
 * Converts RsaKey to and from a Gson JSON object that holds each key component as unwrapped Base64
 * under a name from NAMES. serialize walks the components in NAMES order and skips null ones;
 * deserialize reads each name back through part.
 */
package net.sylatec.crypto;

import java.lang.reflect.Type;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * RsaKey 与 json 对象互转，各分量为 Base64 字符串，空分量不输出
 */
public class RsaKeyJsonAdapter implements JsonSerializer<RsaKey>, JsonDeserializer<RsaKey> {

	/**
	 * This order must match the parts array in serialize and the indices in deserialize, or
	 * components get swapped.
	 */
	private static final String[] NAMES = { "modulus", "exponent", "d", "p", "q", "dp", "dq", "inverseQ" };

	@Override
	public JsonElement serialize(RsaKey src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject obj = new JsonObject();
		byte[][] parts = { src.Modulus, src.Exponent, src.D, src.P, src.Q, src.DP, src.DQ, src.InverseQ };
		for (int i = 0; i < NAMES.length; i++) {
			if (parts[i] != null) {
				obj.addProperty(NAMES[i], Base64.encodeToString(parts[i], Base64.NO_WRAP));
			}
		}
		return obj;
	}

	@Override
	public RsaKey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Arrays, primitives and JSON null are rejected here, so the getAsJsonObject call below
		// cannot fail.
		if (!json.isJsonObject()) {
			throw new JsonParseException("rsaKey is not an object");
		}
		JsonObject obj = json.getAsJsonObject();
		RsaKey key = new RsaKey();
		key.Modulus = part(obj, NAMES[0]);
		key.Exponent = part(obj, NAMES[1]);
		key.D = part(obj, NAMES[2]);
		key.P = part(obj, NAMES[3]);
		key.Q = part(obj, NAMES[4]);
		key.DP = part(obj, NAMES[5]);
		key.DQ = part(obj, NAMES[6]);
		key.InverseQ = part(obj, NAMES[7]);
		return key;
	}

	private static byte[] part(JsonObject obj, String name) {
		JsonElement e = obj.get(name);
		// A missing member or an explicit null yields a null component, so a public key
		// round-trips with D through InverseQ still null.
		return (e == null || e.isJsonNull()) ? null : Base64.decode(e.getAsString(), Base64.NO_WRAP);
	}
}
