/*
 * Tracks the device's current network type and announces changes. startMonitoring stores the
 * application context, takes a first reading and starts MonitorNetworkStateService, whose
 * broadcasts, like a WakeUpEvent received in onEvent, call updateNetworkState again. Each reading
 * maps the active network to a NetworkState, and shouldSkipUpdate drops it when nothing changed,
 * comparing SSID and BSSID for Wi-Fi. A changed state is saved in currentState and sent as a
 * NetworkStateEvent through EventDispatcher from a private handler thread, so listeners do not run
 * on the thread that detected the change.
 */
package com.pelralia.teling.mqtt.state;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.pelralia.teling.mqtt.event.Event;
import com.pelralia.teling.mqtt.event.EventListener;
import com.pelralia.teling.mqtt.event.NetworkStateEvent;
import com.pelralia.teling.mqtt.event.WakeUpEvent;
import com.pelralia.teling.utils.TelingUtils;

import java.lang.ref.WeakReference;

public class NetworkStateManager implements EventListener {

    private static final String handlerThreadName = NetworkStateManager.class.getCanonicalName() + ".HANDLER_THREAD_NAME";
    /**
     * Weak, so the static singleton does not keep the context alive; startMonitoring treats a live
     * reference as already started.
     */
    private WeakReference<Context> contextRef;
    private NetworkState currentState;
    private final Handler handler;
    /**
     * Last seen Wi-Fi SSID and BSSID under the keys EXTRA_SSID and EXTRA_BSSID, or null when
     * unknown or after leaving Wi-Fi. Only shouldSkipUpdate reads and writes it.
     */
    private Bundle lastWifiExtras;

    private static NetworkStateManager instance;

    public static synchronized NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    private NetworkStateManager() {
        HandlerThread handlerThread = new HandlerThread(handlerThreadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public boolean startMonitoring(Context context) {
        // Returns false on a null context, or when monitoring has already started and its context
        // is still alive, so repeat calls don't start the service or add the listener twice.
        if (context == null) {
            return false;
        }

        if (getContext() != null) {
            return false;
        }

        // Get application context in case an activity is passed in.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        // contextRef must be set first, because updateNetworkState returns without doing anything
        // when getContext() is null.
        updateNetworkState();

        // Launch monitor service
        Intent serviceIntent = new Intent(getContext(), MonitorNetworkStateService.class);
        getContext().startService(serviceIntent);
        EventDispatcher.getInstance().addListener(this);
        return true;
    }

    private Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    // invoked by monitor service
    synchronized void updateNetworkState() {
        // Synchronized because the receiver, startMonitoring and onEvent may call it from
        // different threads; the lock also guards currentState and lastWifiExtras.
        Context context = getContext();
        if (context == null)
            return;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkState state;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as DISCONNECTED, and any type not listed below, such as
        // Bluetooth, maps to OTHER_CONNECTED.
        if (networkInfo == null) {
            state = NetworkState.DISCONNECTED;
        } else {
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    state = NetworkState.WIFI_CONNECTED;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    state = NetworkState.MOBILE_CONNECTED;
                    break;
                case ConnectivityManager.TYPE_VPN:
                    state = NetworkState.VPN_CONNECTED;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    state = NetworkState.ETHERNET_CONNECTED;
                    break;
                default:
                    state = NetworkState.OTHER_CONNECTED;
                    break;
            }
        }

        if (shouldSkipUpdate(context, state, currentState)) {
            return;
        }

        currentState = state;
        // The event is built before posting, so the runnable sends this reading even if
        // currentState changes before it runs.
        final NetworkStateEvent event = new NetworkStateEvent(state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.getInstance().dispatch(event);
            }
        });
    }

    /**
     * Determine whether to skip dispatching the network state event because
     * the state (and for WIFI the SSID and BSSID) has not changed.
     */
    private boolean shouldSkipUpdate(Context context, NetworkState current, NetworkState previous) {
        // For non-Wi-Fi states only the state itself is compared. MOBILE_CONNECTED after
        // MOBILE_CONNECTED is skipped, while WIFI_CONNECTED to DISCONNECTED is not. Leaving Wi-Fi
        // clears lastWifiExtras, so the next Wi-Fi connection is compared against nothing.
        if (current != NetworkState.WIFI_CONNECTED) {
            if (previous == NetworkState.WIFI_CONNECTED) {
                lastWifiExtras = null;
            }
            return previous == current;
        }

        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = info != null ? info.getSSID() : null;
        String bssid = info != null ? info.getBSSID() : null;

        // Same Wi-Fi state: the update is skipped when there was no saved info and there is none
        // now, or when the saved SSID and BSSID both equal the current ones. Moving to another
        // access point under the same SSID changes the BSSID and is reported.
        if (previous == current) {
            if (lastWifiExtras == null && info == null) {
                // No Wifi info before and none now
                return true;
            }
            String lastSsid = lastWifiExtras != null ? lastWifiExtras.getString("EXTRA_SSID") : null;
            String lastBssid = lastWifiExtras != null ? lastWifiExtras.getString("EXTRA_BSSID") : null;

            if (TelingUtils.objectEquals(lastSsid, ssid)
                    && TelingUtils.objectEquals(lastBssid, bssid))
                // Wifi was connected before and not changed, still connected
                return true;
        }

        // just update the last Wifi state which will be used for comparison next time
        if (ssid == null && bssid == null)
            lastWifiExtras = null;
        else {
            // Reuses the saved Bundle, clearing it first so that a key missing now is not left
            // over from the previous network.
            if (lastWifiExtras == null)
                lastWifiExtras = new Bundle();
            else
                lastWifiExtras.clear();
            if (ssid != null)
                lastWifiExtras.putString("EXTRA_SSID", ssid);
            if (bssid != null)
                lastWifiExtras.putString("EXTRA_BSSID", bssid);
        }
        return false;
    }

    @Override
    public void onEvent(Event event) {
        if (event instanceof WakeUpEvent) {
            updateNetworkState();
        }
    }

    public enum NetworkState {
        DISCONNECTED,
        WIFI_CONNECTED,
        MOBILE_CONNECTED,
        VPN_CONNECTED,
        ETHERNET_CONNECTED,
        OTHER_CONNECTED
    }
}
