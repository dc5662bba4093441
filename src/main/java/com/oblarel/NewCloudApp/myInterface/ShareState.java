/*
 * Callback reporting a share result state together with the platform it concerned.
 */
package com.oblarel.NewCloudApp.myInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareState {
    void getShareState(int state, SHARE_MEDIA platform);
}
