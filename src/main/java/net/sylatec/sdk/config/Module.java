/*
 * Pairs a module name with the class name that implements it, and serializes both to JSON with
 * explicit nulls.
 */
package net.sylatec.sdk.config;

import net.sylatec.encoding.BytesJsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class Module implements IRegistable {
	/**
	 * The no-argument form leaves both fields null, which then appear as null in the JSON.
	 */
	public Module() {
		this(null, null);
	}
	
	public Module(String name, String className) {
		this.Name = name;
		this.ClassName = className;
	}
	
	@SerializedName("name")
    public String Name;
	
	@SerializedName("className")
	public String ClassName;

	public String getRegistStr()
	{
		Gson gson = new GsonBuilder()
				.serializeNulls()
				.registerTypeAdapter(byte[].class, new BytesJsonAdapter())
				.create();
		return gson.toJson(this);
	}
}
