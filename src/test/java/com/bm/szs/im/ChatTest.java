/*
 * Exercises the chat screens against the EM chat manager and the users behind loginAs. Each
 * activity is started directly with Robolectric, and the tests read the next started intent
 * instead of navigating. The @Before step clears every stored conversation, so messagesTo sees
 * only messages the current test sent. Tests log in as different accounts to reach the teacher,
 * parent and principal views.
 */
package com.bm.szs.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.ServerTestBase;
import com.bm.im.api.ImApi;
import com.bm.shizishu.R;
import com.bm.szs.fm.MessageFm;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Chat on the IM stand-in: the conversation list, contacts by role, group send and a one-to-one chat. */
public class ChatTest extends ServerTestBase {

    /**
     * Runs before each test, so conversations and messages from earlier tests do not appear in
     * lists or in messagesTo.
     */
    @Before
    public void noConversations() {
        for (String user : EMChatManager.getInstance().getAllConversations().keySet())
            EMChatManager.getInstance().deleteConversation(user, false, true);
    }

    private static List<EMMessage> messagesTo(String user) {
        return EMChatManager.getInstance().getConversation(user).getAllMessages();
    }

    /** Types into the chat input bar under root and presses 发送. */
    private static void send(View root, String text) {
        // Assumes the input field is the first child of the send button's parent; the text is set
        // there before the click sends it.
        View sendButton = withText(root, "发送");
        ((EditText) ((ViewGroup) sendButton.getParent()).getChildAt(0)).setText(text);
        sendButton.performClick();
    }

    @Test
    public void conversationListShowsWhoAndTheLastMessageAndOpensTheChatAndGroupSend() {
        loginAs("13800000002");
        // A message to u3 is sent before the fragment loads, so the conversation list has one
        // entry, shown with u3's name 张妈妈 and the last text.
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("明天见", "u3"), null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFm fm = new MessageFm();
        // commitNow attaches MessageFm at once, so fm.getView() can be used right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm).commitNow();
        waitFor(() -> texts(host).contains("消息 | 系统通知 | 张妈妈 | 明天见"));
        ListView list = fm.getView().findViewById(R.id.list);
        shadowOf(list).performItemClick(0);
        assertEquals("u3", nextStarted().getStringExtra("userId"));
        ((ViewGroup) fm.getView().findViewById(R.id.etb)).getChildAt(2).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_qy);
        shadowOf(menu).performItemClick(1);
        Intent groupSend = nextStarted();
        assertEquals(ChatPhoneAc.class.getName() + " right", groupSend.getComponent().getClassName() + " " + groupSend.getStringExtra("activityType"));
    }

    @Test
    public void teacherFindsContactsByRoleAndBySearchAndOpensAChat() {
        loginAs("13800000002");
        ChatPhoneAc ac = Robolectric.buildActivity(ChatPhoneAc.class, new Intent().putExtra("activityType", "left")).setup().get();
        // The expected headers are colleagues, principal and parents, one person each, followed by
        // 孙老师.
        waitFor(() -> texts(ac).contains("通讯录 | 同事 | (1人) | 园长 | (1人) | 家长 | (1人) | 孙老师"));
        // rl_3 opens the parents group; the 张妈妈 label is walked up to its ListView row so that the
        // item click gets the right position.
        ac.findViewById(R.id.rl_3).performClick();
        waitFor(() -> withText(ac.getWindow().getDecorView(), "张妈妈") != null);
        View row = withText(ac.getWindow().getDecorView(), "张妈妈");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView parents = (ListView) row.getParent();
        parents.performItemClick(row, parents.getPositionForView(row), 0);
        Intent chat = nextStarted();
        // A one-to-one chat is chatType 1; the lookup afterwards expects ImApi to know u3's name.
        assertEquals("u3 1", chat.getStringExtra("userId") + " " + chat.getIntExtra("chatType", 0));
        assertEquals("张妈妈", ImApi.getUser("u3").userName);

        ac.ib_right.performClick();
        SearchChatphoneActivity search = Robolectric.buildActivity(SearchChatphoneActivity.class, nextStarted()).setup().get();
        waitFor(() -> texts(search).contains("王园长"));
        ((EditText) search.findViewById(R.id.et_search)).setText("孙");
        waitFor(() -> texts(search).endsWith("孙 | 孙老师"));
        shadowOf((ListView) search.findViewById(R.id.lv_search)).performItemClick(0);
        assertEquals("u4", nextStarted().getStringExtra("userId"));
    }

    @Test
    public void principalPicksAllTeachersAndSendsThemOneMessage() {
        loginAs("13800000001");
        ChatPhoneTwoAc ac = Robolectric.buildActivity(ChatPhoneTwoAc.class, new Intent().putExtra("activityType", "right")).setup().get();
        waitFor(() -> texts(ac).contains("教师(2人)"));
        // Next with nobody picked only shows a toast; tv_right selects all teachers, and next then
        // opens the bulk screen listing both.
        ac.findViewById(R.id.tv_next).performClick();
        assertEquals("还未选择群发对象", ShadowToast.getTextOfLatestToast());
        ac.tv_right.performClick();
        ac.findViewById(R.id.tv_next).performClick();
        ChatAllUIAc all = Robolectric.buildActivity(ChatAllUIAc.class, nextStarted()).setup().get();
        assertTrue(texts(all).contains("你将向以下2位好友群发信息： | 李老师,孙老师"));
        // One send puts a message in each recipient's conversation, u2 and u4.
        send(all.getWindow().getDecorView(), "明天下午开会");
        assertEquals("明天下午开会 明天下午开会", messagesTo("u2").get(0).getBody() + " " + messagesTo("u4").get(0).getBody());
    }

    @Test
    public void bulkMessageInputTakesATap() {
        ChatAllAc ac = Robolectric.buildActivity(ChatAllAc.class).setup().get();
        // Tapping the input gives its layout a background.
        ac.findViewById(R.id.et_sendmessage).performClick();
        assertTrue(ac.findViewById(R.id.edittext_layout).getBackground() != null);
    }

    @Test
    public void parentChatsWithATeacherWhoseNameComesFromTheServer() {
        loginAs("13800000003");
        chooseChild("c1");
        ChatActivity66 ac = Robolectric.buildActivity(ChatActivity66.class, new Intent().putExtra("userId", "u2").putExtra("chatType", 1)).setup().get();
        // The title is filled from the server, so the test waits for 李老师 before sending.
        waitFor(() -> "李老师".equals(ac.tv_center.getText().toString()));
        send(ac.getWindow().getDecorView(), "孩子今天有点咳嗽");
        waitFor(() -> texts(ac).contains("孩子今天有点咳嗽"));
        assertEquals("孩子今天有点咳嗽", messagesTo("u2").get(0).getBody());
    }
}
