/*
 * Root of the address classes: getHost reads the non-final static HOST on every call, so
 * reassigning HOST changes URLs built afterwards.
 */
package com.xiao.xiao.modle.cache.address;

public class BaseAddress {

    public static String HOST = "https://203.0.113.1/cps";//线上地址
    //测试接口
    public static String TEST_HOST="https://test.portal.example/cps-server";//测试地址

    /**
     * 获取最新域名的接口
     */
    public  static    String GET_PUBLIC="https://app.portal.example/app/getDomainName";

    public String getHost() {
        return HOST;
    }
}
