/*
 * Describes one backend server by id, base URL and default AES key, and serializes it to JSON with
 * explicit nulls.
 */
package net.sylatec.sdk.config;

import net.sylatec.encoding.BytesJsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class Server implements IRegistable {
	public Server() {
		this(null, null, null);
	}
	
	public Server(String id, String baseUrl, byte[] defaultAesKey) {
		this.Id = id;
		this.BaseUrl = baseUrl;
		this.DefaultAesKey = defaultAesKey;
	}
	
	@SerializedName("id")
    public String Id;
	
	@SerializedName("baseUrl")
	public String BaseUrl;
	
	@SerializedName("defaultAesKey")
	public byte[] DefaultAesKey;

	public String getRegistStr()
	{
		// The key bytes are written by BytesJsonAdapter rather than as Gson's default number
		// array.
		Gson gson = new GsonBuilder()
				.serializeNulls()
				.registerTypeAdapter(byte[].class, new BytesJsonAdapter())
				.create();
		return gson.toJson(this);
	}
}
