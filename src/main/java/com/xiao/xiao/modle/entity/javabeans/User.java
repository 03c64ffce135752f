/*
 * Gson bean for a user response whose data object holds the user id and phone as strings; getData
 * is null when data is absent.
 */
package com.xiao.xiao.modle.entity.javabeans;

/**
 * 登录用户，UserUtil 以 JSON 保存
 */
public class User {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String phone;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }
    }
}
