/*
 * Mutable holder for an order result: item id, order id, goods id, price with its unit, and an
 * error code and message. Every field is set and read only through its plain setter and getter,
 * with no checks or derived values.
 */
package com.renvidor.sdk.data.model;

/**
 * 服务器创建订单信息
 *
 */

@SuppressWarnings("unused")
public class ServerOrder {

    private String itemid;
    private String orderId;
    private String goodsId;
    /**
     * Price and unit are separate fields, so a price of 4.99f means nothing until it is read
     * together with unit.
     */
    private float price;
    private String unit;

    /**
     * Starts at 0 and errorMessage at null until set.
     */
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getItemid() {
        return itemid;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
