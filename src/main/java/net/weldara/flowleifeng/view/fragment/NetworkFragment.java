/*
 * Shows a retry screen when product or recommendation loading fails for lack of network. Tapping
 * the refresh text checks connectivity again, then either calls the host's
 * OnClickRefreshListener.onRefresh or shows the network string resource as a toast.
 * MainNetworkFragment imports the nested interface declared here for its own refresh callback.
 */
package net.weldara.flowleifeng.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.sylatec.android.util.NetworkUtil;
import net.weldara.flowleifeng.R;

/////////////////////////////////////////////////////////////////////////////
// 产品/推荐加载时，网络异常显示提示和刷新界面
/////////////////////////////////////////////////////////////////////////////

public class NetworkFragment extends Fragment {

	private View pMainLayout = null;
	private TextView mTV_Refresh;
	private OnClickRefreshListener mOnClickRefreshListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pMainLayout = inflater.inflate(R.layout.fragment_network, container,
				false);
		initView();
		return pMainLayout;
	}

	private void initView() {
		// 刷新
		mTV_Refresh = (TextView) pMainLayout.findViewById(R.id.tv_all_refresh);
		// 监听
		mTV_Refresh.setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Connectivity is checked on every tap, not once at creation, so a user who restores
			// the network and taps again gets the refresh.
			if (NetworkUtil.isNetworkAvaliable(getActivity())) {
				// With no listener registered, a tap while connected is silently ignored.
				if (mOnClickRefreshListener != null) {
					mOnClickRefreshListener.onRefresh();
				}
			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.network),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 重新加载接口
	public interface OnClickRefreshListener {
		void onRefresh();
	}

	public void setOnClickRefreshListener(
			OnClickRefreshListener mOnClickRefreshListener) {
		this.mOnClickRefreshListener = mOnClickRefreshListener;
	}
}
