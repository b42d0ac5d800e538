package net.weldara.flowleifeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.weldara.flowleifeng.model.utils.AttributeUtils;
import net.weldara.flowleifeng.model.utils.ToastUtils;
import net.weldara.flowleifeng.presenter.pay.interfaces.FlowPayInterfaceManager;
import net.weldara.flowleifeng.view.activity.BuyFlowActivity;

/**
 * WeChat starts this screen (by its fixed name) with the answer to a payment. A paid answer goes
 * back to BuyFlowActivity with "wechat_pay" set, which then shows the success page; any other
 * answer is told in a toast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new API object per screen, bound to the app id from FlowPayInterfaceManager.
        mIWXApi = WXAPIFactory.createWXAPI(this, FlowPayInterfaceManager.WX_APP_ID);
        // An intent the SDK cannot read carries no answer, so the screen closes at once.
        if (!mIWXApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent so that a later getIntent returns this answer, not the one that first started
        // the screen.
        setIntent(intent);
        mIWXApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only 0 counts as paid and only -2 as cancelled; every other code is shown as a failure.
        switch (resp.errCode) {
            case 0:// 支付成功
                Intent intent = new Intent(this, BuyFlowActivity.class);
                intent.putExtra(AttributeUtils.WECHAT_PAY_SUCCESS_KEY, true);
                // Brings the running BuyFlowActivity back to the top, so its onNewIntent gets it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case -2:// 取消支付
                ToastUtils.getInstance().showShortToast(this, "您已取消支付");
                break;
            default:// 支付失败
                ToastUtils.getInstance().showShortToast(this, "支付失败");
                break;
        }
        // Closes after every answer; this screen never sets any content of its own.
        finish();
    }
}
