/*
 * Serializable bean holding one token string and three string lists, with plain getters and
 * setters. Each setter stores the list reference it is given, and every field is null until set.
 */
package com.bm.szs.StoryGame;

import java.io.Serializable;
import java.util.List;

public class MyTokenResult implements Serializable {
    private String token;
    private List<String> imageList;
    private List<String> voiceList;
    private List<String> videoList;

    public List<String> getImageList() {
        return imageList;
    }

    public String getToken() {
        return token;
    }

    public List<String> getVideoList() {
        return videoList;
    }

    public List<String> getVoiceList() {
        return voiceList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVideoList(List<String> videoList) {
        this.videoList = videoList;
    }

    public void setVoiceList(List<String> voiceList) {
        this.voiceList = voiceList;
    }
}
