/*
 * Groups early-education term entries into two lists, bigYear and smallYear, each holding
 * EarlyEduEntity items with a term number, term id, image and year.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.List;

public class EarlyEduListEntity implements Serializable {
    private static final long serialVersionUID = -1758365724493198255L;
    /**
     * 大班
     */
    public List<EarlyEduEntity> bigYear;
    /**
     * 小班
     */
    public List<EarlyEduEntity> smallYear;


    /**
     * This is a non-static inner class, so creating one needs an enclosing EarlyEduListEntity.
     * Serializing it also writes that outer object.
     */
    public class EarlyEduEntity implements Serializable {
        private static final long serialVersionUID = 1717587846387356216L;
        public String id;
        /**
         * 数据集编号（标题）
         */
        public String termNum;
        /**
         * 数据集编号（id）
         */
        public String termId;

        public String image;
        //学年
        public String year;
    }
}
