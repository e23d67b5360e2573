/*
 * Switches the app's display language by rewriting the Resources configuration and the JVM default
 * locale, and reports the current language tag. setAppLocale applies the locale at once. It then
 * uses reflection to replace the callback of a Handler read from the current ActivityThread. That
 * callback re-applies the same locale when a message with what 118 carrying a Configuration passes
 * through. getCurrentLanguage is static and does not depend on either of those methods.
 */
package com.pelralia.teling.ui.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 设置app语言.
 */
public class LocaleHelper {
    public static final String TAG = "";

    /**
     * A null context is rejected outright. Otherwise the Configuration returned by getResources is
     * changed in place and pushed back with updateConfiguration, so later resource lookups resolve
     * for the new locale. Locale.setDefault also changes formatting that goes through the JVM
     * default.
     */
    private void applyLocale(Context context, Locale locale ) {
        if (context == null) {
            throw new NullPointerException("loadAppLanguage failed because context is null");
        }
        Log.e("msg","loadAppLanguage:" +locale);
        Resources res = context.getResources();
        android.content.res.Configuration config = res.getConfiguration();
        // API >= 17 使用 setLocale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17+ setLocale also updates the layout direction; older versions only have the
            // public locale field.
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // 更新默认显示语言
        res.updateConfiguration(config, res.getDisplayMetrics());
        Locale.setDefault(locale);
    }
    /**
     * 修改系统配置，使整个应用生效
     */
    public void setAppLocale(final Context context, final Locale locale) {
        // The locale takes effect immediately; the hook below only covers later configuration
        // messages.
        applyLocale(context,locale);

        // Handler.dispatchMessage runs this callback before the Handler's own handleMessage, and
        // returning false lets that normal handling still run for every message.
        hookHandlerCallback(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 118 && msg.obj instanceof Configuration) {
                    Log.e(TAG,"");
                    applyLocale(context,locale);
                }
                return false;
            }
        });
    }

    /**
     * hook ActivityThread 的 Handler 以替换Handler.Callback，处理配置改变情况
     */
    public void hookHandlerCallback(Handler.Callback callback) {
        // A null callback only logs, leaving the Handler's callback untouched.
        if (callback == null) {
            Log.e("msg","not support hookActivityThreadHandler because Handler.Callback not define");
            return;
        }
        // Resolves ActivityThread by name, gets its current instance through the static
        // currentActivityThread, reads a Handler from one of its fields, and overwrites
        // Handler.mCallback, replacing any callback already set. Any reflection failure is caught
        // and only printed, so the method then returns without effect.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field handlerField = activityThreadClass.getDeclaredField("");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(activityThread);
            Field mCallBackField = Handler.class.getDeclaredField("mCallback");
            mCallBackField.setAccessible(true);
            mCallBackField.set(handler, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24+ the first entry of the default LocaleList is used, else Locale.getDefault. The
     * result joins language and country with a hyphen: Locale("zh","CN") gives "zh-CN", while a
     * locale with no country gives a trailing hyphen, as in "en-".
     */
    public static String getCurrentLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
