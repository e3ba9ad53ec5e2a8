/*
 * Keeps a static reference to the running application so any code can reach a context. At launch
 * it starts the mobile ads SDK and AdConfig, then empties the app_Images folder. The static field
 * is set in attachBaseContext, which runs before onCreate, so getAppContext works from onCreate
 * onward. Memory warnings from the system are passed on to Glide so its in-memory image cache
 * shrinks.
 */
package com.mivevo.babypics;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import unnamed.AdConfig;

public class MyApplication extends Application {

    public static MyApplication application;

    public final void initAds() {

        MobileAds.initialize(this,initializationStatus -> {
            // nothing to do
        });
        AdConfig.getInstance().init(this);
    }

    public final void clearImageCache() {
        // The parent of the files directory is the app's data directory, where Context.getDir
        // places its folders with an app_ prefix.
        File appDir = getApplicationContext().getFilesDir().getParentFile();
        if(appDir.isDirectory()) {
            String[] children = appDir.list();
            for(String s : children){
                if(s.equals("app_Images")){
                    appDir = new File(appDir.getAbsolutePath()+"/app_Images");
                    if(appDir.isDirectory()) {
                        String[] childr = appDir.list();
                        for(String str : childr){
                            // Only direct children are removed, because File.delete fails on a
                            // non-empty subdirectory and leaves it in place.
                            new File(appDir, str).delete();
                        }
                    }
                }
            }
        }
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAds();
        clearImageCache();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getAppContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(getAppContext()).trimMemory(level);
    }

}
