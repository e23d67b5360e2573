/*
 * Implementations are driven by setting a listener and a default ssid first, then calling
 * startSmartLink, which reports through that listener.
 */
package com.pelralia.teling.distribution.smartlink;

import android.content.Context;

/**
 * Hands a Wi-Fi name and password to a module that is not yet on the network.
 */
public interface SmartLinkerApi {

    void setSmartLinkListener(SmartLinkListener listener);

    void setSsid(String ssid);

    /**
     * Declared to throw, so setup failures, such as resolving the address or opening the socket in
     * SmartLinkHelper, reach the caller rather than the listener.
     */
    void startSmartLink(Context context, String password, String ssid) throws Exception;
}
