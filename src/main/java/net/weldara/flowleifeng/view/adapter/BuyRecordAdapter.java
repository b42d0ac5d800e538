/*
 * Adapts purchase records to rows of record_item, reusing inflated rows through a ViewHolder kept
 * in the view tag. setBuyRecordList adds rows to the current list and refreshes the view.
 * setViewValue formats the price with Utils.twoDecimalPoint and the creation time as yyyy-MM-dd.
 * It maps result codes 0, 1 and 2 to a status label and a color.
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
import java.util.List;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBBuyRecord;
import net.weldara.flowleifeng.model.utils.LongToStringUtil;
import net.weldara.flowleifeng.model.utils.Utils;

public class BuyRecordAdapter extends BaseAdapter {

	/**
	 * Holds the very list given to the constructor, so setBuyRecordList adds to the caller's list.
	 */
	private List<DBBuyRecord> enities;

	public BuyRecordAdapter(List<DBBuyRecord> enities) {
		this.enities = enities;
	}

	/**
	 * Appends rather than replaces, so passing the same records twice shows them twice. A list is
	 * created only when none was given.
	 */
	public void setBuyRecordList(List<DBBuyRecord> enities) {

		if (this.enities == null) {
			this.enities = new ArrayList<DBBuyRecord>();
		}

		this.enities.addAll(enities);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows. getItem and getView have no such guard and depend on this
		// count to stay in range.
		return enities != null ? enities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return enities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DBBuyRecord enity = enities.get(position);

		ViewHolder viewHolder;
		// Inflates and looks up the six TextViews only for a new row. A recycled row reuses its
		// holder from the tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.record_item, null);

			viewHolder.mTV_Name = (TextView) convertView
					.findViewById(R.id.tv_flow_name);

			viewHolder.mTV_Money = (TextView) convertView
					.findViewById(R.id.tv_flow_money);

			viewHolder.mTV_Number = (TextView) convertView
					.findViewById(R.id.tv_flow_number);

			viewHolder.mTV_Place = (TextView) convertView
					.findViewById(R.id.tv_flow_place);

			viewHolder.mTV_Date = (TextView) convertView
					.findViewById(R.id.tv_recharge_date);

			viewHolder.mTV_State = (TextView) convertView
					.findViewById(R.id.tv_recharge_state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setViewValue(viewHolder, enity, parent.getContext());

		return convertView;
	}

	private void setViewValue(ViewHolder viewHolder, DBBuyRecord entity,
			Context mContext) {
		// A null record leaves whatever text the recycled row showed before.
		if (entity != null) {

			int money = entity.getPrice();
			// The integer price is passed to Utils.twoDecimalPoint, then wrapped as "￥ " + result
			// + "元".
			String tradeMoney = Utils.twoDecimalPoint(money);

			viewHolder.mTV_Name.setText(entity.getFlowsetName());
			viewHolder.mTV_Money.setText("￥ " + tradeMoney + "元");
			viewHolder.mTV_Number.setText(entity.getPhone());
			viewHolder.mTV_Place.setText(entity.getOperatorName());

			viewHolder.mTV_Date.setText(LongToStringUtil.longToString(
					entity.getCreateTime(), "yyyy-MM-dd"));

			// 充值记录列表展示充值状态：支付成功、充值成功、已退款

			switch (entity.getResult()) {
			case 0: // 支付成功
				viewHolder.mTV_State.setText("支付成功");
				viewHolder.mTV_State.setTextColor(mContext.getResources()
						.getColor(R.color.item_paysuccess_color));
				break;
			case 1: // 充值成功
				viewHolder.mTV_State.setText("充值成功");
				viewHolder.mTV_State.setTextColor(mContext.getResources()
						.getColor(R.color.actionBg));
				break;
			case 2: // 已退款
				viewHolder.mTV_State.setText("已退款");
				viewHolder.mTV_State.setTextColor(mContext.getResources()
						.getColor(R.color.buyflow_wrongnum_hint_color));
				break;

			default:
				break;
			}
		}
	}

	class ViewHolder {
		public TextView mTV_Name;
		public TextView mTV_Money;
		public TextView mTV_Number;
		public TextView mTV_Place;
		public TextView mTV_Date;

		public TextView mTV_State;
	}
}
