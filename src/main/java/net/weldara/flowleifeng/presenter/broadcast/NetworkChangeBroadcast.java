/*
 * Turns connectivity-change broadcasts into a true or false callback. On CONNECTIVITY_ACTION it
 * asks ConnectivityManager for the active network and tells the listener set by
 * setOnNetworkChangeListener whether one exists and is available.
 */
package net.weldara.flowleifeng.presenter.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeBroadcast extends BroadcastReceiver {

    /**
     * One listener at a time; setting another replaces it, and while it is null broadcasts are
     * dropped.
     */
    private OnNetworkChangeListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            ConnectivityManager  mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
            // No active network, such as in airplane mode, gives null and is reported as false.
            if(netInfo != null && netInfo.isAvailable() ){
                if(mListener != null){
                    mListener.onNetworkChange(true);
                }
            }else{
                if(mListener != null){
                    mListener.onNetworkChange(false);
                }
            }
        }
    }

    public void setOnNetworkChangeListener(OnNetworkChangeListener tempListener){
        this.mListener =  tempListener;
    }
    public interface OnNetworkChangeListener {

        void onNetworkChange(boolean isNetworkAvailable);
    }

}
