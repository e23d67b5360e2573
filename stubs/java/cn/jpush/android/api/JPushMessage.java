// Stand-in for the JPush SDK's JPushMessage (cn.jpush.android.api): the result of an alias operation,
// as the app's JPushMessageReceiver hears it.
package cn.jpush.android.api;

import android.content.Intent;

public class JPushMessage {

    public static final String EXTRA_OPERATION = "operation";
    static final String EXTRA_SEQUENCE = "sequence";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_ALIAS = "alias";
    public static final String OPERATION_ALIAS = "alias";

    private final int sequence;
    private final int errorCode;
    private final String alias;

    public JPushMessage(Intent intent) {
        sequence = intent.getIntExtra(EXTRA_SEQUENCE, 0);
        // A missing error code reads as 0, i.e. success.
        errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        alias = intent.getStringExtra(EXTRA_ALIAS);
    }

    public int getSequence() {
        return sequence;
    }

    /** 0 when the operation succeeded. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }
}
