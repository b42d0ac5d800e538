/*
 * Holds a channel's uid, RSA key and SDK version and renders them as a JSON registration string.
 * Gson keeps null fields as explicit nulls and writes the RsaKey through RsaKeyJsonAdapter.
 */
package net.sylatec.sdk.config;

import net.sylatec.crypto.RsaKey;
import net.sylatec.crypto.RsaKeyJsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class ChannelConfig implements IRegistable {
	
	public ChannelConfig() {
		this(null, null, null);
	}
	
	public ChannelConfig(String uid, RsaKey rsaKey, String sdkVersion) {
		this.Uid = uid;
		this.RsaKey = rsaKey;
		this.SdkVersion = sdkVersion;
	}
	
	@SerializedName("uid")
	public String Uid;
	
	@SerializedName("rsaKey")
	public RsaKey RsaKey;
	
	@SerializedName("sdkVersion")
	public String SdkVersion;

	public String getRegistStr()
	{
		// A new Gson is built on each call, so repeated calls give the same output for unchanged
		// fields.
		Gson gson = new GsonBuilder()
				.serializeNulls()
				.registerTypeAdapter(RsaKey.class, new RsaKeyJsonAdapter())
				.create();
		return gson.toJson(this);
	}
}
