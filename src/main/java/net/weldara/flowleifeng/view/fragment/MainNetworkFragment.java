/*
 * Shows the main page's network-error screen, where a tap anywhere in the main area checks
 * connectivity. If a network is available it calls the registered OnClickRefreshListener's
 * onRefresh; if not, it shows a toast asking the user to check the network.
 */
package net.weldara.flowleifeng.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.sylatec.android.util.NetworkUtil;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.view.fragment.NetworkFragment.OnClickRefreshListener;

/////////////////////////////////////////////////////////////////////////////
// 主页面默认显示网络异常界面
/////////////////////////////////////////////////////////////////////////////
public class MainNetworkFragment extends Fragment {

	private RelativeLayout mRL_Main;// 刷新主界面
	private OnClickRefreshListener mOnClickRefreshListener;// 重新加载接口
	private View pMainLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pMainLayout = inflater.inflate(R.layout.fragment_main_network,
				container, false);
		initView();
		return pMainLayout;
	}

	/**
	 * Runs from onCreateView after inflation. The click listener field is declared further down,
	 * but as an instance initializer it is already set when this runs.
	 */
	private void initView() {
		// 刷新主界面
		mRL_Main = (RelativeLayout) pMainLayout
				.findViewById(R.id.rl_main_network);
		// 刷新主界面监听
		mRL_Main.setOnClickListener(mOnClickListener);
	}

	// 网络刷新
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (NetworkUtil.isNetworkAvaliable(getActivity())) {
				// Until the host calls setOnClickRefreshListener, a tap on a connected device does
				// nothing.
				if (mOnClickRefreshListener != null) {
					mOnClickRefreshListener.onRefresh();
				}
			} else {
				Toast.makeText(getActivity(), "当前网络不可用，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 重新加载接口
	public void setOnClickRefreshListener(
			OnClickRefreshListener mOnClickRefreshListener) {
		this.mOnClickRefreshListener = mOnClickRefreshListener;
	}
}
