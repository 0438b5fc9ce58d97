/*
 * Immutable carrier for an event code; WXPayEntryActivity posts one holding WeChat's pay errCode
 * as text.
 */
package com.pellanex.cuo.bean;

/**
 * 微信支付结果
 */
public class MessageEvent {

    private final String eventCode;

    public MessageEvent(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventCode() {
        return eventCode;
    }
}
