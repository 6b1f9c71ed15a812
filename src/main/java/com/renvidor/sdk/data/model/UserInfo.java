/*
 * Mutable holder for a user's account data, such as ids, login name, email, token values, bind
 * status and error details, filled through setters. Two methods derive values instead of returning
 * a field. getBindStatus maps the raw status to 3 when it is 2 and to 0 otherwise, and getShowName
 * uses that result to choose between email and loginName.
 */
package com.renvidor.sdk.data.model;

 /**
  * 用户信息
  */

 @SuppressWarnings("unused")
 public class UserInfo {

     private String userId; // 用户ID
     private String loginName; // 登录名称
     private String email; // 用户邮箱
     private String token; // 用户key
     /**
      * Kept as an unparsed String, so nothing in this class compares it to the current time.
      */
     private String tokenExpire; // token 过期的时间戮
     private String sign; // 用户sign
     // 用户绑定状态, 服务器返回
     private int status;
     private String resetPwdToken; // 用户重置密码时需要的参数
     /**
      * Stored and returned as set; unlike status, nothing here maps or interprets it.
      */
     private int formalBind;

     private int errorCode;
     private String errorMessage;
     /**
      * Explicitly 0; status, formalBind and errorCode also start at 0, and the Strings start at
      * null.
      */
     private int flag = 0;

     // 服务器返回 status 为 2 时绑定状态为 3, 否则为 0
     public int getBindStatus() {
         // For example, status 2 gives 3, while status 1 or 0 gives 0.
         return this.status == 2 ? 3 : 0;
     }

     public String getEmail() {
         return email;
     }

     public int getErrorCode() {
         return errorCode;
     }

     public String getErrorMessage() {
         return errorMessage;
     }

     public int getFlag() {
         return flag;
     }

     public int getFormalBind() {
         return formalBind;
     }

     public String getLoginName() {
         return loginName;
     }

     public String getResetPwdToken() {
         return resetPwdToken;
     }

     public String getShowName() {
         // Since getBindStatus yields only 3 or 0, the result is email when status is 2 and
         // loginName otherwise. Either value is returned even when it is null.
         String result = "";
         int bindStatus = getBindStatus();
         switch (bindStatus) {
             case 3:
                 result = this.email;
                 break;
             case 1:
             case 2:
                 break;
             case 0:
                 result = this.loginName;
                 break;
         }
         return result;
     }

     public String getSign() {
         return sign;
     }

     public int getStatus() {
         return status;
     }

     public String getToken() {
         return token;
     }

     public String getTokenExpire() {
         return tokenExpire;
     }

     public String getUserId() {
         return userId;
     }

     public void setEmail(String email) {
         this.email = email;
     }

     public void setErrorCode(int errorCode) {
         this.errorCode = errorCode;
     }

     public void setErrorMessage(String errorMessage) {
         this.errorMessage = errorMessage;
     }

     public void setFlag(int flag) {
         this.flag = flag;
     }

     public void setFormalBind(int formalBind) {
         this.formalBind = formalBind;
     }

     public void setLoginName(String loginName) {
         this.loginName = loginName;
     }

     public void setResetPwdToken(String resetPwdToken) {
         this.resetPwdToken = resetPwdToken;
     }

     public void setSign(String sign) {
         this.sign = sign;
     }

     public void setStatus(int status) {
         this.status = status;
     }

     public void setToken(String token) {
         this.token = token;
     }

     public void setTokenExpire(String tokenExpire) {
         this.tokenExpire = tokenExpire;
     }

     public void setUserId(String userId) {
         this.userId = userId;
     }
 }
