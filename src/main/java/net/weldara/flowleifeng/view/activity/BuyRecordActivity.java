/*
 * Lists the user's purchase records in a RefreshListView with pull-to-refresh and load-more,
 * paging by AttributeUtils.PAGE_NUMBER rows. Requests go out through the inherited
 * requestPayRecord, and the results arrive in the overridden setListAdapter(list, total),
 * setNextListAdapter and requestFailed. The tl_network container holds a LoadingFragment while the
 * first page loads, and a NetworkFragment when loading fails with nothing to show. When there is
 * no network at start, records from queryAllRecord are listed instead. startRow counts the pages
 * loaded, isSuccess marks that a first page has arrived, and isDestory stops late callbacks from
 * committing fragment transactions.
 */
package net.weldara.flowleifeng.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.sylatec.android.util.NetworkUtil;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DBBuyRecord;
import net.weldara.flowleifeng.model.utils.AttributeUtils;
import net.weldara.flowleifeng.view.abs.AbsBuyRecordActivity;
import net.weldara.flowleifeng.view.adapter.BuyRecordAdapter;
import net.weldara.flowleifeng.view.custom.RefreshListView;
import net.weldara.flowleifeng.view.fragment.LoadingFragment;
import net.weldara.flowleifeng.view.fragment.NetworkFragment;

/**
 * 购买流量记录界面
 */

public class BuyRecordActivity extends AbsBuyRecordActivity implements View.OnClickListener, RefreshListView.OnRefreshListener {

    //是否销毁了当前界面
    private boolean isDestory = false;
    //下拉刷新，上啦加载 的ListView
    private RefreshListView mLV_FlowList;
    //没有购买记录父布局
    private LinearLayout mLL_Norecord;
    //返回（整个布局）
    private RelativeLayout mRL_Record_Back;
    //购买流量
    private TextView mTV_Flow_Buy;
    //Fragment 管理类
    private FragmentManager mFragmentManager;
    //事务
    private FragmentTransaction mTransaction;
    //网络加载失败的界面
    private NetworkFragment mNetworkFragment;
    //正在加载的界面
    private LoadingFragment mLoadingFragment;
    //存储请求到的记录数据
    private List<DBBuyRecord> dbEntities;
    //加载 自动隐藏,显示
    private int startRow = 0;
    //适配器
    private BuyRecordAdapter mRecordAdapter;
    //判断是否是请求不成功的首页
    private boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化view
        initView();
        //初始化数据
        initFragment();
    }

    /**
     * 数据为空，无网络添加一个fragment
     */
    private void initFragment() {
        //判断是否有网络
        if (NetworkUtil.isNetworkAvaliable(this)) {
            //添加一个正在加载的界面
            replaceLoadingFragment();
            //请求数据
            requestPayRecord(1, AttributeUtils.PAGE_NUMBER);
        } else {
            // With no network, the screen falls back to records stored locally.
            setListAdapter();
        }
    }

    /**
     * 给ListView设置适配器
     */
    private void setListAdapter() {
        //首页数据为空才显示错误界面和查询本地数据库
        dbEntities = queryAllRecord();
        // The error screen appears only when local storage is also empty. Otherwise the stored
        // rows are shown.
        if (dbEntities == null || dbEntities.size() == 0) {
            //在帧布局中添加一个fragment
            addNetWorkFragment();
        } else {
            //给ListView设置适配器
            mRecordAdapter = new BuyRecordAdapter(dbEntities);
            /**
             * 设置适配器
             */
            mLV_FlowList.setAdapter(mRecordAdapter);
            //是否加载完所有数据,提示用户
            setloadAll();
            // showToast
            showToast();
        }
    }

    private void showToast() {
        // The same R.string.network toast is used for the offline fallback and for every failed
        // request.
        Toast.makeText(this, getResources().getString(R.string.network), Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //下拉刷新，上啦加载 的ListView
        mLV_FlowList = (RefreshListView) findViewById(R.id.lv_record_list);
        //没有购买记录父布局
        mLL_Norecord = (LinearLayout) findViewById(R.id.ll_norecord);
        //返回（整个布局）
        mRL_Record_Back = (RelativeLayout) findViewById(R.id.rl_record_back);
        //购买流量
        mTV_Flow_Buy = (TextView) findViewById(R.id.tv_flow_buy);
        //设置点击监听事件
        mRL_Record_Back.setOnClickListener(this);
        mTV_Flow_Buy.setOnClickListener(this);
        //下拉刷新监听
        mLV_FlowList.setOnRefreshListener(this);
        //设置可以刷新
        mLV_FlowList.setPullRefreshEnable(true);
        //设置可以加载
        mLV_FlowList.setLoadMoreEnable(true);
        //获取FragmentManager
        mFragmentManager = getSupportFragmentManager();
    }

    /**
     * 在帧布局中添加一个fragment
     */
    private void addNetWorkFragment() {
        //开启事务
        mTransaction = mFragmentManager.beginTransaction();
        //创建出fragment
        mNetworkFragment = new NetworkFragment();
        //将fragment添加到容器中
        mTransaction.replace(R.id.tl_network, mNetworkFragment);
        //提交 (a failed request can end after the state is saved)
        mTransaction.commitAllowingStateLoss();
        //刷新点击监听
        mNetworkFragment.setOnClickRefreshListener(mRefreshListener);
    }

    /**
     * 刷新点击事件
     */
    private NetworkFragment.OnClickRefreshListener mRefreshListener = new NetworkFragment.OnClickRefreshListener() {
        // Restarts loading from the first page after the user taps refresh on the error screen.
        @Override
        public void onRefresh() {
            //替换加载的fragment
            replaceLoadingFragment();
            //重新请求
            requestPayRecord(1, AttributeUtils.PAGE_NUMBER);
            //加载首页
            startRow = 0;
        }
    };


    /**
     * 替换加载的fragment
     */
    private void replaceLoadingFragment() {
        //创建出正在加载的fragment
        mLoadingFragment = new LoadingFragment();
        //开启事务
        mTransaction = mFragmentManager.beginTransaction();
        //将界面添加到容器中
        mTransaction.replace(R.id.tl_network, mLoadingFragment);
        //提交
        mTransaction.commit();
    }

    /**
     * 移除正在加载的Fragment
     */
    private void removeLoadingFragment() {
        // Only the last loading fragment created is removed. One that was replaced earlier is
        // already gone. A request ending after onSaveInstanceState still removes it; one ending
        // after destroy does nothing.
        if (mLoadingFragment != null && !isDestory) {
            //开启事务
            mTransaction = mFragmentManager.beginTransaction();
            //移除正在加载的Fragment
            mTransaction.remove(mLoadingFragment);
            //提交
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 没有消费记录
     */
    public void setValueGone() {
        // Despite the method name, this makes the no-record hint visible.
        mLL_Norecord.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        //当前界面已经被销毁
        isDestory = true;
        // The flag is set before super.onDestroy so that request callbacks ending after this skip
        // their fragment transactions.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The intent is only filled and returned for the buy button.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_record_back:
                finish();
                break;
            case R.id.tv_flow_buy:
                // BuyFlowActivity reads key_finish 1 in onActivityResult and goes back to its
                // entry step.
                intent.putExtra("key_finish", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull always requests from row 1, and startRow is reset when that page arrives.
        requestPayRecord(1, AttributeUtils.PAGE_NUMBER);
    }

    @Override
    public void onLoadMore() {
        // The first argument is the 1-based starting row. If PAGE_NUMBER were 10 and one page were
        // loaded (startRow 1), this asks for rows from 1 * 10 + 1 = 11.
        requestPayRecord(startRow * AttributeUtils.PAGE_NUMBER + 1, AttributeUtils.PAGE_NUMBER);
    }

    /**
     * @函数名：requestFailed
     * @参数： startRow = 0 首页请求数据 网络不可 用显示网络错误界面
     * 判断是否是首页网络异常,加载用户本地数据(当用户通过加载添加的数据，刷新时没有网络，不显示错误界面,不会调用setListAdapter方法)
     */
    @Override
    protected void requestFailed() {
        //移除正在加载的Fragment
        removeLoadingFragment();
        //停止 加载 刷新
        mLV_FlowList.stopRefresh();
        // Both indicators are stopped because the failure may belong to either a refresh or a
        // load-more.
        mLV_FlowList.stopLoadMore();
        //showToast
        showToast();
        // The error screen appears only while no page has been loaded beyond the first and
        // dbEntities holds nothing. dbEntities is filled only by the offline setListAdapter().
        if (startRow == 0 && (dbEntities == null || dbEntities.size() == 0)) {
            // Once any first page has succeeded, later failures only show the toast.
            if (!isSuccess && !isDestory) {
                //添加无网络界面
                addNetWorkFragment();
            }
        }
    }

    //是否加载完所有数据
    private void setloadAll() {
        // Ends the load-more indicator and shows the load_all text at the foot of the list.
        mLV_FlowList.stopLoadMore();
        mLV_FlowList.loadAllFinish(getResources().getString(R.string.load_all));
        mLV_FlowList.setLoadAll(true);
    }

    @Override
    protected void setListAdapter(List<DBBuyRecord> entities, long totalCount) {
        if (entities != null && entities.size() > 0) {
            // Stays true from here on, so later failures never bring back the error screen.
            isSuccess = true;
            //刷新回复首页值
            startRow = 0;
            // Resetting to 0 and then incrementing leaves startRow at 1, meaning one page is
            // shown, so the next load-more starts at row PAGE_NUMBER + 1.
            startRow++;
            mLV_FlowList.stopRefresh();
            mLL_Norecord.setVisibility(View.GONE);
            //给ListView设置适配器
            mRecordAdapter = new BuyRecordAdapter(entities);
            /**
             * 设置适配器
             */
            mLV_FlowList.setAdapter(mRecordAdapter);
            // Clears any all-loaded state left from an earlier list, since a fresh first page has
            // arrived.
            mLV_FlowList.setLoadAll(false);
            // A total smaller than one page means everything already fits, e.g. 7 records with a
            // page size of 10.
            if (totalCount < AttributeUtils.PAGE_NUMBER) {
                //添加"加载完所有"提示
                setloadAll();
            }
            if (!isDestory) {
                //移除正在加载的fragment
                removeLoadingFragment();
            }
        } else {
            // The no-record hint shows only when totalCount is 0; an empty page still ends the
            // loading.
            if (totalCount == 0) {
                //无消费记录
                mLL_Norecord.setVisibility(View.VISIBLE);
            }
            // An empty result still ends the refresh and the loading screen.
            mLV_FlowList.stopRefresh();
            //移除正在加载的Fragment
            removeLoadingFragment();
        }
    }

    @Override
    protected void setNextListAdapter(List<DBBuyRecord> entities, long totalCount) {
        if (entities != null && entities.size() > 0) {
            // Counts the page just received so that the next load-more asks for the rows after it.
            startRow++;
            mLV_FlowList.stopLoadMore();
            mRecordAdapter.setBuyRecordList(entities);
        } else {
            mLV_FlowList.stopLoadMore();
            // An empty next page ends paging only when the adapter already holds exactly
            // totalCount rows and that total is above 0, e.g. 25 shown of 25.
            if (mRecordAdapter != null && mRecordAdapter.getCount() == totalCount && totalCount > 0) {
                //添加"加载完所有"提示
                setloadAll();
                startRow = 0;
            }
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
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
