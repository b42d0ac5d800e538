/*
 * Backs a detail list with two row types chosen by each entity's getType(). Title rows (0) show a
 * title, limit text and "活动时间：start至end". Content rows (1) show text and an optional picture
 * loaded in the background by Universal Image Loader. Each row's ImageView is tagged with the URL
 * it should show now, and a finished load is applied only if that tag still matches. This keeps
 * late downloads out of rows the ListView has recycled for other entities.
 */
package net.weldara.flowleifeng.view.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DetailEntity;

public class DetailAdapter extends BaseAdapter {

	public static final int VALUE_TITLE_TEXT = 0;
	public static final int VALUE_CONTENT_TEXT = 1;

	private List<DetailEntity> mDetailEntities;

	private ImageLoader mImageLoader;

	public DetailAdapter(List<DetailEntity> mDetailEntities) {
		this.mDetailEntities = mDetailEntities;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mDetailEntities != null ? mDetailEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDetailEntities != null ? mDetailEntities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types give ListView separate recycle pools, so a recycled convertView always comes from
	 * the same layout. Every entity type must therefore be 0 or 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With no list, the type defaults to title, although getCount is then 0.
		int type = VALUE_TITLE_TEXT;
		if (mDetailEntities != null) {
			DetailEntity entity = mDetailEntities.get(position);
			type = entity.getType();
		}
		return type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type chooses the layout. A recycled view of the same type already has a holder with
		// matching fields filled in.
		int type = getItemViewType(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// Only the two constants inflate a layout. Any other type leaves convertView null
			// before setTag.
			switch (type) {
			case VALUE_TITLE_TEXT:
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.detail_title_item, null);

				viewHolder.mTV_Detail_Title = (TextView) convertView
						.findViewById(R.id.tv_detail_title);

				viewHolder.mTV_Detail_Limit = (TextView) convertView
						.findViewById(R.id.tv_detail_limit);

				viewHolder.mTV_Detail_Time = (TextView) convertView
						.findViewById(R.id.tv_detail_time);

				break;
			case VALUE_CONTENT_TEXT:

				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.detail_lv_item, null);

				viewHolder.mTVTitle = (TextView) convertView
						.findViewById(R.id.tv_detail_title);
				viewHolder.mContent = (ImageView) convertView
						.findViewById(R.id.tv_detail_image);

				break;
			}
			convertView.setTag(viewHolder);
		} else {
			// 拿viewholder
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mDetailEntities != null) {
			DetailEntity entity = mDetailEntities.get(position);
			setViewValue(viewHolder, entity);
		}
		return convertView;

	}

	/**
	 * @param viewHolder
	 * @param entity
	 */
	private void setViewValue(ViewHolder viewHolder, DetailEntity entity) {
		if (entity != null) {
			switch (entity.getType()) {
			case VALUE_TITLE_TEXT:

				viewHolder.mTV_Detail_Title.setText(entity.getTitle());

				viewHolder.mTV_Detail_Limit.setText(entity.getLimitInfo());
				// Values are joined as given: start A and end B display as "活动时间：A至B".
				viewHolder.mTV_Detail_Time.setText("活动时间："
						+ entity.getStartTime() + "至" + entity.getEndTime());
				break;
			case VALUE_CONTENT_TEXT:
				setContentValue(viewHolder, entity);
				break;
			default:
				break;
			}
		}
	}

	private void setContentValue(final ViewHolder viewHolder,
			final DetailEntity entity) {

		viewHolder.mTVTitle.setText(entity.getContent());

		// remember which url the (possibly recycled) view is showing now
		viewHolder.mContent.setTag(entity.getPicUrl());

		// An empty or null URL clears the bitmap and hides the image, so a recycled row shows no
		// earlier picture.
		if (TextUtils.isEmpty(entity.getPicUrl())) {
			viewHolder.mContent.setImageBitmap(null);
			viewHolder.mContent.setVisibility(View.GONE);
			return;
		}

		// For a non-empty URL, the previous bitmap stays visible until the new load completes.
		viewHolder.mContent.setVisibility(View.VISIBLE);

		// The options cache in memory and on disk, and decode to RGB_565, which takes two bytes
		// per pixel instead of four. They are rebuilt on every call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// loadImage is not bound to any view, so the listener must set the bitmap itself.
		mImageLoader.loadImage(entity.getPicUrl(), options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Example: the row was set to URL A, then recycled and tagged B before A
						// finished. A's callback sees tag B and drops its bitmap.
						if (imageUri != null
								&& imageUri.equals(viewHolder.mContent.getTag())) {
							viewHolder.mContent.setImageBitmap(loadedImage);
						}
					}
				});
	}

	class ViewHolder {
		private TextView mTV_Detail_Title;
		private TextView mTV_Detail_Limit;
		private TextView mTV_Detail_Time;

		public TextView mTVTitle;
		public ImageView mContent;
	}
}
