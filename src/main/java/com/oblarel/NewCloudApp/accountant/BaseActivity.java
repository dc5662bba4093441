/*
 * Base activity for the app's screens. It keeps itself in mContext, offers toast helpers, and
 * forwards every activity result to the share SDK. It also wraps runtime permission requests so
 * that a subclass gets each answer through the single callback onPermissionResult, whether the
 * permission was already held or the system dialog answered later with the same request code. A
 * helper reports whether a package is installed.
 */
package com.oblarel.NewCloudApp.accountant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;

/**
 * Base of the app's activities: toasts, the share/sign-in result hand-off and runtime permissions.
 */
public class BaseActivity extends AppCompatActivity {

    /** Request code used by {@link #requestPermission(String)}. */
    public static final int REQUEST_CODE_PERMISSION = 0x100;

    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set only here. A subclass that reads it before calling super.onCreate sees
        // null.
        mContext = this;
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showCenterShortToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        // CENTER with zero offsets puts the toast in the middle of the screen instead of its
        // default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ/WeChat sign-in and sharing report back through the activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void requestPermission(String permission) {
        requestPermission(REQUEST_CODE_PERMISSION, permission);
    }

    /**
     * Asks for one permission; {@link #onPermissionResult} gets the answer, at once when it is
     * already granted.
     */
    public void requestPermission(int requestCode, String permission) {
        // When the permission is already held, the callback runs synchronously, before
        // requestPermission returns. Otherwise the answer arrives later through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionResult(requestCode, permission, true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults is reported as not granted
            // rather than causing an index error.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            onPermissionResult(requestCode, permissions[i], granted);
        }
    }

    /** Answer to {@link #requestPermission(int, String)}; subclasses override it. */
    protected void onPermissionResult(int requestCode, String permission, Boolean granted) {
    }

    /** Whether an app with this package name is installed. */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // The returned info is not used. Only whether the lookup throws NameNotFoundException
            // decides the result.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
