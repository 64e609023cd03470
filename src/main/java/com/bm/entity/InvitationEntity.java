/*
 * Holds one invitation campaign as strings: title, content, image, start and end time,
 * registration score, and two fields named arbitrarily and arbitrarilyTwo. listOfPrizes holds its
 * prizes.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitationEntity implements Serializable {
    private static final long serialVersionUID = -5009520863312561421L;
    public String id;
    public String arbitrarilyTwo;
    public String title;
    public String arbitrarily;
    public String content;
    public String image;
    public String endTime;
    public String startTime;
    /**
     * The score is a string, so callers must parse it before comparing it with a prize's
     * prizeScore.
     */
    public String registrationScore;
    //    任务列表
    public ArrayList<InvitationGoodsEntity> listOfPrizes;

    /**
     * This nested class is static, so prize items can be created and serialized without an
     * enclosing InvitationEntity.
     */
    public static class InvitationGoodsEntity implements Serializable {
        private static final long serialVersionUID = -2622521263700153677L;
        public String prizeName;

        public String prImage;

        public String prizeScore;

        public String prizeNum;
        public String prizeSerial;
    }
}
