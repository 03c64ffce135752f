package com.xiao.xiao.modle.cache.address;

/**
 * GET 接口地址
 */

public class GetMethodAddress extends H5Address {

}
