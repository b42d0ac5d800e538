/*
 * Feeds a grid of flow packages. Each cell shows the package size in M or G with its real pay
 * price, plus a look that marks whether the entity is checked. Cells are recycled through a
 * ViewHolder. setFlowSetEntity swaps the list without notifying, so the caller must call
 * notifyDataSetChanged to redraw.
 */
package net.weldara.flowleifeng.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBFlowEntity;
import net.weldara.flowleifeng.model.utils.AttributeUtils;
import net.weldara.flowleifeng.model.utils.Utils;

public class FlowGridViewAdapter extends BaseAdapter {

	private ArrayList<DBFlowEntity> mFlowSetNames;

	public FlowGridViewAdapter(ArrayList<DBFlowEntity> mFlowSetNames) {
		this.mFlowSetNames = mFlowSetNames;
	}

	/**
	 * Only replaces the reference. Nothing redraws until notifyDataSetChanged is called.
	 */
	public void setFlowSetEntity(ArrayList<DBFlowEntity> mFlowSetNames) {
		this.mFlowSetNames = mFlowSetNames;
	}

	@Override
	public int getCount() {
		// Neither constructor nor setter guards against null, so the list must be non-null.
		return mFlowSetNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mFlowSetNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View converView, ViewGroup parent) {

		DBFlowEntity entity = mFlowSetNames.get(position);

		ViewHolder viewHolder;

		// Inflates buyflow_gv_item only for a new cell. A recycled cell reuses its holder.
		if (converView == null) {
			viewHolder = new ViewHolder();

			converView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.buyflow_gv_item, null);

			viewHolder.mFlowNameView = (TextView) converView
					.findViewById(R.id.tv_money_mpa);

			converView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}

		setViewValue(viewHolder, entity, parent.getContext());
		return converView;
	}

	/**
	 * 设置数据绑定
	 * 
	 * @param viewHolder
	 * @param entity
	 * @param mContext
	 */
	private void setViewValue(ViewHolder viewHolder, DBFlowEntity entity,
			Context mContext) {

		// 总大小M
		int flow = entity.getFlow();
		int money = entity.getRealPayPrice();
		
		// The integer price is formatted by Utils.twoDecimalPoint and shown after "=" with "元".
		String tradeMoney = Utils.twoDecimalPoint(money);

		// Sizes from MPA_TO_G upward are shown in G. An exact multiple prints an integer: twice
		// MPA_TO_G gives "2G=". Otherwise double division gives a decimal: one and a half times
		// gives "1.5G=". Smaller sizes print as "<flow>M=".
		if (flow >= AttributeUtils.MPA_TO_G) {
			
			if (flow % AttributeUtils.MPA_TO_G == 0) {
				
				viewHolder.mFlowNameView.setText(flow / AttributeUtils.MPA_TO_G + "G="
						+ tradeMoney + "元");
				
			} else {
				
				viewHolder.mFlowNameView.setText(flow / (double) AttributeUtils.MPA_TO_G + "G="
						+ tradeMoney + "元");
			}
		} else {
			viewHolder.mFlowNameView.setText(flow + "M="
					+ tradeMoney + "元");
		}

		// Both branches set background and text color, so a recycled cell never keeps the previous
		// cell's look. A checked entity gets buyflow_num_bg_off with white text, and an unchecked
		// one gets buyflow_num_bg_on with buyflow_gray.
		if (entity.isChecked()) {
			viewHolder.mFlowNameView
					.setBackgroundResource(R.drawable.buyflow_num_bg_off);
			viewHolder.mFlowNameView.setTextColor(mContext.getResources()
					.getColor(android.R.color.white));
		} else {
			viewHolder.mFlowNameView
					.setBackgroundResource(R.drawable.buyflow_num_bg_on);
			viewHolder.mFlowNameView.setTextColor(mContext.getResources()
					.getColor(R.color.buyflow_gray));
		}
	}

	public class ViewHolder {

		public TextView mFlowNameView;
	}
}
