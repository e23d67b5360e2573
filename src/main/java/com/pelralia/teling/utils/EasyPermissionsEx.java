/*
 * Runtime permission helper whose caller may be an Activity, a support Fragment or a platform
 * Fragment; each call is routed to the matching API. A request first checks whether any permission
 * needs a rationale. If one does, an AlertDialog shows the rationale and the request goes out only
 * from its confirm button; otherwise the request goes out directly. showMissingPermissionDialog
 * instead opens the app's system settings page with startActivityForResult under the caller's
 * request code. Results reach the caller's own onRequestPermissionsResult or onActivityResult.
 */
package com.pelralia.teling.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.main.MyApplication;

public class EasyPermissionsEx {
    /**
     * Declares no methods of its own; its one method is onRequestPermissionsResult from
     * ActivityCompat.OnRequestPermissionsResultCallback.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true. Otherwise it
     * returns false at the first permission not granted. An empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String perm : perms) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Object object, String rationale,
                                          final int requestCode, final String... perms) {
        requestPermissionsWithRationale(object, rationale, android.R.string.ok, requestCode, perms);
    }

    public static void requestPermissionsWithRationale(final Object object, final String rationale, int textId,
                                         final int requestCode, final String... perms) {
        // An unsupported caller throws IllegalArgumentException here, before any dialog or
        // request.
        checkCallerType(object);

        boolean shouldShowRationale = false;
        for (String perm : perms) {
            // The || short-circuits, so once one permission needs a rationale the rest are not
            // queried. One dialog covers the whole set.
            shouldShowRationale = shouldShowRationale || shouldShowRationale(object, perm);
        }

        if (shouldShowRationale) {
            final Activity activity = getActivityFrom(object);
            // A Fragment not attached to an activity yields null here, and the request is dropped
            // with nothing reported.
            if (activity == null) {
                return;
            }
            new AlertDialog.Builder(activity).setMessage(rationale)
                    .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request goes out only on confirm. Cancel just dismisses the
                            // dialog, with nothing reported to the caller.
                            requestPermissionsInternal(object, perms, requestCode);
                        }
                    })
                    .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel), null)
                    .show();
        } else {
            requestPermissionsInternal(object, perms, requestCode);
        }
    }

    /**
     * True when at least one permission would show no rationale: one never asked for, one denied
     * with don't-ask-again, or one already granted. An empty list gives false.
     */
    public static boolean isRationaleNotNeededForAny(Object object, String... perm)
    {
        for (String s : perm) {
            if (isRationaleNotNeeded(object, s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRationaleNotNeeded(Object object, String perm) {
        return !shouldShowRationale(object, perm);
    }

    public static void showMissingPermissionDialog(final Object object, final String rationale,
                                                   String s, final int requestCode) {
        checkCallerType(object);
        final Activity activity = getActivityFrom(object);
        if (activity == null) {
            return;
        }
        // The title is always the need_camera_permission string, whatever permission is missing.
        new AlertDialog.Builder(activity)
                .setTitle(MyApplication.getInstance().getResources().getString(R.string.need_camera_permission))
                .setMessage(rationale)
                .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI for this app makes ACTION_APPLICATION_DETAILS_SETTINGS
                        // open its own details page. The result comes back to the caller under
                        // requestCode.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        startIntentForResult(object, intent, requestCode);
                    }
                })
                .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Returns false for a caller of no supported type, which isRationaleNotNeeded reads as no
     * rationale needed.
     */
    @TargetApi(23)
    private static boolean shouldShowRationale(Object object, String perm) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else {
            if (object instanceof Fragment) {
                return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
            } else if (object instanceof android.app.Fragment) {
                return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
            }
            return false;
        }
    }

    @TargetApi(23)
    private static void requestPermissionsInternal(Object object, String[] perms, int requestCode) {
        checkCallerType(object);

        // checkCallerType has already thrown for unsupported callers, so one of these branches
        // always runs.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    @TargetApi(11)
    private static Activity getActivityFrom(Object object) {
        // Stays null for an unsupported caller or for a Fragment not attached to an activity.
        Activity activity = null;
        if (object instanceof Activity) {
            activity = (Activity) object;
        } else if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            activity = ((android.app.Fragment) object).getActivity();
        }

        return activity;
    }

    @TargetApi(11)
    private static void startIntentForResult(Object object, Intent intent, int requestCode) {
        // The result goes to the caller's own onActivityResult, so a Fragment receives it directly
        // rather than through its activity.
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Accepts an Activity or a support Fragment on any API level. A platform Fragment is accepted
     * only from API 23 (M), where its permission methods exist. Anything else throws
     * IllegalArgumentException.
     */
    private static void checkCallerType(Object object) {
        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isAppFragment = object instanceof android.app.Fragment;
        boolean isMinSdkM = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (!(isSupportFragment || isActivity || (isAppFragment && isMinSdkM))) {
            if (isAppFragment) {
                throw new IllegalArgumentException(
                        "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }
}
