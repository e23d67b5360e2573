// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api), which no registry serves
// here; the push cloud is not rebuilt. It keeps the state the app sets and answers setAlias the
// way the SDK does: a RECEIVE_MESSAGE broadcast to the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Only sets a flag here, whereas the SDK's init starts its push service and registers the
     * device.
     */
    public static void init(Context context) {
        initialized = true;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Binds the alias; the result (error code 0) reaches the app's JPushMessageReceiver as
     * onAliasOperatorResult, with the caller's sequence.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushMessage.EXTRA_OPERATION, JPushMessage.OPERATION_ALIAS);
        intent.putExtra(JPushMessage.EXTRA_SEQUENCE, sequence);
        // Always reports success at once, with no server round trip, unlike the SDK, whose result
        // can carry an error code.
        intent.putExtra(JPushMessage.EXTRA_ERROR_CODE, 0);
        intent.putExtra(JPushMessage.EXTRA_ALIAS, newAlias);
        context.sendBroadcast(intent);
    }
}
