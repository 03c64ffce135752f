/*
 * Reuses BlacklistActivity's list, request and refresh logic with its own layout, adapter mode 0
 * and list endpoint.
 */
package com.xiao.xiao.xxc.activity;

import com.xiao.xiao.modle.cache.address.PostMethodAddress;
import com.xiao.xiao.xxc.R;

/**
 * 浏览记录: 用户看过的产品, 点击打开产品(BlackLoanPlantFormAdapter UIType 0); 请求与显示同黑名单
 */
public class BrowsingHistoryActivity extends BlacklistActivity {

    public BrowsingHistoryActivity() {
        super(R.layout.activity_browsing_history, 0);
    }

    @Override
    protected String getListAddress() {
        return new PostMethodAddress().getUserBrowsedProduct();
    }
}
