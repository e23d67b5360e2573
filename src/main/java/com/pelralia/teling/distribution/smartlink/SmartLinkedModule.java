/*
 * Immutable value holder whose three strings are set once in the constructor and only read back
 * through getters.
 */
package com.pelralia.teling.distribution.smartlink;

/**
 * A module that answered a smartlink run: its id, MAC and address on the network.
 */
public class SmartLinkedModule {

    private final String id;
    private final String mac;
    private final String moduleIP;

    /**
     * The argument order is id, mac, ip, which differs from the reply's order of mac, ip, id;
     * SmartLinkHelper reorders the fields when it builds a module.
     */
    public SmartLinkedModule(String id, String mac, String moduleIP) {
        this.id = id;
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }
}
