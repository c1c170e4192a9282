/*
 * Sets up process-wide services when the application starts. Temp data is cleared first, then
 * Fresco, emoji support, analytics, update checks, push messaging and HuanxinHelper are
 * initialized. The application keeps static references to itself as applicationContext and
 * instance. Notification clicks go through CommonUtils.gotoPushPage on the running MainActivity,
 * or to the push library's default handling when no activity is running.
 */
package com.alritix.kunyi;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.alritix.kunyi.huanxin.HuanxinHelper;
import com.alritix.kunyi.util.CommonUtils;
import com.alritix.kunyi.util.EmojiUtil;

public class MyApplication extends Application {
    public static Context applicationContext;
    private static MyApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;
        // Runs before any library is initialized, so temp data left by an earlier run is removed
        // first.
        CommonUtils.deleteTempData();
        //初始化fresco
        Fresco.initialize(this);
        //初始化emoji
        EmojiUtil.init(this);
        //初始化友盟统计
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode(false);
        UpdateConfig.setDebug(false);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        //初始化消息推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.setMessageChannel("offical");
        // The registration callback is empty; MainActivity reads the registration id itself in
        // updateDeviceToken.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
            }
        });
        UmengNotificationClickHandler notificationClickHandler=new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                boolean isRunning= CommonUtils.isActivityRunning(applicationContext);
                // While the app is running, the message's type and content extras are passed to
                // gotoPushPage with MainActivity.getInstance(). In that case a message without
                // extras is ignored.
                if(isRunning) {
                    if (uMessage.extra != null) {
                        CommonUtils.gotoPushPage(uMessage.extra.get("type"), MainActivity.getInstance(), uMessage.extra.get("content"));
                    }
                }else{
                    super.openActivity(context,uMessage);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        HuanxinHelper.getInstance().init(applicationContext);
        UmengUpdateAgent.setUpdateOnlyWifi(true);

    }
    public static MyApplication getInstance() {
        return instance;
    }

}
