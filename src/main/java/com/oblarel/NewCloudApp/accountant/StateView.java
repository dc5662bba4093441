/*
 * Loading, empty, normal and error display calls; every body is empty, so none changes anything.
 */
package com.oblarel.NewCloudApp.accountant;

import android.view.View;

/**
 * 加载状态显示
 */

public class StateView {

    public void showLoading() {

    }

    public void showEmpty() {

    }



    public void showNormal(View view) {

    }

    public void showError() {

    }
}
