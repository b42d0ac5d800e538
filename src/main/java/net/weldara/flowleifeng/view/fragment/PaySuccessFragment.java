/*
 * Fragment whose view is only the fragment_pay_success layout, inflated without attaching it,
 * since the fragment manager adds it to the container.
 */
package net.weldara.flowleifeng.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.weldara.flowleifeng.R;

/**
 * The last step of buying: the payment went through.
 */
public class PaySuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }
}
