/*
 * Application subclass that, when the process starts, installs the crash handler and then
 * initialises the network client and the picture loader before any activity runs.
 */
package cn.ralravan.football.ui;

import android.app.Application;

import cn.ralravan.football.net.ClientHelper;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.utils.CrashHandler;

public class CustomerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        ClientHelper.init();
        PictureLoader.getInstance().init(this);
    }
}
