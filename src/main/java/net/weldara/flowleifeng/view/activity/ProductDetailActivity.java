/*
 * Shows the detail of one activity whose id comes from the "activityid" intent extra. When online,
 * it shows a loading fragment and calls requestProductDetail, whose outcome arrives in
 * requestSuccess or requestFailed. When offline or after a failure, it falls back to the copy from
 * queryActivityDetail; with no copy it shows a network error fragment whose refresh repeats the
 * request. The list holds one header item followed by one item per activity procedure, and
 * isDestory stops fragment changes once the activity is destroyed.
 */
package net.weldara.flowleifeng.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.util.NetworkUtil;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.ActivityProcedure;
import net.weldara.flowleifeng.model.entity.DBActivityDetailEntity;
import net.weldara.flowleifeng.model.entity.DetailEntity;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.view.abs.AbsProductDetailActivity;
import net.weldara.flowleifeng.view.adapter.DetailAdapter;
import net.weldara.flowleifeng.view.fragment.LoadingFragment;
import net.weldara.flowleifeng.view.fragment.NetworkFragment;

/**
 * 活动详情
 */
public class ProductDetailActivity extends AbsProductDetailActivity implements View.OnClickListener {
    private RelativeLayout mRL_Detail_Back;
    private LinearLayout   mLL_Click_Join;
    private TextView       mTV_Detail_Buy;
    
    private ListView          mLVDetails;
    private DetailAdapter     mAdapter;
    private LoadingFragment   mLoadingFragment;
    private NetworkFragment   mNetworkFragment;
    private FragmentManager   mFragmentManager;
    private FragmentTransaction mTransaction;
    
    /**
     * Starts empty and is replaced in setTitleView, possibly with null, which onClick checks for.
     */
    private String            mJumpUrl = "";
    private String            mActivityId;
    /**
     * Set in onDestroy. Request callbacks may still arrive afterwards and use this flag to skip
     * fragment transactions.
     */
    private boolean           isDestory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initFragment();
    }

    private void initView() {
        mRL_Detail_Back = (RelativeLayout) findViewById(R.id.rl_detail_back);
        mLL_Click_Join = (LinearLayout) findViewById(R.id.ll_click_join);
        mTV_Detail_Buy = (TextView) findViewById(R.id.tv_detail_buy);

        mLVDetails = (ListView) findViewById(R.id.lv_detail_list);

        mRL_Detail_Back.setOnClickListener(this);
        mLL_Click_Join.setOnClickListener(this);
        mTV_Detail_Buy.setOnClickListener(this);

        mFragmentManager = getSupportFragmentManager();

        // Null when the extra is missing; the value is passed unchanged to both the request and
        // the database lookup.
        mActivityId = getIntent().getStringExtra("activityid");

    }

    private void initFragment() {
        // With no network the request is skipped and stored data is used directly, so no loading
        // fragment is shown.
        if (NetworkUtil.isNetworkAvaliable(ProductDetailActivity.this)) {
            replaceLoadingFragment();
            requestProductDetail(mActivityId);
        } else {
            showDbData();
        }
    }

    /**
     * 从数据库获取并展示活动详情 
     */
    private void showDbData() {
        DBActivityDetailEntity entity = queryActivityDetail(mActivityId);
        if (entity != null) {
            setViewValue(entity, true);
        } else {
            addNetWorkFragment();
        }
    }

    /**
     * 添加网络失败的显示界面
     */
    private void addNetWorkFragment() {
        mTransaction = mFragmentManager.beginTransaction();
        mNetworkFragment = new NetworkFragment();
        // Replaces whatever is in fl_fragment, including the loading fragment, so this path needs
        // no separate removal.
        mTransaction.replace(R.id.fl_fragment, mNetworkFragment);
        // Allows state loss for the same reason as removeLoadingFragment(): requestFailed() can
        // run after onSaveInstanceState.
        mTransaction.commitAllowingStateLoss();
        // The listener is set after the commit. This works because the fragment object is kept in
        // mNetworkFragment and the listener is set on it directly.
        mNetworkFragment.setOnClickRefreshListener(mRefreshListener);
    }

    /**
     * 点击重新刷新
     */
    private NetworkFragment.OnClickRefreshListener mRefreshListener = new NetworkFragment.OnClickRefreshListener() {

        @Override
        public void onRefresh() {
            // Puts the loading fragment back over the error fragment before retrying. The result
            // goes through the same callbacks as the first request.
            replaceLoadingFragment();
            requestProductDetail(mActivityId);
        }
    };

    /**
     * 替换LoadingFragment
     */
    private void replaceLoadingFragment() {
        mLoadingFragment = new LoadingFragment();
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.fl_fragment, mLoadingFragment);
        // A plain commit, used from onCreate and from the refresh click.
        mTransaction.commit();
    }

    /**
     * 数据加载完成后，移除LoadingFragment
     */
    private void removeLoadingFragment() {
        // Skipped when no loading fragment was created or the activity is destroyed. The field is
        // not cleared, so a later call targets the same fragment again.
        if (mLoadingFragment != null && !isDestory) {
            mTransaction = mFragmentManager.beginTransaction();
            mTransaction.remove(mLoadingFragment);
            mTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 设置头布局和列表数据
     * 
     * @param entity
     */
    private void setViewValue(DBActivityDetailEntity entity, boolean isDB) {
        setTitleView(entity);
        // With isDB true the procedures come from the stored JSON; with false they come from the
        // list in the network result.
        List<DetailEntity> entities = dealAdapterData(entity, isDB);
        if (entities != null) {
            mAdapter = new DetailAdapter(entities);
            mLVDetails.setAdapter(mAdapter);
        }
    }
    
    /**
     * 处理数据，Adapter的集合以及头布局
     */
    private List<DetailEntity> dealAdapterData(DBActivityDetailEntity entity, boolean isDB) {
        List<DetailEntity> entities = new ArrayList<DetailEntity>();
        DetailEntity detailEntity = new DetailEntity();
        detailEntity.setTitle(entity.getTitle());
        detailEntity.setLimitInfo(entity.getLimitInfo());
        detailEntity.setStartTime(entity.getStartTime());
        detailEntity.setEndTime(entity.getEndTime());
        detailEntity.setType(DetailAdapter.VALUE_TITLE_TEXT);// 头布局
        // The header item goes to index 0. For an entity with three procedures the list ends with
        // four items, header first.
        entities.add(0, detailEntity);
        
        List<ActivityProcedure> procedures;
        
        if (isDB){
            procedures = entity.toEntity(entity.getProcedureJson());
        } else {
            procedures = entity.getActivityProcedures();
        }
        
        // Each procedure gives one content item with its text and picture URL, in the order of the
        // procedure list.
        for (ActivityProcedure activityProcedure : procedures) {
            DetailEntity mDetailEntity = new DetailEntity();
            mDetailEntity.setContent(activityProcedure.getContent());
            mDetailEntity.setPicUrl(activityProcedure.getPicUrl());
            mDetailEntity.setType(DetailAdapter.VALUE_CONTENT_TEXT);// 图文内容
            entities.add(mDetailEntity);
        }

        return entities;
    }

    /**
     * 设置头部的版头信息
     * 
     * @param entity
     */
    private void setTitleView(DBActivityDetailEntity entity) {
        // Hides the join area when there is no jump URL or isJoin is 0; this method never makes it
        // visible again.
        if (TextUtils.isEmpty(entity.getJumpUrl()) || entity.getIsJoin() == 0) {
            mLL_Click_Join.setVisibility(View.GONE);
        }
        mJumpUrl = entity.getJumpUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_detail_back:
            finish();
            break;
        case R.id.tv_detail_buy:
            startActivity(new Intent(ProductDetailActivity.this, BuyFlowActivity.class));
            break;
        case R.id.ll_click_join:
            // mJumpUrl can be null after setTitleView copies a null URL from the entity.
            if (mJumpUrl == null) {
                return;
            }
            if (mJumpUrl.contains("http://") || mJumpUrl.contains("https://")) {
                Utils.openbrowser(ProductDetailActivity.this, mJumpUrl);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
    }

    /**
     * 请求成功后的数据
     */
    @Override
    protected void requestSuccess(DBActivityDetailEntity entity) {
        // A null result does nothing, so the loading fragment stays on screen.
        if (entity != null) {
            setViewValue(entity, false);
            // Removed after the adapter is set, so the list is filled before the loading cover
            // disappears.
            removeLoadingFragment();
        }
    }

    /**
     * 请求失败时从数据库获取相关内容
     */
    @Override
    protected void requestFailed() {
        // The same fallback as showDbData, plus removal of the loading fragment that the request
        // put up.
        DBActivityDetailEntity entity = queryActivityDetail(mActivityId);
        if (entity != null) {
            setViewValue(entity, true);
            removeLoadingFragment();
        } else if (!isDestory) {
            addNetWorkFragment();
        }
    }

    // umeng统计
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
