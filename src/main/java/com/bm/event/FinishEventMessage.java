package com.bm.event;

/**
 * EventBus 消息：收到的界面关闭自己。
 */
public class FinishEventMessage {
}
