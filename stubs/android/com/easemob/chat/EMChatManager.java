package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob IM SDK's EMChatManager. There is no IM server: a sent message is kept
 * in memory in the conversation with its receiver, and nothing leaves the machine. No IM sign-in
 * exists here, so there is no current user (null).
 */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentUser() {
        return null;
    }

    public synchronized void sendMessage(EMMessage message, EMCallBack callback) {
        getConversation(message.getTo()).getAllMessages().add(message);
        if (callback != null) callback.onSuccess();
    }

    /** The conversation with username, made when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation c = conversations.get(username);
        if (c == null) conversations.put(username, c = new EMConversation(username, EMConversation.EMConversationType.Chat));
        return c;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** Messages live only in their conversation here, so they go with it whatever deleteMessages says. */
    public synchronized boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }
}
