/*
 * Lists stored message notifications from the local "leifeng.db" database, highest Id first, or
 * shows an empty-state layout when there are none. onCreate loads the list and appends a one-time
 * "all loaded" footer, then marks every unread notification as read; onNewIntent reloads the list.
 * The back area is the only view given this click listener, so any click it receives closes the
 * screen.
 */
package net.weldara.flowleifeng.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.view.adapter.MessageNotiAdapter;

/**
 * 消息通知界面
 */
public class MessageNotiActivity extends BaseActivity implements View.OnClickListener {
    private IDataAccessDb       mIDataAccessDb;
    private MessageNotiAdapter  mNotiAdapter;
    private ListView            mLV_Noti_List;
    private RelativeLayout      mRL_Noti_Back;
    private LinearLayout        mLL_Nomessage;
    /**
     * Guards addFooterView so that repeated initData calls from onNewIntent add the footer only
     * once.
     */
    private boolean             isAddFooterView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initView();
        initData();
        // Runs after initData, so the list is read before the unread flags are cleared.
        updateMessage();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mLV_Noti_List = (ListView) findViewById(R.id.lv_record_list);
        mRL_Noti_Back = (RelativeLayout) findViewById(R.id.rl_noti_back);
        mLL_Nomessage = (LinearLayout) findViewById(R.id.ll_nomessage);

        mRL_Noti_Back.setOnClickListener(this);

        mIDataAccessDb = DbManager.getDb(MessageNotiActivity.this, Utils.getCacheDir(this), "leifeng.db", false);// 初始化获取数据库对象
    }

    /**
     * 填充数据
     */
    private void initData() {
        try {
            @SuppressWarnings("unchecked")
            ArrayList<DbMessageNotiEnitity> dbEntity = (ArrayList<DbMessageNotiEnitity>) mIDataAccessDb.queryAllOrderBy(
                    DbMessageNotiEnitity.class, "Id desc");
            if (dbEntity != null && dbEntity.size() > 0) {
                mNotiAdapter = new MessageNotiAdapter(dbEntity);
                mLV_Noti_List.setAdapter(mNotiAdapter);
                mLL_Nomessage.setVisibility(View.GONE);
                // Called only after an adapter is set. The footer is a plain TextView spanning the
                // list width.
                addFooterView();
            } else {
                // A null or empty result shows the empty-state layout, and the list view keeps
                // whatever adapter it already had.
                mLL_Nomessage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 长期停留的时候调用，更新数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * 更新消息提示的状况
     */
    private void updateMessage() {
        try {
            if (mIDataAccessDb != null) {
                List<DbMessageNotiEnitity> dbEntities = mIDataAccessDb.queryAllEntity(DbMessageNotiEnitity.class,
                        "isWatch=0");
                if (dbEntities != null && dbEntities.size() > 0) {
                    for (DbMessageNotiEnitity dbMessageNotiEnitity : dbEntities) {
                        dbMessageNotiEnitity.setWatch(true);
                        mIDataAccessDb.updateEntity(dbMessageNotiEnitity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加“已加载全部”底布局
     */
    private void addFooterView() {
        if (!isAddFooterView) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(this);

            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(getResources().getString(R.string.load_all));
            // A size of 15 in the TextView default unit, scaled pixels.
            textView.setTextSize(15);
            textView.setTextColor(getResources().getColor(R.color.buyflow_gray));
            textView.setLayoutParams(layoutParams);

            mLV_Noti_List.addFooterView(textView);
            isAddFooterView = true;
        }
    }

    // umeng统计
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
