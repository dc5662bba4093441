package com.oblarel.NewCloudApp.accountant;

/**
 * Base of the activities that ask for runtime permissions: they call requestPermission and
 * override onPermissionResult, both kept in {@link BaseActivity} (MainActivity uses them too).
 */
public abstract class PermissionActivity extends BaseActivity {
}
