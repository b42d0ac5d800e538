/*
 * Declares the app's server requests and their callbacks. Each request method takes a request
 * entity and a listener and returns void, so results reach the caller only through the listener.
 * Most listeners pair a success method, often carrying the parsed result, with a failure method
 * that carries no detail. OnRequestFlowListener, release and requestUpgrade follow other shapes.
 */
package net.weldara.flowleifeng.presenter.request;

import android.app.Activity;

import java.util.List;

import net.sylatec.sdk.http.entity.BaseEntity;
import net.weldara.flowleifeng.model.entity.ClientPayParamEntity;
import net.weldara.flowleifeng.model.entity.DBActivityDetailEntity;
import net.weldara.flowleifeng.model.entity.DbMessageNotiEnitity;
import net.weldara.flowleifeng.model.entity.ServerActivityEntity;
import net.weldara.flowleifeng.model.entity.ServerAdvEntity;
import net.weldara.flowleifeng.model.entity.ServerBuyRecordEntity;
import net.weldara.flowleifeng.model.entity.ServerFeedbackEntity;
import net.weldara.flowleifeng.model.entity.ServerPayParamEntity;
import net.weldara.flowleifeng.model.entity.ServerPhonePlEntity;
import net.weldara.upgrader.IUpgrader;

public interface IServerRequest {

    /***
     * 通知公告回调.
     */
    interface OnMessageNotityListener{

        void onRequestSuccessCb(List<DbMessageNotiEnitity> dbMessageNotiEnitityList);

        void onRequestFailedCb();
    }

    /***
     * 通知上次返回时间点回调
     */
    interface OnNotityLastTimeListener{
        /**
         * Success carries no value here, unlike OnMessageNotityListener, so the caller learns only
         * that the request succeeded.
         */
        void onRequestSuccessCb();
        void onRequestFailedCb();
    }

    /****
     * 用户意见反馈回调
     */
    interface OnFeedbackListener{

        void onRequestSuccessCb(ServerFeedbackEntity  feedbackEntity);

        void onRequestFailedCb();
    }

    /***
     * 意见反馈最后时间点回调
     */
    interface OnLastTimeListener{
        void onRequestSuccessCb();

        void onRequestFailedCb();
    }

    /***
     * 购买流量.
     */
    interface OnOrderFlowListener{

        /**
         * The order ID arrives only here, since requestLFOrderFlow returns void.
         */
        void onRequestSuccessCb(String orderId);

        void onRequestFailedCb();
    }

    /***
     * 接口返回电话归属地和运营商.
     */
    interface OnGetPhoneHLRListener{

        void onRequestSuccessCb(ServerPhonePlEntity result);

        void onRequestFailedCb();
    }

    /***
     * 充值记录
     */
    interface OnPayRecordsListener{

        void onRequestSuccessCb(ServerBuyRecordEntity result);

        void onRequestFailedCb();
    }


    /****
     * 流量活动
     */
    interface OnFlowActivityListener{

        void onRequestSuccessCb(ServerActivityEntity result);

        void onRequestFailedCb();
    }

    /*****
     *支付前的参数采集.
     */
    interface  OnPayParamsListener{

        void onRequestSuccessCb(ServerPayParamEntity result);

        void onRequestFailedCb();
    }

    /***
     * activity detail
     */
    interface  OnActivityDetailListener{

        void onRequestSuccessCb(DBActivityDetailEntity result);

        void onRequestFailedCb();
    }


    /***
     * 提交意见反馈.
     */
    interface OnUploadOpinionListener{

        void onRequestSuccessCb();

        void onRequestFailedCb();
    }


    /**
     * Banner 内容.
     */
    interface  OnClientBannaerListener{
        void onRequestSuccessCb(ServerAdvEntity result);

        void onRequestFailedCb();
    }


    /**
     * Has no failure method, so any outcome is reported through the isSuccess and isBuy flags of
     * this single callback.
     */
    interface OnRequestFlowListener{
        void onRequestSuccessCb(boolean isSuccess,boolean isBuy);
    }

    void requestClientNotity(BaseEntity requestEntity, OnMessageNotityListener mListener);

    void requestNotityLastTime(BaseEntity requestEntity, OnNotityLastTimeListener mListener);

    void requestClientOpinion(BaseEntity requestEntity, OnUploadOpinionListener mListener);

    void requestOpinionLastTime(BaseEntity requestEntity, OnLastTimeListener mListener);

    void requestFeedbacks(BaseEntity requestEntity, OnFeedbackListener mListener);

    void requestLFOrderFlow(BaseEntity requestEntity, OnOrderFlowListener mListener);

    void requestGetPhoneHLR(BaseEntity requestEntity, OnGetPhoneHLRListener mListener);

    void requestPayRecords(BaseEntity requestEntity, OnPayRecordsListener mListener);

    void requestFlowActivity(BaseEntity requestEntity, OnFlowActivityListener mListener);

    /**
     * The only request taking a ClientPayParamEntity instead of a BaseEntity; its result arrives
     * as a ServerPayParamEntity.
     */
    void requestPayParams(ClientPayParamEntity payParam, OnPayParamsListener mListener);

    void requestActivityDetail(BaseEntity requestEntity, OnActivityDetailListener mListener);

    /**
     * Implementations must override the name as spelled, requsetBanners, or they do not implement
     * this method.
     */
    void requsetBanners(BaseEntity requestEntity, OnClientBannaerListener mListener);

    /**
     * Takes no argument and returns nothing; what it frees is left to the implementation.
     */
    void release();

    /**
     * mustCheck, appKey and rsaKey are passed on to the upgrader as given.
     */
    void requestUpgrade(Activity activity, String localVersion, String appKey, String rsaKey, IUpgrader.UpgraderCb callback, boolean mustCheck);

    //流量云
    void requestLFGetToCFlowsets(BaseEntity entity, OnRequestFlowListener listener, long time);
}
