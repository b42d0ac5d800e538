/*
 * Runs the flow-purchase steps as fragments and records the step shown in mCurrent_Fragment: 0 for
 * the phone-entry and flow-choice fragment in fl_buyflow_contentlayout, 1 once PayMoneyFragment is
 * placed in fl_pay, and 2 once PaySuccessFragment replaces it there. replaceFragment takes the
 * order details, and addPaySuccessFragment is also reached from onNewIntent when the intent
 * carries wechat_pay true. The back key and the back button both go through dealPhoneBack, which
 * uses the step to close the keyboard, remove the payment fragment or finish. MessageService is
 * bound in onCreate and unbound in onDestroy, and after a successful payment its binder restarts
 * the service's timer with AttributeUtils.PAY_MONEY_TIME. A result from BuyRecordActivity (request
 * code 200) can reset the screen to step 0.
 */
package net.weldara.flowleifeng.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.utils.AttributeUtils;
import net.weldara.flowleifeng.view.fragment.EnterAndChooseFlowFragment;
import net.weldara.flowleifeng.view.fragment.PayMoneyFragment;
import net.weldara.flowleifeng.view.fragment.PaySuccessFragment;
import net.weldara.flowleifeng.view.service.MessageService;

public class BuyFlowActivity extends BaseActivity implements View.OnClickListener {

    //购买流量
    private TextView mTV_BuyRecord;
    //返回
    private RelativeLayout mRL_Buyflow_Back;
    //输入号码，选择流量的fragment
    private EnterAndChooseFlowFragment mEnterFagment;
    //支付的fragment
    private PayMoneyFragment mMoneyFragment;
    //支付成功的fragment
    private PaySuccessFragment successFragment;
    //fragment管理类
    private FragmentManager mFragmentManager;
    //事务
    private FragmentTransaction mTransaction;
    //记录当前fragment的状态
    private int mCurrent_Fragment = 0;
    /**
     * Stays null until onServiceConnected runs, so callers must check it before use.
     */
    private MessageService.MyBinder mBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyflow);
        //初始化view
        initView();
        //初始化fragment
        initFragment();
        //绑定心跳服务
        bindService();
    }

    /**
     * 初始化view
     */
    private void initView() {
        //返回
        mRL_Buyflow_Back = (RelativeLayout) findViewById(R.id.rl_buyflow_back);
        //交易记录
        mTV_BuyRecord = (TextView) findViewById(R.id.tv_buyrecord);
        //获取fragment管理者
        mFragmentManager = getSupportFragmentManager();
        //添加点击事件监听
        mRL_Buyflow_Back.setOnClickListener(this);
        mTV_BuyRecord.setOnClickListener(this);
    }


    /**
     * 初始化放置的fragment
     */
    private void initFragment() {
        //输入号码，选择流量的fragment
        if (mEnterFagment == null) {
            // Created once and kept, so a later initFragment from onActivityResult reuses the same
            // instance that dealPhoneBack and setViewEnabled act on.
            mEnterFagment = new EnterAndChooseFlowFragment();
        }
        //开启事务
        mTransaction = mFragmentManager.beginTransaction();
        //将输入号码的fragment 替换到 容器中
        mTransaction.replace(R.id.fl_buyflow_contentlayout, mEnterFagment);
        //提交
        mTransaction.commit();
    }

    /**
     * 进入选择支付方式的界面
     */
    public void replaceFragment(String phone, String mpa, String place, int money, String displayname, String orderid) {
        //开启事务
        mTransaction = mFragmentManager.beginTransaction();
        //创建出fragment
        mMoneyFragment = new PayMoneyFragment();
        //传递数据
        //用bundle传递数据
        Bundle bundle = new Bundle();
        //将数据放入到bundle中
        bundle.putString("phone", phone);
        bundle.putString("mpa", mpa);
        bundle.putString("place", place);
        bundle.putInt("money", money);
        bundle.putString("displayname", displayname);
        bundle.putString("orderid", orderid);

        //将数据设置给fragment
        mMoneyFragment.setArguments(bundle);
        //替换fragment
        mTransaction.replace(R.id.fl_pay, mMoneyFragment);
        //提交
        mTransaction.commit();
        //更新当前fragment的状态值
        mCurrent_Fragment = 1;
    }

    /**
     * 移除支付金额的fragment
     */
    private void removePayMoneyFragment() {
        // If no payment fragment was ever created there is nothing to remove, and the step value
        // is left as it was.
        if (mMoneyFragment != null) {
            //开启事务
            mTransaction = mFragmentManager.beginTransaction();
            //移除fragment
            mTransaction.remove(mMoneyFragment);
            //提交
            mTransaction.commit();
            //更新当前fragment的状态值
            mCurrent_Fragment = 0;
        }
    }

    /**
     * 添加支付成功的fragment
     */
    public void addPaySuccessFragment() {
        // Created lazily and reused on later successes.
        if (successFragment == null) {
            successFragment = new PaySuccessFragment();
        }
        //开启事务
        mTransaction = mFragmentManager.beginTransaction();
        //添加fragment到容器中
        mTransaction.replace(R.id.fl_pay, successFragment);
        //提交--防止Activity已经挂掉还提交事务导致java.lang.IllegalStateException
        mTransaction.commitAllowingStateLoss();
        //更新当前fragment的状态值
        mCurrent_Fragment = 2;
        //支付团购流量成功将心跳时间设置为10分钟
        changeMessageTime();
    }

    /**
     * 购买流量成功将心跳时间设置为10分钟访问一次
     */
    private void changeMessageTime() {
        // A payment that succeeds before the service connection arrives does not change the timer.
        if (mBinder != null) {
            mBinder.startMessageSerice(AttributeUtils.PAY_MONEY_TIME);
        }
    }

    /**
     * 绑定服务
     */
    private void bindService() {
        Intent intent = new Intent(this, MessageService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running. The connection
        // callback comes later, not during this call.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to return its MyBinder from binding.
            mBinder = (MessageService.MyBinder) service;
        }
    };

    /**
     * 处理手机返回键，设置返回顺序
     *
     * @param mIsBackClick true 点击返回; false back
     */
    private void dealPhoneBack(boolean mIsBackClick) {
        // Example at step 1: back re-enables the entry fragment, removes the payment fragment and
        // sets step 0. A second press of the back key then closes the keyboard if it is open, or
        // else finishes.
        switch (mCurrent_Fragment) {
            case 0://输入手机号和选择流量的页面
                if (mIsBackClick) {
                    //结束当前页面
                    finish();
                } else {
                    //判断软键盘是否打开
                    if (mEnterFagment.isKeyboardOpen()) {
                        //关闭软键盘
                        mEnterFagment.closeKeyboard();
                    } else {
                        //结束当前页面
                        finish();
                    }
                }
                break;
            case 1://支付的fragment
                if (mEnterFagment != null) {
                    //界面可点击
                    mEnterFagment.setViewEnabled(true);
                }
                //移除支付金额的fragment
                removePayMoneyFragment();
                break;
            case 2://支付成功的fragment
                // From the success step, any back finishes the activity.
                finish();
                break;
        }
    }

    //点击事件监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_buyflow_back://返回
                dealPhoneBack(true);
                break;
            case R.id.tv_buyrecord://交易记录页面
                //界面跳转
                Intent intent = new Intent(this, BuyRecordActivity.class);
                // Request code 200 is the one checked in onActivityResult.
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 交易列表返回
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // If the extra is missing, -1 is used. Only the value 1, which BuyRecordActivity's buy
            // button sets, leads to a reset.
            int key = data.getIntExtra("key_finish", -1);
            if (key == 1) {
                // Only from the success step: the entry fragment is put back in its container, the
                // success fragment is cleared from fl_pay, the step returns to 0 and input is
                // re-enabled.
                if (mCurrent_Fragment == 2) {
                    //初始化fragment
                    initFragment();
                    //移除支付成功的fragment
                    mTransaction = mFragmentManager.beginTransaction();
                    mTransaction.remove(successFragment);
                    mTransaction.commit();
                    mCurrent_Fragment = 0;
                    if (mEnterFagment != null) {
                        //界面可点击
                        mEnterFagment.setViewEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Called when an intent is delivered to this existing instance. A wechat_pay flag of true
        // moves the screen straight to the success step.
        boolean isPay = intent.getBooleanExtra("wechat_pay", false);
        if (isPay) {
            addPaySuccessFragment();
        }
    }

    //手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the system does not finish the activity.
        // dealPhoneBack decides what happens instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dealPhoneBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑service
        unbindService(connection);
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
