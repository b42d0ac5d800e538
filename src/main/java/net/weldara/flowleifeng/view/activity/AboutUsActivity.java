/*
 * Shows six bundled drawables in a ViewPager with six dot views marking the current picture and a
 * back area that closes the screen. onCreate inflates the layout, initView binds the views and the
 * back click, and initData builds one ImageView per drawable, registers the page listener and sets
 * the adapter. The adapter reports Integer.MAX_VALUE pages and maps every page position onto the
 * six views by position modulo the list size. The page listener uses the same modulo to pick the
 * dot to highlight. Umeng's MobclickAgent is told of each resume and pause.
 */
package net.weldara.flowleifeng.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.utils.Utils;

/**
 * 用于展示关于我们的页面
 */

public class AboutUsActivity extends BaseActivity {

    //资源文件图片
    private int[] images = new int[]{
            R.drawable.about_us_one,
            R.drawable.about_us_two,
            R.drawable.about_us_three,
            R.drawable.about_us_four,
            R.drawable.about_us_five,
            R.drawable.about_us_six
    };
    //ViewPager,图片展示
    private ViewPager mVP_Image;
    //整个布局返回图标
    private RelativeLayout mRL_Aboutus_Back;
    /**
     * Index of the picture now shown, always 0 to 5 because it is taken modulo the list size in
     * onPageSelected.
     */
    private int mPosition;
    //圆点
    private View mV_one, mV_two, mV_three, mV_four, mV_five, mV_six;
    //图片集合
    private List<ImageView> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, since findViewById only finds views once this layout is
        // inflated.
        setContentView(R.layout.activity_aboutus);
        //初始化view
        initView();
        //初始化数据
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //界面展示图片
        mVP_Image = (ViewPager) findViewById(R.id.vp_image);
        //界面返回图片
        mRL_Aboutus_Back = (RelativeLayout) findViewById(R.id.rl_aboutus_back);
        //标示图片
        mV_one = findViewById(R.id.v_one);
        mV_two = findViewById(R.id.v_two);
        mV_three = findViewById(R.id.v_three);
        mV_four = findViewById(R.id.v_four);
        mV_five = findViewById(R.id.v_five);
        mV_six = findViewById(R.id.v_six);

        //添加点击事件监听
        mRL_Aboutus_Back.setOnClickListener(mClickListener);
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //结束当前页面
            AboutUsActivity.this.finish();
        }
    };

    /**
     * 初始化用于展示的图片
     */
    private void initData() {
        //初始化数据集合
        mList = new ArrayList<ImageView>();
        // One ImageView per drawable, in array order, so list index i shows images[i] and matches
        // dot i.
        for (int i = 0; i < images.length; i++) {
            //创建控件
            ImageView iv = new ImageView(this);
            //将图片转换为Bitmap显示
            iv.setImageBitmap(Utils.getBitmapFromFile(this, images[i], iv.getWidth(), iv.getHeight()));
            //调整显示布局
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            //将图片添加到集合
            mList.add(iv);
        }
        //给viewpager添加监听事件
        mVP_Image.setOnPageChangeListener(mPageChangeListener);
        //给viewpager设置适配器
        mVP_Image.setAdapter(new MyPagerAdapter());
    }

    //viewpager滚动监听事件
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Page positions run far past six, so they are folded back onto the pictures: position 7
        // gives 7 % 6 = 1, which highlights the second dot.
        @Override
        public void onPageSelected(int position) {
            //根据滚动,获取当前位置
            mPosition = position % mList.size();
            //切换小圆点
            changeViewColor(mPosition);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 切换小圆点
     *
     * @param position 当前位置
     */
    private void changeViewColor(int position) {
        // Every dot is reset first so that only the one chosen below stays highlighted.
        mV_one.setBackgroundResource(R.drawable.vp_circle_unchoose);
        mV_two.setBackgroundResource(R.drawable.vp_circle_unchoose);
        mV_three.setBackgroundResource(R.drawable.vp_circle_unchoose);
        mV_four.setBackgroundResource(R.drawable.vp_circle_unchoose);
        mV_five.setBackgroundResource(R.drawable.vp_circle_unchoose);
        mV_six.setBackgroundResource(R.drawable.vp_circle_unchoose);
        switch (position) {
            case 0:
                mV_one.setBackgroundResource(R.drawable.vp_circle_choose);
                break;
            case 1:
                mV_two.setBackgroundResource(R.drawable.vp_circle_choose);
                break;
            case 2:
                mV_three.setBackgroundResource(R.drawable.vp_circle_choose);
                break;
            case 3:
                mV_four.setBackgroundResource(R.drawable.vp_circle_choose);
                break;
            case 4:
                mV_five.setBackgroundResource(R.drawable.vp_circle_choose);
                break;
            case 5:
                mV_six.setBackgroundResource(R.drawable.vp_circle_choose);
                break;
        }
    }

    /**
     * viewpager的适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A huge count lets the user keep swiping forward past the sixth picture, which then
            // repeats.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same six views serve all positions: position 8 uses list index 8 % 6 = 2.
            container.addView(mList.get(position % mList.size()));
            return mList.get(position % mList.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the same modulo slot that instantiateItem added.
            container.removeView(mList.get(position % mList.size()));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page's view matches its key by
            // identity.
            return view == object;
        }
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called as a pair so Umeng can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
