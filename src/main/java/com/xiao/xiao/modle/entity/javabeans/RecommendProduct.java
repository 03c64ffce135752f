/*
 * Same shape as ProductListData, a status plus a ProductBean array, under its own type name.
 */
package com.xiao.xiao.modle.entity.javabeans;

import com.xiao.xiao.modle.entity.base.BaseMsg;

import java.util.List;

/**
 * {"status":"S000","data":[ProductBean...]}
 */
public class RecommendProduct extends BaseMsg {
    private List<ProductBean> data;

    public List<ProductBean> getData() {
        return data;
    }
}
