/*
 * Holds the item config reply: the channel product id string plus an error code and message. It
 * only stores values, with no parsing or checks, so a field never set stays 0 or null.
 */
package com.renvidor.sdk.data.model;

/**
 * 商品配置信息 (/item/config reply)
 *
 */

@SuppressWarnings("unused")
public class PayItem {

    /**
     * The channel's store product ids, comma-separated, e.g. "gem_60,gem_300".
     */
    private String goodsid;

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }
}
