/*
 * Builds endpoint URLs by appending a fixed versioned path to getHost(), so each call reflects
 * whatever BaseAddress.HOST holds at that moment. Sits below GetMethodAddress and H5Address in the
 * inheritance chain, and Address extends it, so one Address object gives callers every endpoint
 * plus the agreement URL. getHostAddress is the only method here not built on getHost; it returns
 * the GET_PUBLIC constant instead.
 */
package com.xiao.xiao.modle.cache.address;

/**
 * POST 接口地址
 */

public class PostMethodAddress extends GetMethodAddress {


    //登录注册
    public String getEnter() {


        return  getHost()+"/user/2.0/registerAndLogin";
    }
    //发送验证码地址
    public String getVerificationCode() {
        return   getHost()+"/verificationCode/2.0/sendNew";
    }
    //设置产品黑名单
    public String setUserProdBlack() {
        return   getHost()+"/user/2.0/setUserProdBlack";
    }

    //获取app信息
    public String getAppInformation() {
        return  getHost()+"/content/2.0/appInformation";
    }

    //获取首页热门商品
    public String getHomePageData() {
        return  getHost()+"/content/2.0/getHomePageProduct";
    }

    //获取贷款产品
    public String getLoanProduct() {
        return  getHost()+"/content/2.0/getLoanProduct";
    }
    //按位置获取贷款产品
    public String getLoanProductByPosition() {
        return  getHost()+"/content/2.0/getLoanProductByPosition";
    }

    //获取信用卡产品
    public String getCreditCardProduct() {
        return  getHost()+"/content/2.0/getCreditCardProduct";
    }
    //获取用户个人信息
    public String getUserInformation() {
        return   getHost()+"/user/2.0/getUserInfo";
    }

    //获取个人黑名单
    public String getUserProdBlack() {
        return  getHost()+"/content/2.0/getUserBlackProduct";
    }

    //获取浏览记录
    public String getUserBrowsedProduct() {
       return  getHost()+"/content/2.0/getUserBrowsedProduct";
    }

    //获取验证码图片
    public String getVerificationImage() {
        return   getHost()+"/verificationCode/2.0/verifImage";
    }

    //上传浏览行为
    public String postData() {
        return  getHost()+"/log/2.0/productView";
    }

    //获取倒计时贷款产品
    public String getCountdownLoanProduct() {
        return  getHost()+"/content/2.0/getCountdownLoanProduct";
    }

    //版本更新地址
    public String updateInfo() {
        return  getHost()+"/version/2.0/updateInfo";
    }

    /**
     * Uses the /user/2.0/login path, unlike getEnter, which points at registerAndLogin.
     */
    public String fakeLogin() {
        return   getHost()+"/user/2.0/login";
    }


    //上传用户指纹
    public String fingerPrint() {
        return  getHost()+"/log/2.0/userFingerprint";
    }

    public String staticStartTimes() {
        return  getHost()+"/log/2.0/liveness";
    }

    public String getRabbishDemand() {
        return getHost() + "/content/2.0/rabbishDemand";
    }

    public String getRecommendProduct() {
        return getHost() + "/content/2.0/getRecommendProduct";
    }

    public String logOut() {
        return getHost() + "/user/2.0/logout";
    }

    public String isAgentOn() {
        return getHost() + "/content/2.0/agentModel";
    }

    /**
     * Returns GET_PUBLIC without HOST, so its result does not change when HOST is reassigned.
     */
    public String getHostAddress() {
        return GET_PUBLIC;
    }

    public String postFeedback() {
        return getHost()+"/log/2.0/feedBack";
    }

    public  String getIsRegister(){
        return getHost()+"/log/2.0/getFirstPartyRegisterNum";
    }

    public  String getRegisterBackRecommendProduct(){
        return getHost()+"/content/2.0/getRegisterBackRecommendProduct";
    }
}
