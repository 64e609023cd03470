/*
 * Holds one redeemed prize as strings: its image, name, score cost and date.
 */
package com.bm.entity;

import java.io.Serializable;

public class InvitationConvertEntity implements Serializable {
    public String image;
    public String prizeName;
    public String prizeScore;
    public String createDate;

    /**
     * Declaring serialVersionUID after the fields has no effect; field order does not change it.
     */
    private static final long serialVersionUID = 5274246113760843316L;

}
