/*
 * Shows the conversation list: onCreateView inflates the layout, onActivityCreated binds the views
 * and installs an adapter, and refresh refills it from the chat manager with only conversations
 * holding messages, again on each onResume. Each row shows a name from ImApi's cache or
 * EaseUserUtils, an avatar, and a preview of the last message. A SharedPreferences flag decides
 * whether the pinned notice strip is shown.
 */
package com.bm.im.fm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.entity.User;
import com.bm.im.api.ImApi;
import com.bm.shizishu.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseTitleBar;

import java.util.List;

/**
 * 会话列表：标题栏、一条可长按删除的置顶通知条、有消息的会话（头像、名字、最后一条消息）
 */
public class EaseConversationListFragment extends Fragment {
    /**
     * Non-text previews are looked up by EMMessage.Type ordinal, so this order must match the
     * enum's declaration order; text messages show their body instead.
     */
    private static final String[] TYPE_TEXT = {"", "[语音]", "[图片]", "[位置]", "[视频]", "[文件]"};
    protected EaseTitleBar etb;
    protected View list_itease_layout;
    protected ConversationListView conversationListView;
    private ArrayAdapter<EMConversation> adapter;

    /** 会话列表控件，getItem取某行的会话 */
    public static class ConversationListView extends ListView {
        public ConversationListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Casts the item at a list position; the rows come only from the EMConversation adapter
         * installed in setUpView.
         */
        public EMConversation getItem(int position) {
            return (EMConversation) getItemAtPosition(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_conversation_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because setUpView uses the views it finds, and both need the
        // fragment's view to exist already.
        initView();
        setUpView();
    }

    protected void initView() {
        etb = (EaseTitleBar) getView().findViewById(R.id.etb);
        list_itease_layout = getView().findViewById(R.id.list_itease_layout);
        conversationListView = (ConversationListView) getView().findViewById(R.id.list);
    }

    protected void setUpView() {
        etb.setTitle("消息");
        // 置顶通知条长按删除后不再显示（MessageFm记下"delate"=false）
        list_itease_layout.setVisibility(getActivity().getSharedPreferences("list_itease_layout", Context.MODE_PRIVATE)
                .getBoolean("delate", true) ? View.VISIBLE : View.GONE);
        // Resource id 0 works because getView is overridden and ArrayAdapter's own row inflation
        // is never used.
        adapter = new ArrayAdapter<EMConversation>(getActivity(), 0) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = View.inflate(getContext(), R.layout.item_conversation, null);
                String username = getItem(position).getUserName();
                TextView name = (TextView) view.findViewById(R.id.name);
                User user = ImApi.getUser(username);
                if (user != null && !TextUtils.isEmpty(user.userName))
                    name.setText(user.userName);
                else
                    EaseUserUtils.setUserNick(getContext(), username, name);
                EaseUserUtils.setUserAvatar(getContext(), username, (ImageView) view.findViewById(R.id.avatar));
                List<EMMessage> messages = getItem(position).getAllMessages();
                // Taking the last element is safe because refresh adds only conversations with at
                // least one message.
                EMMessage last = messages.get(messages.size() - 1);
                ((TextView) view.findViewById(R.id.message)).setText(last.getType() == EMMessage.Type.TXT
                        ? last.getBody() : TYPE_TEXT[last.getType().ordinal()]);
                return view;
            }
        };
        conversationListView.setAdapter(adapter);
        refresh();
    }

    /** 重新读取有消息的会话 */
    public void refresh() {
        // Clearing first rebuilds the list from the chat manager each time instead of appending
        // duplicates.
        adapter.clear();
        for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
            if (c.getAllMessages().size() > 0)
                adapter.add(c);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips refreshing while setUpView has not made the adapter yet; otherwise each resume
        // reloads the list so new chats appear.
        if (adapter != null)
            refresh();
    }

    /** 与聊天服务器连上时调用（这里的聊天只在本机，没有连接变化） */
    protected void onConnectionConnected() {
    }
}
