/*
 * Routes JPush work for the app. handleAction starts an alias set, and the handle*Result methods
 * take JPush's answers, matched by sequence. Only an alias result has an effect: it saves the
 * confirmed alias. The other results are only logged.
 */
package com.pelralia.teling.ui.jpush;

import android.content.Context;
import android.util.Log;

import com.pelralia.teling.ui.model.UserPreference;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sets the push alias (the user's phone) with JPush and keeps the alias JPush confirms; JPush's answers to other
 * operations are logged.
 */
public class PushAliasHelper {

    private static final String TAG = "PushAliasHelper";

    /**
     * AliasBean.action that sets the alias.
     */
    public static final int ACTION_SET = 2;

    /**
     * Created lazily by getInstance, which is synchronized so all threads share one instance.
     */
    private static PushAliasHelper instance;

    /**
     * One operation: its action code, the alias it concerns and whether it is an alias (not a tag) operation.
     */
    public static class AliasBean {
        /**
         * Compared with ACTION_SET; no other action is acted on.
         */
        public int action;
        public String alias;
        public boolean isAliasAction;
    }

    private PushAliasHelper() {
    }

    public static synchronized PushAliasHelper getInstance() {
        if (instance == null) {
            instance = new PushAliasHelper();
        }
        return instance;
    }

    /**
     * Starts the operation; JPush answers it, under the same sequence, through MyJPushMessageReceiver.
     */
    public void handleAction(Context context, int sequence, AliasBean bean) {
        // Tag operations, and any action but ACTION_SET, return without calling JPush.
        if (bean.isAliasAction && bean.action == ACTION_SET) {
            // The sequence comes back in the result, so a caller can tell which request a
            // JPushMessage answers.
            JPushInterface.setAlias(context, sequence, bean.alias);
        }
    }

    public void handleTagResult(Context context, JPushMessage message) {
        // Logged only; nothing is retried.
        Log.i(TAG, "tag result, sequence " + message.getSequence() + ", error code " + message.getErrorCode());
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        Log.i(TAG, "check tag result, sequence " + message.getSequence() + ", error code " + message.getErrorCode());
    }

    /**
     * Error code 0 means the alias is set: it is saved in the preferences.
     */
    public void handleAliasResult(Context context, JPushMessage message) {
        Log.i(TAG, "alias result, sequence " + message.getSequence() + ", error code " + message.getErrorCode()
                + ", alias " + message.getAlias());
        // A non-zero code leaves the previously saved alias unchanged.
        if (message.getErrorCode() == 0) {
            UserPreference.getInstance().saveAlias(message.getAlias());
        }
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        Log.i(TAG, "mobile number result, sequence " + message.getSequence() + ", error code " + message.getErrorCode());
    }
}
