/*
 * Sets up process-wide services at app start: preferences, user info, the MQTT manager, the HTTP
 * client, push, crash reporting, the app language and device data. Incoming MQTT messages are
 * pushed into MessageStream. A lost connection becomes a DISCONNECTED network-state event sent
 * through EventDispatcher. The same language rule runs at startup and on every configuration
 * change, and switches locale only when the user's stored choice differs from the system language.
 * getInstance returns the application once onCreate has run.
 */
package com.pelralia.teling.ui.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.mqtt.rx.ConnectionListener;
import com.pelralia.mqtt.rx.MqttBean;
import com.pelralia.mqtt.rx.MqttReceiver;
import com.pelralia.mqtt.android.MqttManager;
import com.pelralia.teling.mqtt.event.NetworkStateEvent;
import com.pelralia.teling.mqtt.state.EventDispatcher;
import com.pelralia.teling.mqtt.state.NetworkStateManager;
import com.pelralia.teling.ui.model.DeviceData;
import com.pelralia.teling.ui.model.UserInfo;
import com.pelralia.teling.ui.model.UserPreference;
import com.pelralia.teling.ui.setting.LocaleHelper;
import com.pelralia.teling.utils.MessageStream;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    private static Context appContext;
    private static MyApplication instance;
    private boolean networkAvailable;

    //应用创建后置为true
    public static boolean appReady = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appReady = true;
        appContext = this;
        // Preferences are initialised before they are read by the language check below.
        UserPreference.getInstance().init(this);
        UserInfo.getInstance().init();
        ConnectionListener listener = new ConnectionListener() {
            @Override
            public void onMessageArrived(MqttBean bean) {
                // Forwards each arrived message unchanged to the shared emitter in MessageStream.
                MessageStream.emitter.onNext(bean);
            }

            @Override
            public void onDisconnected() {
                NetworkStateManager.NetworkState state = NetworkStateManager.NetworkState.DISCONNECTED;
                NetworkStateEvent event = new NetworkStateEvent(state);
                EventDispatcher.getInstance().dispatch(event);
            }

            @Override
            public void onInfo(String s) {

            }
        };

        MqttManager.Companion.init(new MqttReceiver(Schedulers.newThread(), listener),this);
        //设置http访问的初始化信息
        initHttpClient();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "", true);
        //根据系统语言和用户选择的语言设置应用语言
        String strCurrentLanguage =  LocaleHelper.getCurrentLanguage();
        String strSelectLanguage = UserPreference.getInstance().getLanguage();
        Log.e("MyApplication","language----"+LocaleHelper.getCurrentLanguage());
        UserPreference.getInstance().saveLocalLanguage(LocaleHelper.getCurrentLanguage());
        // With no stored choice, the system language is left alone. Example: system zh_CN with
        // stored English switches to Locale.US. System en_US with stored English changes nothing.
        // Any other system language with a stored choice switches to Locale.CHINESE.
        if(!TextUtils.isEmpty(strSelectLanguage)){
            if(strCurrentLanguage.endsWith("CN") || strCurrentLanguage.startsWith("zh")){
                if(!"Chinese".equals(strSelectLanguage)){
                    setAppLocale(Locale.US);
                    new LocaleHelper().setAppLocale(MyApplication.this, Locale.US);
                }
            }else if(strCurrentLanguage.endsWith("US") || strCurrentLanguage.startsWith("en")){
                if(!"English".equals(strSelectLanguage)){
                    setAppLocale(Locale.CHINESE);
                    new LocaleHelper().setAppLocale(MyApplication.this, Locale.CHINESE);
                }
            }else{
                setAppLocale(Locale.CHINESE);
                new LocaleHelper().setAppLocale(MyApplication.this, Locale.CHINESE);
            }
        }
        DeviceData.getInstance().init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the startup language rule on each configuration change and stores the current
        // system language again.
        String strCurrentLanguage =  LocaleHelper.getCurrentLanguage();
        String strSelectLanguage = UserPreference.getInstance().getLanguage();
        Log.e("MyApplication","language----"+LocaleHelper.getCurrentLanguage());
        UserPreference.getInstance().saveLocalLanguage(LocaleHelper.getCurrentLanguage());
        if(!TextUtils.isEmpty(strSelectLanguage)){
            if(strCurrentLanguage.endsWith("CN") || strCurrentLanguage.startsWith("zh")){
                if(!"Chinese".equals(strSelectLanguage)){
                    setAppLocale(Locale.US);
                    new LocaleHelper().setAppLocale(MyApplication.this, Locale.US);
                }
            }else if(strCurrentLanguage.endsWith("US") || strCurrentLanguage.startsWith("en")){
                if(!"English".equals(strSelectLanguage)){
                    setAppLocale(Locale.CHINESE);
                    new LocaleHelper().setAppLocale(MyApplication.this, Locale.CHINESE);
                }
            }else{
                setAppLocale(Locale.CHINESE);
                new LocaleHelper().setAppLocale(MyApplication.this, Locale.CHINESE);
            }
        }
    }

    /**
     * Writes the locale into the application resources' current configuration and applies it with
     * the current display metrics. API 17 and later use setLocale; older versions use the public
     * locale field.
     */
    private void setAppLocale(Locale locale) {
        Resources res = getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        res.updateConfiguration(conf, dm);
    }

    public void setNetworkAvailable(boolean networkAvailable){
        this.networkAvailable = networkAvailable;
    }

    public static MyApplication getInstance(){
        return instance;
    }

    /**
     * OkGo is initialised first, then initialised again when the client with 60-second timeouts is
     * attached.
     */
    private void initHttpClient() {
        //1.初始化
        OkGo.getInstance().init(this);
        //2.创建OkHttpClient对象
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间 60 秒
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

        //3.配置给OkGo
        try {
            // An exception anywhere in this chain is only printed, so the app still starts.
            OkGo.getInstance().init(this).setOkHttpClient(builder.build())   //设置OkHttpClient
                    .setCacheMode(CacheMode.NO_CACHE)                    //全局统一缓存模式
                    .setCacheTime(-1L)                                   //全局统一缓存时间
                    .setRetryCount(3);                                   //全局统一超时重连次数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
