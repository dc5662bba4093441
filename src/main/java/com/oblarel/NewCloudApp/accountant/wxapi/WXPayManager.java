/*
 * Relays payment outcomes from WXPayEntryActivity to a single registered listener through one
 * shared instance.
 */
package com.oblarel.NewCloudApp.accountant.wxapi;

public class WXPayManager {

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * entering the locked branch.
     */
    private static WXPayManager manager = new WXPayManager();
    /**
     * Holds one listener at a time. A new registration replaces the previous one, and setting null
     * stops delivery.
     */
    private WXPayStateListener mListener;

    public static WXPayManager getInstance() {
        if (manager == null) {
            synchronized (WXPayManager.class) {
                if (manager == null) {
                    manager = new WXPayManager();
                }
            }
        }
        return manager;
    }

    public void setWXPayStateListener(WXPayStateListener listener) {
        mListener = listener;
    }

    public interface WXPayStateListener {
        void onSucceed();

        void onFailed();
    }

    /**
     * Does nothing when no listener is registered, so an outcome that arrives before registration
     * is dropped.
     */
    public void succeed() {
        if (mListener != null) {
            mListener.onSucceed();
        }
    }

    public void failed() {
        if (mListener != null) {
            mListener.onFailed();
        }
    }
}
