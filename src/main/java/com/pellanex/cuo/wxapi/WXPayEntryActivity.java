/*
 * Receives WeChat's response intent, has the SDK parse it and call back into onResp, and finishes
 * at once without showing anything. Only pay responses go further: their errCode is posted as text
 * in a MessageEvent on the default EventBus for whatever subscriber is registered.
 */
package com.pellanex.cuo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pellanex.cuo.bean.MessageEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付 回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // For example, errCode 0 posts "0" and errCode -1 posts "-1".
            EventBus.getDefault().post(new MessageEvent(String.valueOf(resp.errCode)));
        }
    }
}
