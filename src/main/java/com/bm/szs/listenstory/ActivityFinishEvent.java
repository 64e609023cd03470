/*
 * EventBus message that asks the playback screen to finish; its text is only stored.
 */
package com.bm.szs.listenstory;

/**
 * EventBus 消息：收到它的播放页自行 finish（ShiZiDetailActivity 发出，MyStoryPlayActivity 接收）。
 */
public class ActivityFinishEvent {
    private final String message;

    public ActivityFinishEvent(String message) {
        this.message = message;
    }
}
