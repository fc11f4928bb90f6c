/*
 * Pay channels, each holding its string code in the value field.
 */
package com.fenteria.mystyle.ui.box;

/**
 * 支付渠道
 */
enum PayChannel {

    diamond("1"), aliPay("2"), wechatPay("3");

    String value;

    PayChannel(String value) {
        this.value = value;
    }
}
