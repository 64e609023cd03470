/*
 * Response model for a playable item that adds a cover image and a list of recommendations, each
 * of the same shape.
 */
package com.bm.szs.kecheng.result;

import com.bm.szs.listenstory.storybean.BfResult;

import java.util.List;

/**
 * redesign/getRecommendedList.do 的结果：一条可播放的内容（字段同 BfResult，PlayTJBean 即
 * BfResult.PlayTJBean），另有封面 image 和推荐列表 recommendedVideo。
 */
public class PlayKCResult extends BfResult {

    public String image;
    public List<RecommendedVideoBean> recommendedVideo;

    public String getImage() {
        return image;
    }

    /**
     * Returns the inherited getPlayTJBean value under the name callers of this type use.
     */
    public PlayTJBean getPlayTJ() {
        return getPlayTJBean();
    }

    public List<RecommendedVideoBean> getRecommendedVideo() {
        return recommendedVideo;
    }

    /**
     * 推荐的一条，本身也是一条可播放的内容。
     */
    public static class RecommendedVideoBean extends PlayKCResult {
    }
}
