/*
 * Pull-to-refresh header whose visible size is driven from outside: the inflated container starts
 * at height 0 and grows or shrinks through setVisiableHeight as the list is dragged. setState
 * switches among three states and updates the hint text. Normal and ready show a flip arrow, and
 * refreshing shows a spinning progress view. Only real state changes do any work, so the owner may
 * call setState on every move event.
 */
package net.weldara.flowleifeng.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.weldara.flowleifeng.R;

/**
 * 下拉刷新头部
 *
 */
public class MyListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0; // 普通
	public static final int STATE_READY = 1; // 准备刷新
	public static final int STATE_REFRESHING = 2; // 正在刷新

	private LinearLayout mContainer; // Header容器
	private TextView mTV_Header_Arrow; // 箭头
	private TextView mTV_Header_Hint; // 提示语
	private TextView mTV_Header_Refresh; // 刷新进度
	// 动画
	private Animation mRotateUpAnim; // 向上
	private Animation mRotateDownAnim; // 向下
	private Animation mRotateAnim;
	
	/**
	 * Starts at STATE_NORMAL, so an initial setState(STATE_NORMAL) returns without touching the
	 * views.
	 */
	private int mState = STATE_NORMAL; // 当前状态
	/**
	 * Milliseconds for each half-turn flip of the arrow.
	 */
	private final int ROTATE_ANIMA_DURATION = 180; // 动画效果的速率时间
	
	public MyListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public MyListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化
	 * @param mContext
	 */
	@SuppressLint("InflateParams") 
	private void initView(Context mContext) {

        // 1.设计一个当作下拉刷新Header的Container
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(  
                LayoutParams.MATCH_PARENT,0);  
        // The container is added below with height 0, so the header takes no space until a pull
        // enlarges it.
        mContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(  
                R.layout.header_listview, null);
        addView(mContainer, lParams);
        // Bottom gravity anchors the container to this layout's lower edge.
        setGravity(Gravity.BOTTOM);
        
        // 2.初始化View控件
        mTV_Header_Arrow = (TextView)mContainer.findViewById(R.id.tv_header_arrow);
        mTV_Header_Hint = (TextView)mContainer.findViewById(R.id.tv_header_down);
        mTV_Header_Refresh = (TextView)mContainer.findViewById(R.id.tv_header_refresh);
        
        // 3.初始化动画
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,  
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
                0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIMA_DURATION);  
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,  
                0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIMA_DURATION);  
        mRotateDownAnim.setFillAfter(true);
        mRotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading);
        mRotateAnim.setInterpolator(new LinearInterpolator());
	}

	/*
	 * 设置可见高度
	 */
	public void setVisiableHeight(int height) {  
        // Negative values are clamped to 0, for example after an upward drag larger than the shown
        // height.
        if (height < 0)  
            height = 0;  
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mContainer  
                .getLayoutParams();  
        lParams.height = height;  
        mContainer.setLayoutParams(lParams);  
    }  

	/**
	 * 获取高度
	 * @return
	 */
	public int getVisialeHeight() {  
        // Reads the layout-param height rather than the measured height, so it returns the last
        // value set even before the next layout pass.
        return mContainer.getLayoutParams().height;  
    }  
  
    /**
     *  设置状态
     * @param state
     */
    public void setState(int state) {  
        // Equal states return early, so repeated calls do not restart the arrow flip.
        if (mState == state)  
            return;  
      
        if (state == STATE_REFRESHING) { // 显示进度 
        	mTV_Header_Arrow.clearAnimation();
        	mTV_Header_Arrow.setVisibility(View.GONE);
        	mTV_Header_Refresh.setVisibility(View.VISIBLE);
        } else { // 显示箭头图片  
        	mTV_Header_Arrow.setVisibility(View.VISIBLE);
        	mTV_Header_Refresh.clearAnimation();
        	mTV_Header_Refresh.setVisibility(View.GONE);
        }  
        switch (state) {  
        case STATE_NORMAL:  
            // Only a change from READY to NORMAL plays the downward flip. Leaving REFRESHING just
            // clears both animations, so the arrow reappears unrotated.
            if (mState == STATE_READY) {
            	mTV_Header_Arrow.startAnimation(mRotateDownAnim);
            }  
            if (mState == STATE_REFRESHING) {  
            	mTV_Header_Refresh.clearAnimation();
            	mTV_Header_Arrow.clearAnimation();
            }
            mTV_Header_Hint.setText(getResources().getString(R.string.header_refresh_down));  
            break;  
        case STATE_READY:  
            if (mState != STATE_READY) {  
            	mTV_Header_Arrow.clearAnimation();
            	// Example: a drag past the threshold moves NORMAL to READY, so the arrow flips up
            	// and the hint switches to the header_refresh_up string.
            	mTV_Header_Arrow.startAnimation(mRotateUpAnim);  
            	mTV_Header_Hint.setText(getResources().getString(R.string.header_refresh_up));  
            }  
            break;  
        case STATE_REFRESHING:  
        	mTV_Header_Refresh.startAnimation(mRotateAnim);
            mTV_Header_Hint.setText(getResources().getString(R.string.header_refreshing));  
            break;  
        default:  
        }  
      
        mState = state;  
    }
}
