package com.xiao.xiao.modle.cache.address;

/**
 * 管理所有地址
 */

public class Address extends PostMethodAddress{

}
