/*
 * Supplies banner pages to a ViewPager, one full-size ImageView per record that stretches its
 * picture to fit. Each view is built once in the constructor and reused whenever the pager asks
 * for that position again. instantiateItem loads the record's picture into the stored view through
 * ImageLoader and attaches it, destroyItem detaches it, and the view itself is the key the pager
 * tracks.
 */
package net.weldara.flowleifeng.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.Record;

public class MyViewPagerAdapter extends PagerAdapter {
	
	/**
	 * Indexed like mAdvEntities, so pager position n always maps to the same view.
	 */
	private ArrayList<ImageView> mImageViews;
	private List<Record> mAdvEntities;
	private Context mContext;
	private ImageLoader mImageLoader;
	
	public MyViewPagerAdapter(Context mContext,List<Record> mAdvEntities) {
		this.mAdvEntities = mAdvEntities;
		this.mContext = mContext;
		initImageViewList();
		mImageLoader = ImageLoader.getInstance();   
	}

	private void initImageViewList() {
		if (mAdvEntities != null && mAdvEntities.size() > 0 ) {
			mImageViews = new ArrayList<ImageView>();
			int size = mAdvEntities.size();
			for (int i = 0; i < size; i++) {
				final ImageView imageView = new ImageView(mContext);
				imageView.setEnabled(true);
				imageView.setClickable(true);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams	(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageViews.add(imageView);
			}
		}
	}

	@Override
	public int getCount() {
		return mAdvEntities != null ? mAdvEntities.size() : 0;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = null;
		if(mAdvEntities != null){
			// The picture is requested again on every instantiate, and the memory cache keeps
			// repeat visits cheap; banner_def shows while loading or after a failure.
			imageView = mImageViews.get(position);
			Record advEntity = mAdvEntities.get(position);
			DisplayImageOptions options = new DisplayImageOptions.Builder()    
		    .showImageOnLoading(R.drawable.banner_def)    
		    .showImageOnFail(R.drawable.banner_def)    
		    .cacheInMemory(true)   
		    .cacheOnDisc(true)    
		    .bitmapConfig(Bitmap.Config.RGB_565)   
		    .build();   
			mImageLoader.displayImage(advEntity.getPicUrl(), imageView,options); 
			container.addView(imageView);
		}		
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the ImageView itself as the
		// page key.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the stored view for this position, which stays in mImageViews for reuse the next
		// time the position is instantiated.
		container.removeView(mImageViews.get(position));
	}


}
