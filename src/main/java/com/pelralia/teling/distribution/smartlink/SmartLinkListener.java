/*
 * Callback interface for one smartlink run. In SmartLinkHelper, onModuleFound is always followed
 * directly by onConnectSuccess, and onConnectTimeout is the other possible outcome.
 */
package com.pelralia.teling.distribution.smartlink;

/**
 * What a smartlink run reports: the module that answered, the end of the run, or no answer in
 * time. Called on the sender's thread.
 */
public interface SmartLinkListener {

    void onModuleFound(SmartLinkedModule module);

    void onConnectSuccess();

    void onConnectTimeout();
}
