/*
 * Event holding one NetworkStateManager.NetworkState. It is set by the constructor and has no
 * setter, so copies made by Event.copy share that same value.
 */
package com.pelralia.teling.mqtt.event;

import com.pelralia.teling.mqtt.state.NetworkStateManager;

/**
 * 网络状态切换事件
 */
public class NetworkStateEvent extends Event {

	private NetworkStateManager.NetworkState networkState;

	public NetworkStateEvent(NetworkStateManager.NetworkState networkState) {
		super();
		this.networkState = networkState;
	}

	public NetworkStateManager.NetworkState getNetworkState() {

		return this.networkState;
	}

	@Override
	public String toString() {
		return "NetworkStateEvent{" + "networkState=" + networkState + '}';
	}
}
