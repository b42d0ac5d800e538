/*
 * Lists notification records in a ListView, one row per entry showing its creation time and its
 * content. getView inflates notification_item only when no recycled row is offered and keeps the
 * two TextViews in a ViewHolder tag; setViewValue then fills them.
 */
package net.weldara.flowleifeng.view.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.utils.LongToStringUtil;

public class MessageNotiAdapter extends BaseAdapter {
	/**
	 * Held by reference and not copied, so it must not be null, and changes to it show only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<DbMessageNotiEnitity> enitities;
	
	public MessageNotiAdapter(ArrayList<DbMessageNotiEnitity> enitities) {
		this.enitities = enitities;
	}

	@Override
	public int getCount() {
		return enitities.size();
	}

	@Override
	public Object getItem(int position) {
		return enitities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DbMessageNotiEnitity enitity = enitities.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item,null);
			viewHolder.mTV_Date = (TextView) convertView.findViewById(R.id.tv_noti_date);
			viewHolder.mTV_Conten = (TextView) convertView.findViewById(R.id.tv_noti_content);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setViewValue(viewHolder, enitity);
		return convertView;
	}
	
	class ViewHolder{
		public TextView mTV_Date;
		public TextView mTV_Conten;
	}
	
	private void setViewValue(ViewHolder viewHolder, DbMessageNotiEnitity enitity){
		// A null entry leaves the row's views untouched, so a recycled row keeps the previous
		// entry's text.
		if(enitity != null){
			// The creation time goes to LongToStringUtil with the pattern for year-month-day and
			// 24-hour hour:minute.
			viewHolder.mTV_Date.setText(LongToStringUtil.longToString(enitity.getCreateTime(), "yyyy-MM-dd HH:mm"));
			viewHolder.mTV_Conten.setText(enitity.getContent());
		}
	}	
}
