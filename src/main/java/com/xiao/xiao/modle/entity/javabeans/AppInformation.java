/*
 * Gson bean for a list of short info items, each with a type number, text, a keyword and a link.
 */
package com.xiao.xiao.modle.entity.javabeans;

import java.util.List;

/**
 * app 信息（快报）
 */
public class AppInformation {
    /**
     * Null when the JSON has no data array, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int infoType;
        private String info;
        private String keyWord;
        private String url;

        public int getInfoType() {
            return infoType;
        }

        public String getInfo() {
            return info;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public String getUrl() {
            return url;
        }
    }
}
