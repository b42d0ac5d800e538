/*
 * Shows a loading image that plays the shared R.anim.loading animation at a constant rate from
 * view creation until the fragment is destroyed.
 */
package net.weldara.flowleifeng.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import net.weldara.flowleifeng.R;

public class LoadingFragment extends Fragment {
    private ImageView mIV_loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pMainLayout = inflater.inflate(R.layout.fragment_loading, container, false);
        mIV_loading = (ImageView) pMainLayout.findViewById(R.id.iv_loading_fra);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
        operatingAnim.setInterpolator(new LinearInterpolator());
        mIV_loading.startAnimation(operatingAnim);
        return pMainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation that onCreateView started on this same image view.
        mIV_loading.clearAnimation();
    }
}
