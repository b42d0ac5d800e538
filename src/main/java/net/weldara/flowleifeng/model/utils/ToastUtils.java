/*
 * Shows short toasts through one shared instance, created on first use.
 */
package net.weldara.flowleifeng.model.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static ToastUtils mToastUtils;

    public static ToastUtils getInstance() {
        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (mToastUtils == null) {
            synchronized (ToastUtils.class) {
                if (mToastUtils == null) {
                    mToastUtils = new ToastUtils();
                }
            }
        }
        return mToastUtils;
    }

    private ToastUtils() {
    }

    public void showShortToast(Context mContext, String text) {
        // Each call creates and shows a new toast.
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
