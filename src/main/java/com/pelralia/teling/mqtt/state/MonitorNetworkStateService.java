/*
 * Android service that turns system broadcasts into network and wake-up updates. onCreate
 * registers a screen-on receiver and a connectivity receiver, and onDestroy unregisters both. A
 * screen-on broadcast becomes a WakeUpEvent sent through EventDispatcher, which
 * NetworkStateManager answers by rechecking the network. A connectivity broadcast calls
 * NetworkStateManager.updateNetworkState directly.
 */
package com.pelralia.teling.mqtt.state;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.pelralia.teling.mqtt.event.WakeUpEvent;

import java.lang.reflect.Field;

// 监听网络状态变化和设备唤醒
public class MonitorNetworkStateService extends Service {
    private static final String TAG = "MonitorNetworkStateService";

    private NetworkChangeReceiver networkReceiver;
    private ScreenReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        /** 网络状态监听 */
        registerNetworkReceiver();
        /** 屏幕唤醒监听 */
        registerScreenReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Throwing here makes any bindService attempt fail, so the service can be used only by
        // starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each unregister helper checks for null first, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterScreenReceiver();
        unregisterNetworkReceiver();
    }

    private void registerScreenReceiver() {
        // The null check keeps a repeated call from registering a second receiver instance;
        // unregister clears the field again.
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenReceiver = new ScreenReceiver();
            registerReceiver(screenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking the action ignores any other intent reaching this receiver; each screen-on
            // sends a new WakeUpEvent.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                EventDispatcher.getInstance().dispatch(new WakeUpEvent());
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, intent.toString() + "\nExtra: " + (intent.getExtras() == null ? "null" : extrasToString(intent.getExtras(), ConnectivityManager.class)));

            String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            NetworkStateManager.getInstance().updateNetworkState();
        }

        /**
         * Builds a readable dump of the extras by reflecting over the public fields of clazz. Each
         * field named EXTRA_... is read as a static String key, looked up in the bundle, and
         * appended as <NAME:value> when a value is present. For example, a bundle holding true
         * under the key of ConnectivityManager.EXTRA_NO_CONNECTIVITY gives
         * "<EXTRA_NO_CONNECTIVITY:true>", and keys absent from the bundle add nothing.
         */
        private String extrasToString(Bundle extras, Class clazz) {
            StringBuilder sb = new StringBuilder();
            for (Field field : clazz.getFields()) {
                String name = field.getName();
                if (!name.startsWith("EXTRA_"))
                    continue;
                Object value = null;
                try {
                    value = extras.get((String) field.get(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (value != null)
                    sb.append("<").append(name).append(":").append(value).append(">");
            }
            return sb.toString();
        }
    }
}
