/*
 * Feeds a ListView with two kinds of rows: a banner row, whose entity has type VALUE_VIEWPAGER,
 * showing a ChildViewPager of Record images with dot indicators, and plain rows showing a title,
 * an icon loaded through ImageLoader and a value. The banner records carry one padding page at
 * each end, so real pages run from 1 to size-2, and setCurrentItem and changePointColor both fold
 * the padding pages back onto that range. A single-thread scheduled executor sends a tick every
 * three seconds to mHandler, which advances mCurrentItem. A drag or stopTask shuts the executor
 * down, and an idle pager restarts it.
 */
package net.weldara.flowleifeng.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sylatec.android.util.DisplayUtil;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.MainEntity;
import net.weldara.flowleifeng.model.entity.Record;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.view.custom.ChildViewPager;

public class MainAdapter extends BaseAdapter{
	/**
	 * Seconds before the first auto-scroll tick and between later ticks, passed to
	 * scheduleAtFixedRate as both delay and period.
	 */
	private static final int BANNGER_CHANGE_TIME = 3;
	private List<MainEntity> entities;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mLoader;
	/**
	 * Records of the last bound banner row, padding pages included; the pager, the dots, the
	 * wrap-around and the click handling all read it.
	 */
	private List<Record> mAdvEntities = null;
	/**
	 * Pager of the most recently inflated banner row, kept so that setCurrentItem can move it from
	 * outside getView.
	 */
	private ChildViewPager mBannerPager;
	private MyViewPagerAdapter mViewPagerAdpater;
	private ArrayList<View> mDots;
	public static final int VALUE_VIEWPAGER = 0;
	public static final int VALUE_LISTVIEW = 1;
	/**
	 * Pager position, starting at 1, the first real page; swipes, handler ticks and setCurrentItem
	 * all rewrite it.
	 */
	protected int mCurrentItem = 1;
	/**
	 * True while an executor is scheduled, so startRefreshPager never stacks a second timer.
	 */
	private boolean isTaskRun = false;
	/**
	 * Set once dots exist, so rebinding the banner row does not add a second set to the point
	 * layout.
	 */
	private boolean isCreateDot = false;
	private ScheduledExecutorService scheduledExecutorService;
	private ChildViewPager.OnSingleTouchListener onSingleTouchListener = new ChildViewPager.OnSingleTouchListener(){
		@Override
		public void onSingleTouch() {
			dealViewPagerClick();
		}
		
	};
	protected ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps mCurrentItem in step with manual swipes, so the next tick and a tap both act
			// on the page the user sees.
			mCurrentItem = position;
			changePointColor(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageScrollStateChanged(int state) {
			// Auto-scroll stops while the user drags and resumes, after snapping off any padding
			// page, once the pager settles.
			if(state==ViewPager.SCROLL_STATE_IDLE&&!isTaskRun){
				setCurrentItem();
				startRefreshPager();
			}else if(state==ViewPager.SCROLL_STATE_DRAGGING&&isTaskRun){
				stopTask();
			}
		}
	};
	
	/**
	 * Scroll ticks run on the executor thread; this handler moves the page step and the pager
	 * change onto the thread that created the adapter, which also sets mCurrentItem.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With five records, real pages are 1 to 3; a tick from 3 gives 4, the trailing
			// padding page, which setCurrentItem folds back to 1.
			mCurrentItem = mCurrentItem + 1;
			setCurrentItem();
		}

	};
	
	public MainAdapter(Context mContext,List<MainEntity> mainEntities) {
		this.entities = mainEntities;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		mLoader = ImageLoader.getInstance();   
	}
	
	/**
	 * Takes the first entity to be the banner row, copies the new records into it and redraws, so
	 * setViewValue rebuilds the pager before the timer starts.
	 */
	public void addViewPagerList(MainEntity entity){
		MainEntity mainEntity = entities.get(0);
		mainEntity.setmAdvEntities(entity.getmAdvEntities());
		this.notifyDataSetChanged();
		startRefreshPager();
	}
	
	public void startRefreshPager(){
		if(!isTaskRun){
			// A shut-down executor cannot schedule again, so each restart builds a fresh one; its
			// first tick comes three seconds later.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			ScrollTask mScorllTask = new ScrollTask();   
			scheduledExecutorService.scheduleAtFixedRate(mScorllTask, BANNGER_CHANGE_TIME, BANNGER_CHANGE_TIME, TimeUnit.SECONDS);
			isTaskRun = true;
		}
	}

	public void setFlowList(List<MainEntity> mainEntities){
		if(entities != null){
			// Appends to the list given to the constructor, so the caller's list grows as well;
			// with a null list the new rows are dropped.
			entities.addAll(mainEntities);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return entities != null ? entities.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		return entities != null ? entities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView needs every getItemViewType result to lie in 0 to 1, so each entity type must
		// be VALUE_VIEWPAGER or VALUE_LISTVIEW.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		MainEntity entity = entities.get(position);
		return entity.getType();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainEntity entity = entities.get(position);
		int type = getItemViewType(position);  
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
				case MainAdapter.VALUE_VIEWPAGER:{
					convertView = mLayoutInflater.inflate(R.layout.activity_main_viewpager, null);
					viewHolder.mViewPager = (ChildViewPager) convertView.findViewById(R.id.vp_banner);
					viewHolder.mLL_PointLayout = (LinearLayout) convertView.findViewById(R.id.ll_pointlayout);
					mBannerPager = viewHolder.mViewPager;
				}break;
				case MainAdapter.VALUE_LISTVIEW:{
					convertView = mLayoutInflater.inflate(R.layout.main_flow_item, null);
					viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
					viewHolder.tv_textCotent = (TextView) convertView.findViewById(R.id.tv_item_text);
					viewHolder.tv_flow = (TextView) convertView.findViewById(R.id.tv_flow);
				}break;
			}
			convertView.setTag(viewHolder);
		}
		else {
			// ListView offers a recycled view only for the same view type, so its tag holds the
			// holder fields that type filled in.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setViewValue(viewHolder, entity);
		return convertView;
	}
	
	private void setViewValue(ViewHolder viewHolder,MainEntity entity){
		if (entity != null) {
			switch(entity.getType()){
				case VALUE_VIEWPAGER:
					viewHolder.mViewPager.setBackgroundResource(R.drawable.banner_def);
					mAdvEntities = entity.getmAdvEntities();
					initDots(viewHolder);
					// Each bind builds a new pager adapter from the entity's records and resets
					// the pager to page 1.
					mViewPagerAdpater = new MyViewPagerAdapter(mContext,mAdvEntities);
					viewHolder.mViewPager.setAdapter(mViewPagerAdpater);
					viewHolder.mViewPager.setOnPageChangeListener(mOnPageChangeListener);
					viewHolder.mViewPager.setOnSingleTouchListener(onSingleTouchListener);
					viewHolder.mViewPager.setCurrentItem(1);
					break;
				case VALUE_LISTVIEW:
					viewHolder.tv_textCotent.setText(entity.getTitle());
					loadImag(viewHolder.iv_image,entity.getIconUrl());
					// A value of 50, for example, is shown as +50M.
					viewHolder.tv_flow.setText("+"+entity.getSnapUpValue()+"M");
					break;
			}
		}
	}

	private void loadImag(ImageView imageView,String url){
		// list_default shows while loading and on failure; images are cached in memory and on disk
		// and decoded as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
	    .showImageOnLoading(R.drawable.list_default)  
	    .showImageOnFail(R.drawable.list_default)  
	    .cacheInMemory(true)  
	    .cacheOnDisc(true)  
	    .bitmapConfig(Bitmap.Config.RGB_565)  
	    .build();  
		mLoader.displayImage(url, imageView,options); 
	}
	
	private void initDots(ViewHolder viewHolder) {
		if(!isCreateDot&&mAdvEntities!=null&&mAdvEntities.size()>0){
			float scale = mContext.getResources().getDisplayMetrics().density ;
			mDots = new ArrayList<View>();
			// One dot per real page, leaving out both padding pages, so seven records give five
			// dots with the first marked as chosen.
			int number = mAdvEntities.size()-2;
			for (int i = 0; i < number; i++) {
				View point = new View(mContext);
				// Each dot is 6.5 dp square with a 5 dp left margin, converted to pixels with the
				// screen density.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(scale, 6.5f), DisplayUtil.dip2px(scale, 6.5f));
				layoutParams.leftMargin = DisplayUtil.dip2px(scale, 5);
				point.setLayoutParams(layoutParams);
				point.setBackgroundResource(R.drawable.vp_circle_unchoose);
				mDots.add(point);
				viewHolder.mLL_PointLayout.addView(point);
			}
			mDots.get(0).setBackgroundResource(R.drawable.vp_circle_choose);
			isCreateDot = true;
		}
	}
	
	private void setCurrentItem() {
		if(mAdvEntities!=null){
			// Position 0 jumps to the last real page, size-2, and position size-1 jumps to 1;
			// setting the page without animation hides the jump.
			if(mCurrentItem==0){
				mCurrentItem = mAdvEntities.size()-2;
			}else if(mCurrentItem == mAdvEntities.size()-1){
				mCurrentItem = 1;
			}
			mBannerPager.setCurrentItem(mCurrentItem, false);
		}
	}
	
	class ViewHolder{
		public 	ChildViewPager mViewPager;
		public 	LinearLayout mLL_PointLayout;
		public  ImageView iv_image;
		public  TextView tv_textCotent;
		public  TextView tv_flow;
	}
	
	private class ScrollTask implements Runnable {
		public void run() {
			mHandler.obtainMessage().sendToTarget();
		}
	}
	
	 /**
	  * Index into mDots of the dot currently marked as chosen.
	  */
	 private int oldPosition = 0;
    /**
     * 改变小圆点背景
     */
    private void changePointColor(int position) {
    	// Folds positions the same way setCurrentItem does, then maps page p to dot p-1; with five
    	// records, page 4 folds to 1 and lights dot 0.
    	if(position==0){
    		position = mAdvEntities.size()-2;
    	}else if(position==mAdvEntities.size()-1){
    		position = 1;
    	}
        mDots.get(oldPosition).setBackgroundResource(R.drawable.vp_circle_unchoose);
        mDots.get(position - 1).setBackgroundResource(R.drawable.vp_circle_choose);
        oldPosition = position - 1;
    }
    
	public void stopTask(){
		if(isTaskRun){
			if(scheduledExecutorService!=null){
				// Shutdown stops further ticks, but a message already sent to mHandler still runs.
				scheduledExecutorService.shutdown();
			}
			isTaskRun = false;
		}
	}
	
	private void dealViewPagerClick(){
		if(mAdvEntities!=null){
			// Pager positions equal list indexes, padding pages included, so mCurrentItem picks
			// the record on screen.
			Record  record = mAdvEntities.get(mCurrentItem);
			// Only records with isClick 1 react; the jump link is tried before the apk link, and
			// either must be an http or https URL.
			if(record!=null&&record.getIsClick()==1){
				if(record.getJumpUrl()!=null&&URLUtil.isNetworkUrl(record.getJumpUrl())){
					Utils.openbrowser(mContext,record.getJumpUrl());
				}else if(record.getApkUrl()!=null&&URLUtil.isNetworkUrl(record.getApkUrl())){
					Utils.openbrowser(mContext,record.getApkUrl());
				}
			}
		}	
	}
}
