package com.easemob.easeui.widget.chatrow;

/** Stand-in for easeui's custom chat row provider (the code only names the type). */
public interface EaseCustomChatRowProvider {
}
