/*
 * Gathers a full SDK configuration (identity, keys, modules, servers, services) and turns it into
 * JSON for registration. It can also encrypt that JSON and emit it as a Java source file.
 * getRegistStr feeds save, and save feeds saveFile, so every output starts from the same JSON.
 */
package net.sylatec.sdk.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import net.sylatec.crypto.RsaKey;
import net.sylatec.crypto.RsaKeyJsonAdapter;
import net.sylatec.encoding.BytesJsonAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import net.sylatec.jni.Invoker;

public class ConfigFile implements IRegistable {

    @SerializedName("uid")
    public String Uid;

    @SerializedName("rsaKey")
    public RsaKey RsaKey;

    @SerializedName("sdkVersion")
    public String SdkVersion;

    @SerializedName("defaultAesKey")
    public byte[] DefaultAesKey;

    @SerializedName("modules")
    public List<Module> Modules;

    @SerializedName("servers")
    public List<Server> Servers;

    @SerializedName("services")
    public List<Service> Services;

    public String getRegistStr()
    {
        // Unlike the other config classes, this builder omits serializeNulls, so null fields are
        // left out of the JSON rather than written as null.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new BytesJsonAdapter())
                .registerTypeAdapter(RsaKey.class, new RsaKeyJsonAdapter())
                .create();
        return gson.toJson(this);
    }

    public byte[] save(byte[] key)
    {
        // The JSON and key go to the native layer, which returns the bytes that are written out.
        return Invoker.saveConfig(getRegistStr(), key);
    }

    // Writes the encrypted config out as the source of the ConfigData class; false when the file
    // can't be written.
    public boolean saveFile(byte[] key, String filePath)
    {
        // Encryption happens before the file is opened, so a failure here occurs before anything
        // is created on disk.
        byte[] bs = save(key);

        File file = new File(filePath);
        OutputStream outstream;
        try
        {
            outstream = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(outstream);

            out.write("package net.sylatec.sdk.config;");
            out.write("public class ConfigData {");

            out.write("\tpublic static byte[] Data = {");

            // An empty result yields an empty initializer, giving "Data = {};".
            if (bs.length > 0)
            {
                // Bytes are written as signed decimals, so {1,-2} becomes "{1,-2}". Each value
                // fits Java's byte range, so the generated initializer compiles without casts.
                out.write(String.valueOf(bs[0]));
                for (int i = 1; i < bs.length; i++)
                {
                    out.write(",");
                    out.write(String.valueOf(bs[i]));
                }
            }
            out.write("};}");
            // The whole class is written on one line with no line breaks.
            out.close();
            return true;

        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
