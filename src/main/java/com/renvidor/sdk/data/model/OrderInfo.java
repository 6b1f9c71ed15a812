/*
 * Mutable record of one purchase order, split into what the caller supplies and what is filled in
 * later. Both full constructors set the request side: user, server, caller order id, game and
 * Google goods ids, price and extData. They differ only in the price unit: the seven-argument form
 * fixes it to "USD", and the eight-argument form takes it as given. orderId, purchaseData and
 * purchaseCode are set by no constructor and stay null until their setters are called.
 */
package com.renvidor.sdk.data.model;

/**
 * Google 订单信息
 *
 */

@SuppressWarnings("unused")
public class OrderInfo {
    private String uid;
    private String serverId;
    private String cpOrderId;
    private String gameGoodsId;
    private String googleGoodsId;
    /**
     * Stored as a float, so a price such as 0.99f holds the nearest float value rather than an
     * exact decimal.
     */
    private float goodsPrice;
    private String goodsPriceUnit;
    private String extData;

    /**
     * No constructor sets these three fields, so they read null on every new instance until
     * setOrderId, setPurchaseData and setPurchaseCode run.
     */
    private String orderId;
    private String purchaseData;
    private String purchaseCode;

    /**
     * Leaves every String null and goodsPrice at 0.0f, including goodsPriceUnit, which gets no
     * "USD" default here.
     */
    public OrderInfo() {
    }

    public OrderInfo(String uid, String serverId, String cpOrderId, String gameGoodsId, String googleGoodsId, float goodsPrice, String extData) {
        this.uid = uid;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
        this.googleGoodsId = googleGoodsId;
        this.goodsPrice = goodsPrice;
        this.extData = extData;

        // Only this constructor defaults the unit; for example, new OrderInfo(u, s, c, g, gg,
        // 0.99f, x) yields price 0.99 with unit "USD".
        this.goodsPriceUnit = "USD";
    }

    /**
     * Takes goodsPriceUnit exactly as passed, null included, with no check and no fallback to
     * "USD".
     */
    public OrderInfo(String uid, String serverId, String cpOrderId, String gameGoodsId, String googleGoodsId, float goodsPrice, String extData, String goodsPriceUnit) {
        this.uid = uid;
        this.serverId = serverId;
        this.cpOrderId = cpOrderId;
        this.gameGoodsId = gameGoodsId;
        this.googleGoodsId = googleGoodsId;
        this.goodsPrice = goodsPrice;
        this.extData = extData;
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtData() {
        return extData;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsPriceUnit() {
        return goodsPriceUnit;
    }

    public String getGoogleGoodsId() {
        return googleGoodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsPriceUnit(String goodsPriceUnit) {
        this.goodsPriceUnit = goodsPriceUnit;
    }

    public void setGoogleGoodsId(String googleGoodsId) {
        this.googleGoodsId = googleGoodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
