/*
 * Gson bean for the home page response: the status from BaseMsg plus one data object holding
 * integer flags and counts, a list of product types, and four ProductBean lists for credit cards,
 * banners, recommended and hot items, all sharing the single ProductBean shape.
 */
package com.xiao.xiao.modle.entity.javabeans;

import com.xiao.xiao.modle.entity.base.BaseMsg;

import java.util.List;

/**
 * 首页数据
 */
public class HomePageData extends BaseMsg {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Integer flags and counts default to 0 when the JSON omits them; the lists stay null
         * instead.
         */
        private int indexFlag;
        private int kouBeiSize;
        private int latestOnline;
        private List<ProductTypeListBean> productTypeList;
        private List<ProductBean> creditCardList;
        private List<ProductBean> bannerList;
        private List<ProductBean> recommendList;
        private List<ProductBean> hotList;

        public int getIndexFlag() {
            return indexFlag;
        }

        public int getKouBeiSize() {
            return kouBeiSize;
        }

        public int getLatestOnline() {
            return latestOnline;
        }

        public List<ProductTypeListBean> getProductTypeList() {
            return productTypeList;
        }

        public List<ProductBean> getCreditCardList() {
            return creditCardList;
        }

        public List<ProductBean> getBannerList() {
            return bannerList;
        }

        public List<ProductBean> getRecommendList() {
            return recommendList;
        }

        public List<ProductBean> getHotList() {
            return hotList;
        }

        /**
         * A product type pairs a numeric id with its display name.
         */
        public static class ProductTypeListBean {
            private int id;
            private String typeName;

            public int getId() {
                return id;
            }

            public String getTypeName() {
                return typeName;
            }
        }
    }
}
