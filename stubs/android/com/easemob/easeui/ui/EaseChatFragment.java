package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseVoiceRecorderView;

/**
 * Stand-in for easeui's EaseChatFragment: the chat with the user in argument "userId" as a plain
 * list of its in-memory messages, with the input menu (text) and voice recorder (held speak
 * button) sending new ones through EMChatManager.
 */
public class EaseChatFragment extends Fragment {
    protected String toChatUsername;
    protected ListView messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only "userId" is read. The chat type argument that easeui's fragment takes is ignored,
        // so every conversation made here is one-to-one.
        toChatUsername = getArguments() != null ? getArguments().getString("userId") : null;
        Context c = getActivity();
        FrameLayout root = new FrameLayout(c);
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        messageList = new ListView(c);
        messageList.setAdapter(adapter = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1));
        column.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(c, null);
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                if (content.trim().length() > 0) sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendMessage(EMMessage.createVoiceSendMessage(voiceFilePath, voiceTimeLength, toChatUsername));
                    }
                });
            }
        });
        column.addView(inputMenu);
        root.addView(column);
        voiceRecorderView = new EaseVoiceRecorderView(c, null);
        root.addView(voiceRecorderView, new FrameLayout.LayoutParams(360, 240, Gravity.CENTER));
        showMessages();
        return root;
    }

    protected void sendMessage(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message, null);
        showMessages();
    }

    /**
     * Each message becomes one line of text, with its type in brackets before a path or address.
     * Easeui draws a chat row for each message type, with avatars and bubbles.
     */
    private void showMessages() {
        adapter.clear();
        for (EMMessage m : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages())
            adapter.add(m.getType() == EMMessage.Type.TXT ? m.getBody() : "[" + m.getType() + "] " + m.getBody());
    }

    /** Leaves the chat. */
    public void onBackPressed() {
        // This always finishes the activity. Easeui first lets the input menu close any open
        // panel.
        getActivity().finish();
    }
}
