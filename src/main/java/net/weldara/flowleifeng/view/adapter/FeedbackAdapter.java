/*
 * Lays out feedback messages as a two-sided chat. Type 0 uses the feedbak_item_right layout and
 * type 1 uses feedbak_item_left, each showing content and a yyyy-MM-dd date. addItem appends a
 * message and refreshes the view. Rows are recycled through a ViewHolder in the view tag.
 */
package net.weldara.flowleifeng.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBFeedbackEntity;
import net.weldara.flowleifeng.model.utils.LongToStringUtil;

public class FeedbackAdapter extends BaseAdapter {

	public static final int VALUE_RIGHT_TEXT = 0;
	public static final int VALUE_LEFT_TEXT = 1;

	private List<DBFeedbackEntity> entities;

	private LayoutInflater mLayoutInflater;

	/**
	 * The inflater is built once from the given context and reused for every new row.
	 */
	public FeedbackAdapter(Context mContext, List<DBFeedbackEntity> entities) {
		this.entities = entities;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Adds to the list passed to the constructor, which therefore must be non-null and mutable.
	 */
	public void addItem(DBFeedbackEntity entity) {
		entities.add(entity);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is no null guard, so entities must never be null.
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 初始化类型
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		DBFeedbackEntity entity = entities.get(position);
		return entity.getType();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DBFeedbackEntity entity = entities.get(position);
		int type = getItemViewType(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Only the two constants inflate a layout. The holder fills only the TextViews of the
			// inflated side, so the other side's fields stay null.
			switch (type) {
			case VALUE_RIGHT_TEXT:

				convertView = mLayoutInflater.inflate(
						R.layout.feedbak_item_right, null);

				viewHolder.mTV_Right_Text = (TextView) convertView
						.findViewById(R.id.tv_item_clienttext);

				viewHolder.mTV_Right_Time = (TextView) convertView
						.findViewById(R.id.tv_item_clienttime);

				break;
			case VALUE_LEFT_TEXT:
				convertView = mLayoutInflater.inflate(
						R.layout.feedbak_item_left, null);

				viewHolder.mTV_Left_Text = (TextView) convertView
						.findViewById(R.id.tv_item_servertext);

				viewHolder.mTV_Left_Time = (TextView) convertView
						.findViewById(R.id.tv_item_servertime);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			// 拿viewholder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setViewValue(viewHolder, entity);

		return convertView;
	}

	/**
	 * @param viewHolder
	 * @param entity
	 */
	private void setViewValue(ViewHolder viewHolder, DBFeedbackEntity entity) {
		// Switches on the same type used to build the row. Because recycling is per type, the
		// fields this branch writes exist in the holder. A type outside 0 or 1 sets nothing.
		switch (entity.getType()) {
		case VALUE_RIGHT_TEXT:

			viewHolder.mTV_Right_Text.setText(entity.getContent());

			viewHolder.mTV_Right_Time.setText(LongToStringUtil.longToString(
					entity.getCreateTime(), "yyyy-MM-dd"));
			break;
		case VALUE_LEFT_TEXT:

			viewHolder.mTV_Left_Text.setText(entity.getContent());
			viewHolder.mTV_Left_Time.setText(LongToStringUtil.longToString(
					entity.getCreateTime(), "yyyy-MM-dd"));
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		// 用户
		public TextView mTV_Right_Text;
		public TextView mTV_Right_Time;

		// 客服
		public TextView mTV_Left_Text;
		public TextView mTV_Left_Time;
	}
}
