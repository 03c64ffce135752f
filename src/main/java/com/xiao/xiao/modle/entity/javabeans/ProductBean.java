/*
 * Gson bean for one loan or credit card product, shared by the home page lists and the product
 * list responses. Text fields, including quota, accrual and the flags, are kept as strings;
 * detailFlag, addNum, percentNum and tag are ints.
 */
package com.xiao.xiao.modle.entity.javabeans;

/**
 * 单个产品（贷款或信用卡）
 */
public class ProductBean {
    private String id;
    private String loanProdName;
    private String imageUrl;
    /**
     * Banner image kept apart from imageUrl; LoanPlantForms rows have no such field.
     */
    private String bannerImageUrl;
    private String url;
    private String registerFlag;
    private String quota;
    private String accrual;
    private String subtitle;
    private String cycle;
    private String applyCondition;
    private String applyMaterial;
    /**
     * Int fields read as 0 when the JSON omits them, so a 0 cannot be told apart from a missing
     * value.
     */
    private int detailFlag;
    private int addNum;
    private int percentNum;
    private int tag;

    public String getId() {
        return id;
    }

    public String getLoanProdName() {
        return loanProdName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getRegisterFlag() {
        return registerFlag;
    }

    public String getQuota() {
        return quota;
    }

    public String getAccrual() {
        return accrual;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCycle() {
        return cycle;
    }

    public String getApplyCondition() {
        return applyCondition;
    }

    public String getApplyMaterial() {
        return applyMaterial;
    }

    public int getDetailFlag() {
        return detailFlag;
    }

    public int getAddNum() {
        return addNum;
    }

    public int getPercentNum() {
        return percentNum;
    }

    public int getTag() {
        return tag;
    }
}
