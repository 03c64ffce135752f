/*
 * Gson bean for a product listing: the status string from BaseMsg and a data object whose rows
 * list holds one RowsBean per product. RowsBean mirrors most ProductBean fields, but keeps addNum
 * as a string where ProductBean has an int, and has viewFlag, which ProductBean lacks.
 */
package com.xiao.xiao.modle.entity.javabeans;

import com.xiao.xiao.modle.entity.base.BaseMsg;

import java.util.List;

/**
 * 贷款产品 / 信用卡产品列表 {"status":"S000","data":{"rows":[...]}}
 */
public class LoanPlantForms extends BaseMsg {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null if the response has no rows array; an empty array gives an empty list.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String id;
            private String loanProdName;
            /**
             * Kept as a string here, unlike ProductBean.addNum, which is an int.
             */
            private String addNum;
            private String quota;
            private String accrual;
            private String subtitle;
            private String imageUrl;
            private String url;
            private String registerFlag;
            private String viewFlag;
            /**
             * detailFlag and tag are ints and read as 0 when absent, while the string flags above
             * read as null.
             */
            private int detailFlag;
            private int tag;
            // 详情页字段：行被转成 productBeanJson 后按 ProductBean 读取
            private String cycle;
            private String applyCondition;
            private String applyMaterial;

            public String getId() {
                return id;
            }

            public String getLoanProdName() {
                return loanProdName;
            }

            public String getAddNum() {
                return addNum;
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

            public String getImageUrl() {
                return imageUrl;
            }

            public String getUrl() {
                return url;
            }

            public String getRegisterFlag() {
                return registerFlag;
            }

            public String getViewFlag() {
                return viewFlag;
            }

            public int getDetailFlag() {
                return detailFlag;
            }

            public int getTag() {
                return tag;
            }
        }
    }
}
