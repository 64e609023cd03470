package com.bm.szs.kecheng.result;

/**
 * commodity/getCustomerService.do 列表的一项：客服的 QQ 号。
 */
public class KeFuResult {

    public String qqAccount;

    public String getQqAccount() {
        return qqAccount;
    }
}
