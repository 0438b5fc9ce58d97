package com.pellanex.cuo;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信 回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
