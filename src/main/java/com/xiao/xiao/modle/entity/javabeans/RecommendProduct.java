package com.xiao.xiao.modle.entity.javabeans;

import java.util.List;

/**
 * {"status":"S000","data":[ProductBean...]}
 */
public class RecommendProduct {
    private String status;
    private List<ProductBean> data;

    public String getStatus() {
        return status;
    }

    public List<ProductBean> getData() {
        return data;
    }
}
