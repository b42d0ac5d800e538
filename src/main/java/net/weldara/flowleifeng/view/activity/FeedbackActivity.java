/*
 * Shows a chat-style feedback screen whose messages are stored as DBFeedbackEntity rows in the
 * local "leifeng.db" database and also sent to the server. On creation it clears the whole table
 * if its oldest row is past the retention period, loads all rows into the adapter and marks unread
 * rows as read. A send goes through dealMessage, then commit (the daily and 60 s limits), then
 * notifyMessage and uploadMessage, which posts the new text together with every row still flagged
 * as not uploaded. The success callback flags those rows as uploaded and appends a server reply
 * row, while a failure leaves them flagged for the next send.
 */
package net.weldara.flowleifeng.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.entity.ClientFeedbackEntity;
import net.weldara.flowleifeng.model.entity.DBFeedbackEntity;
import net.weldara.flowleifeng.model.entity.OpinionEntity;
import net.weldara.flowleifeng.model.utils.ToastUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;
import net.weldara.flowleifeng.view.adapter.FeedbackAdapter;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Daily cap on user messages. commit refuses a send only when queryTodayEntity returns more
     * than this, so with 50 messages stored in the last 24 hours a send still passes, and with 51
     * it is refused.
     */
    private final static int TODAYDATA = 50;
    /**
     * Retention in seconds, compared against a row's age divided by 1000: 15552000 / 86400 = 180
     * days.
     */
    private final static long SAVETIME = 15552000L;// 6个月
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000), used as the rolling window in
     * queryTodayEntity.
     */
    private final static long ONEDAY = 86400000;// 一天
    /**
     * Minimum gap between two sends in milliseconds (60 s). It is measured from lastCommitTime,
     * which is updated only after a send is accepted.
     */
    private static final long COMMITINTERVALTIME = 60000;// 点击间隔时间

    private RelativeLayout mRL_Feedback_Back;
    // 反馈内容展示控件，发送反馈内容的EditText，发送按钮
    private EditText     mET_Message;// 发送的内容输入框
    private TextView     mTV_Send;// 发送按钮
    private FeedbackAdapter mAdapter;
    private ListView        mLV_ChatRecord;// 消息展示控件
    private IDataAccessDb   mIDataAccessDb;
    private List<DBFeedbackEntity>    mFeedbackEntitys;
    private IServerRequest            mManager;
    /**
     * Held only in memory, so the 60 s gap starts again from 0 for each new instance of this
     * activity.
     */
    private long lastCommitTime = 0L;// 上次提交的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Order matters: initView opens mIDataAccessDb and clears expired rows before init reads
        // the table, so the adapter never shows rows that were just deleted.
        initView();
        init();
        updateFeedBack();
    }

    private void initView() {
        mLV_ChatRecord = (ListView) findViewById(R.id.lv_chat);
        mET_Message = (EditText) findViewById(R.id.et_message);
        mTV_Send = (TextView) findViewById(R.id.tv_feedback_send);
        mRL_Feedback_Back = (RelativeLayout) findViewById(R.id.rl_feedback_back);
        mTV_Send.setOnClickListener(mOnClickListener);
        mRL_Feedback_Back.setOnClickListener(mOnClickListener);
        mET_Message.setOnClickListener(mOnClickListener);
        mLV_ChatRecord.setOnTouchListener(mTouchListener);

        mIDataAccessDb = DbManager.getDb(FeedbackActivity.this, Utils.getCacheDir(this), "leifeng.db", false);// 初始化获取数据库对象
        mManager = LFServerRequestManager.getInstance(this);
        
        queryAllEntity();// 查询数据，如果有超过6个月的则删除
    }

    private void init() {
        try {
            // If this query throws, mAdapter stays null, and a later send fails at
            // mAdapter.addItem in notifyMessage(). A null result starts an empty list.
            mFeedbackEntitys = mIDataAccessDb.queryAllEntity(DBFeedbackEntity.class);
            if (mFeedbackEntitys == null) {
                mFeedbackEntitys = new ArrayList<DBFeedbackEntity>();
            }
            mAdapter = new FeedbackAdapter(this, mFeedbackEntitys);
            mLV_ChatRecord.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入法收回
     */
    public void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断消息是否为空，或者不合法
     */
    private void dealMessage() {
        // The text is trimmed before the checks, so input made only of spaces counts as empty, and
        // the length limit counts only the inner text. The trimmed text is what gets sent.
        String message = mET_Message.getText().toString().trim();
        int messageNum = message.length();
        if (TextUtils.isEmpty(message)) {
            ToastUtils.getInstance().showShortToast(FeedbackActivity.this, getResources().getString(R.string.fb_toast_null));
        } else if (messageNum < 10) {
            ToastUtils.getInstance().showShortToast(FeedbackActivity.this, getResources().getString(R.string.fb_toast_limitnumone));
        } else {
            // 当反馈数大于某个值时，在本地记录限制用户当日不得再提交意见
            commit(message);
        }
    }

    protected void commit(String message) {
        // Checked first, so a user over the daily cap sees that message even inside the 60 s
        // window. A failing count query returns 0 and never blocks a send.
        if (queryTodayEntity() > TODAYDATA) {
            ToastUtils.getInstance().showShortToast(FeedbackActivity.this, getResources().getString(R.string.fb_toast_upperlimit));
        } else {
            // With lastCommitTime = 0 this difference is the current epoch time, far larger than
            // 60000, so the first commit always passes.
            long timeUntil = System.currentTimeMillis() - lastCommitTime;
            if (timeUntil < COMMITINTERVALTIME) {
                ToastUtils.getInstance().showShortToast(FeedbackActivity.this, getResources().getString(R.string.fb_toast_limittime));
            } else {
                notifyMessage(message);
                lastCommitTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * 展示并且发送消息
     * 
     * @param message
     */
    private void notifyMessage(String message) {
        // One timestamp is shared by the displayed row, the stored row and the uploaded opinion,
        // so all three carry the same createTime.
        long createTime = System.currentTimeMillis();
        DBFeedbackEntity entity = new DBFeedbackEntity();
        entity.setContent(message);
        // Type 0 marks the user's own message. queryTodayEntity counts only type 0, so server
        // replies (type 1) do not use up the daily cap.
        entity.setType(0);
        entity.setCreateTime(createTime);
        entity.setUpload(false);// 用来判断是否已经上传
        entity.setWatch(true);

        // The row is shown before the upload starts, so it appears even when the request later
        // fails.
        mAdapter.addItem(entity);
        mLV_ChatRecord.setSelection(mLV_ChatRecord.getBottom());
        // Clearing the box means a second tap on send finds empty text and is stopped in
        // dealMessage.
        mET_Message.setText("");
        
        uploadMessage(message, createTime, entity);
    }

    /**
     * 发送消息
     * 
     * @param message
     * @param createTime
     * @param entity 
     */
    private void uploadMessage(String message, long createTime, DBFeedbackEntity entity) {
        PhoneInfoGenerator phoneInfoGenerator = PhoneInfoGenerator.getInstance(this);

        ClientFeedbackEntity uploadEntity = new ClientFeedbackEntity();
        // The device machineKey from PhoneInfoGenerator identifies the sender.
        uploadEntity.setUserId(phoneInfoGenerator.machineKey);

        List<OpinionEntity> opinions = new ArrayList<OpinionEntity>();

        OpinionEntity opinion = new OpinionEntity();
        opinion.setContent(message);
        opinion.setCreateTime(createTime);
        opinions.add(opinion);

        // 查询反馈表中未上传的意见内容
        try {
            // Read before insertOpinion stores the new row, so the new message appears once, as
            // the first opinion, followed by the older unsent rows. For example, two earlier
            // failed sends give three opinions. If this query fails, the new opinion is still sent
            // alone.
            List<DBFeedbackEntity> dbEntities = mIDataAccessDb.queryAllEntity(DBFeedbackEntity.class, "isUpload=0");
            if (dbEntities != null && dbEntities.size() > 0) {
                for (DBFeedbackEntity dbFeedbackEntity : dbEntities) {
                    OpinionEntity opinionEntity = new OpinionEntity();
                    opinionEntity.setContent(dbFeedbackEntity.getContent());
                    opinionEntity.setCreateTime(dbFeedbackEntity.getCreateTime());
                    opinions.add(opinionEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadEntity.setOpinions(opinions);
        // 把意见保存到本地
        insertOpinion(entity);
        // The result arrives later through listener; nothing here waits for it.
        mManager.requestClientOpinion(uploadEntity, listener);
    }

    /**
     * 插入一个聊天消息，从服务器返回
     */
    private void insertServerFeedback() {
        // Adds a local reply row of type 1 that is already flagged as uploaded, so it is never
        // resent and is not counted by queryTodayEntity.
        DBFeedbackEntity entity = new DBFeedbackEntity();
        entity.setContent(getResources().getString(R.string.fb_toast_server));
        entity.setType(1);// 显示来自后台
        entity.setCreateTime(System.currentTimeMillis());
        entity.setUpload(true);
        entity.setWatch(true);

        mAdapter.addItem(entity);
        mLV_ChatRecord.setSelection(mLV_ChatRecord.getBottom());

        // 把意见保存到本地
        insertOpinion(entity);
    }

    /**
     * 插入数据
     */
    private void insertOpinion(DBFeedbackEntity entity) {
        if (mIDataAccessDb != null) {
            try {
                mIDataAccessDb.insert(entity);// 插入数据库中
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 模式再《意见反馈》页面长期停留的时候调用，更新数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }

    /**
     * 意见反馈数据库
     */
    private void queryAllEntity() {
        try {
            // Fetches only the oldest row by createTime; "1 = 1" gives the query a where clause
            // that matches every row.
            DBFeedbackEntity dbEntity = mIDataAccessDb.queryEntity(DBFeedbackEntity.class, "1 = 1 order by createTime limit 1");
            if (dbEntity != null) {
                long maxtime = System.currentTimeMillis() - dbEntity.getCreateTime();
                // Compares the age in seconds with 180 days. A row 181 days old gives 15638400 >
                // 15552000, so the table is cleared.
                if (maxtime / 1000 > SAVETIME) {//保存6个月，清空
                    // Deletes every feedback row, not only the expired ones, so recent messages
                    // are removed too.
                    mIDataAccessDb.deleteAllEntity(DBFeedbackEntity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询一天内发送的意见反馈数目
     */
    private int queryTodayEntity() {
        try {
            long nowTime = System.currentTimeMillis();
            // A rolling 24-hour window ending now, not the calendar day.
            long lastDay = nowTime - ONEDAY;
            List<DBFeedbackEntity> dbEntities = mIDataAccessDb.queryAllEntity(DBFeedbackEntity.class,
                    "createTime < " + nowTime + " and createTime > " + lastDay + " and type = 0");
            if (dbEntities != null) {
                System.out.println(dbEntities.size());
                return dbEntities.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null result or on any exception, so the daily cap does not apply when the
        // count cannot be read.
        return 0;
    }

    /**
     * 更新意见反馈的状况
     */
    private void updateFeedBack() {
        try {
            if (mIDataAccessDb != null) {
                // Rows with isWatch=0 are set to read one at a time. Rows created on this screen
                // already start as read.
                List<DBFeedbackEntity> dbEntities = mIDataAccessDb.queryAllEntity(DBFeedbackEntity.class, "isWatch=0");
                if (dbEntities != null && dbEntities.size() > 0) {
                    for (DBFeedbackEntity dbFeedbackEntity : dbEntities) {
                        dbFeedbackEntity.setWatch(true);
                        mIDataAccessDb.updateEntity(dbFeedbackEntity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件处理
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_feedback_back:// 退出
                finish();
                break;
            case R.id.tv_feedback_send:// 发送按钮
                dealMessage();
                break;
            case R.id.et_message:// 输入框
                mLV_ChatRecord.setSelection(mLV_ChatRecord.getBottom());
                break;
            }
        }

    };

    /**
     * 非按钮部分按下也可以收起输入法
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftInput();
            // Returning false leaves the event unconsumed, so the list still scrolls and handles
            // item touches after the keyboard is hidden.
            return false;
        }
    };

    /**
     * 提交意见后的数据
     */
    private IServerRequest.OnUploadOpinionListener listener = new IServerRequest.OnUploadOpinionListener() {

        @Override
        public void onRequestSuccessCb() {
            try {
                // Marks every row still flagged isUpload=0, including the one uploadMessage just
                // inserted and any older rows sent with it.
                List<DBFeedbackEntity> dbEntities = mIDataAccessDb.queryAllEntity(DBFeedbackEntity.class, "isUpload=0");
                if (dbEntities != null && dbEntities.size() > 0) {
                    for (DBFeedbackEntity dbFeedbackEntity : dbEntities) {
                        dbFeedbackEntity.setUpload(true);
                        mIDataAccessDb.updateEntity(dbFeedbackEntity);
                    }
                }
                insertServerFeedback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailedCb() {
            // The rows keep isUpload=0, so uploadMessage includes them again on the next send.
            ToastUtils.getInstance().showShortToast(FeedbackActivity.this, getResources().getString(R.string.fb_toast_network));
        }
    };

    // umeng统计
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; onResume and onPause are reported as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
