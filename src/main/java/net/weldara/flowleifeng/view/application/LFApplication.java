/*
 * Runs once per process at startup, before any activity. It first registers the web-service
 * address provider with the SDK utility. It then initializes the shared ImageLoader with default
 * settings, so image loading works on every later screen.
 */
package net.weldara.flowleifeng.view.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.sylatec.sdk.http.util.WebSafeRegisterUtil;
import net.weldara.flowleifeng.presenter.address.LfWsRegister;

/**
 * 
 * @Descrpition:继承Application
 *      	     ‎1.注册webservice地址
				‎2.初始化ImageLoader
 */
public class LFApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		// 1.注册WebService地址
		WebSafeRegisterUtil.register(new LfWsRegister());
		
        // 2.初始化ImageLoader
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
	}
	
}
