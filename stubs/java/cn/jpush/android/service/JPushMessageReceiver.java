// Stand-in for the JPush SDK's JPushMessageReceiver (cn.jpush.android.service): turns the SDK's
// RECEIVE_MESSAGE broadcast into the matching operation callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only alias results are dispatched; the tag, check-tag and mobile-number callbacks are
        // never called, unlike the SDK.
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())
                && JPushMessage.OPERATION_ALIAS.equals(intent.getStringExtra(JPushMessage.EXTRA_OPERATION))) {
            onAliasOperatorResult(context, new JPushMessage(intent));
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
