package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one class activity post and its comment tree. The post has text, author, counts, image
 * URLs and a video. Each entry in comment holds its nested replies in subComList.
 */
public class ClassActivityEntity implements Serializable {
    private static final long serialVersionUID = 1202001701111295432L;

    public String id;
    public String content;
    public String userName;
    public String createDate;
    public String userImage;
    public String commentCount;
    public String praiseCount;
    /**
     * Both lists start empty, so a freshly constructed instance can be iterated without a null
     * check.
     */
    public List<String> images = new ArrayList<>();
    public String praiseUser;
    public String isPraise;
    public String video;
    //是否允许评论
    public String isAllowComment;

    public List<CommentClassEntity> comment = new ArrayList<>();

    /**
     * This is a non-static inner class, so an instance needs an enclosing ClassActivityEntity to
     * be created. Java serialization of it also writes that enclosing object.
     */
    public class CommentClassEntity implements Serializable {
        private static final long serialVersionUID = -3207110625886233332L;
        //    被评论的消息ID
        public String id;

        //父节点留言id
        public String parentReplyId;
        //    被评论的内容
        public String content;
        //    发表评论的用户姓名
        public String userName;
        //被评论者姓名
        public String referenceName;

        public String referenceId;
        //    发表评论的用户Id
        public String userId;
        //    被回复用户
        public String childId;
        //    最后更新时间
        public String lastUpdateDate;
        //- 是否匿名 0：否 1：是
        public String isAnonymous;
        //-点赞数
        public String praiseNum;
        //    评论数量
        public String commentNum;
        //    评论的图片
        public String image;
        //    评论文件
        public String fileType;

        public String fileType1;

        public String isPraise;
        /**
         * Replies nest to any depth through this list, which is null until it is assigned.
         */
        public List<CommentClassEntity> subComList;
        /**
         * Because this field is private, only code inside ClassActivityEntity can read it; the
         * outer post's isAllowComment is a separate public field.
         */
        private String isAllowComment;
    }

}
