/*
 * Offers a static facade over the native Invoker for reading identity values and looking up
 * servers, services and modules. It also loads the SDK configuration from bytes or from a file.
 * Each method delegates to the native layer.
 */
package net.sylatec.sdk.config;

import android.text.TextUtils;

import net.sylatec.android.util.IoUtil;
import net.sylatec.jni.Invoker;

public class SdkConfig {

    public static String getSdkVersion()
    {
        return Invoker.getSdkVersion();
    }

    public static String getChannelId()
    {
        return Invoker.getChannelId();
    }

    public static String getUid()
    {
        return Invoker.getUid();
    }

    public static String getMachineKey()
    {
        return Invoker.getMachineKey();
    }

    public static boolean setMachineKey(String machineKey)
    {
        return Invoker.setMachineKey(machineKey);
    }

    public static Server getServer(String id)
    {
        return Invoker.getServer(id);
    }

    public static Service getService(String id)
    {
        return Invoker.getService(id);
    }
    
    public static Module getModule(String name) {
    	return Invoker.getModule(name);
    }

    public static String getModuleClassName(String name)
    {
        Module module = Invoker.getModule(name);
        // A name that is not found gives null rather than an exception.
        return (module == null) ? null : module.ClassName;
    }

    public static boolean setConfig(byte[] md, byte[] key)
    {
        return Invoker.setSdkConfig(md, key);
    }

    public static boolean setConfig(byte[] md)
    {
        // Passing null as the key lets the native side decide how to handle data that has no key.
        return Invoker.setSdkConfig(md, null);
    }

    public static boolean setConfigFromFile(String configFile, byte[] key)
    {
        try
        {
            // An empty path or a missing file stops here with false, before the native layer is
            // reached.
            if (TextUtils.isEmpty(configFile) || !IoUtil.isFileExists(configFile))
            {
                return false;
            }
        }
        catch (Exception e)
        {
            // If the existence check throws, the exception is only logged and control falls
            // through to the native load.
            if (e != null)
            {
                e.printStackTrace();
            }
        }

        return Invoker.setSdkConfigFromFile(configFile, key);
    }

    public static boolean setConfigFromFile(String configFile)
    {
        return setConfigFromFile(configFile, null);
    }
}
