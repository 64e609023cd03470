/*
 * Holds one score-ledger entry as strings: login name, score, date, flag, and the prize name with
 * the added, reduced and total points.
 */
package com.bm.entity;

import java.io.Serializable;

public class InvitationScoreEntity implements Serializable{
    private static final long serialVersionUID = 8917467648187917185L;
    public String loginName;
    public String score;
    public String date;
    public String flag;
    //　　- 兑换奖品名称　　- 增加积分　　- 减少积分　　- 积分总数
    public String prizeName;
    /**
     * add, reduce and total are strings, so any arithmetic between them needs parsing first.
     */
    public String add;
    public String reduce;
    public String total;
}
