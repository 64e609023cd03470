/*
 * Holds one comment or message as strings, with nested lists. expertComment and exclusive hold
 * further CommentEntity items of the same shape. subComList holds replies using
 * ClassActivityEntity.CommentClassEntity, so building one needs an enclosing ClassActivityEntity.
 */
package com.bm.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentEntity implements Serializable {
    private static final long serialVersionUID = 9186391647089055059L;
    //    被评论的消息ID
    public String id;
    //    被评论的内容
    public String content;
    //    发表评论的用户姓名
    public String userName;
    //    发表评论的用户Id
    public String userId;
    //    最后更新时间
    public String lastUpdateDate;
    //    评论图片
    public String image;
    //    评论文件
    public String file;
    //    点赞数量
    public String praiseNum;
    //- 是否匿名 0：否 1：是
    public String isAnonymous;
    //- 专家留言
    public ArrayList<CommentEntity> expertComment;
    //    评论数量
    public String commentNum;
    //    评论文件
    public String commentOnvoice;
    //评论标题
    public String title;
    //专家评论点赞点踩数据
    public String fileType1;
    /**
     * These flags are strings rather than booleans; the only encoding shown is the "0"/"1" one for
     * isAnonymous.
     */
    public String isPraise;
//    专家其他评论
    public ArrayList<CommentEntity> exclusive;
//    -父节点留言id
public String childId;
//被评论者姓名
    public String referenceName;

    public String referenceId;

    /**
     * All the list fields here start null, unlike the pre-filled lists in ClassActivityEntity, so
     * readers must check for null.
     */
    public ArrayList<ClassActivityEntity.CommentClassEntity> subComList;


//-视频类型 0:视频 1：直播
    public String videoType;

    public String voiceTime;

//    评论的图片
    public ArrayList<String> commentOnimage;


    //    判断精彩专题是否收藏
    public String isCollect;
  //    -置顶
    public String top;

    /**
     * specificForm and fileType carry no comment or behaviour here; they are stored as given.
     */
    public String specificForm;
    public String fileType;

    //    允许评论
    public String isAllowComment;


}
