/*
 * Adds the user service agreement URL, a fixed address not built on getHost.
 */
package com.xiao.xiao.modle.cache.address;

/**
 *
 * H5
 */

public class H5Address extends BaseAddress {

    //用户服务协议
    public String getUserServiceAgreement() {
        return "http://203.0.113.2/protocol/agreement";
    }

}
