/*
 * Inherits all of its WeChat callback handling from the social library's WXCallbackActivity and
 * adds nothing of its own.
 */
package com.oblarel.NewCloudApp.accountant.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
