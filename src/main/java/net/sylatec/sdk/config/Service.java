/*
 * One service entry (id, server id, servlet path and RSA key) that serializes itself to JSON in
 * getRegistStr.
 */
package net.sylatec.sdk.config;

import net.sylatec.crypto.RsaKey;
import net.sylatec.crypto.RsaKeyJsonAdapter;
import net.sylatec.encoding.BytesJsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class Service implements IRegistable {
	public Service() {
		// Every field starts out null.
		this(null, null, null, null);
	}

	public Service(String id, String serverId, String servletPath, RsaKey rsaKey) {
		this.Id = id;
		this.ServerId = serverId;
		this.ServletPath = servletPath;
		this.RsaKey = rsaKey;
	}

	@SerializedName("id")
	public String Id;

	@SerializedName("serverId")
	public String ServerId;

	@SerializedName("servletPath")
	public String ServletPath;

	@SerializedName("rsaKey")
	public RsaKey RsaKey;

	public String getRegistStr()
	{
		// serializeNulls keeps unset fields as explicit null members; the adapters write the RSA
		// key as Base64 components and any byte array as a Base64 string.
		Gson gson = new GsonBuilder()
				.serializeNulls()
				.registerTypeAdapter(byte[].class, new BytesJsonAdapter())
				.registerTypeAdapter(RsaKey.class, new RsaKeyJsonAdapter())
				.create();
		return gson.toJson(this);
	}
}
