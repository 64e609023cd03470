package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for easeui's EaseChatInputMenu: a plain bar with a text field and "发送" (hands the text
 * to onSendMessage), a "按住说话" button (its touches go to onPressToSpeakBtnTouch) and one button
 * per registered extend item (its name; a tap calls the item's listener with its id).
 */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    private final List<Object[]> items = new ArrayList<Object[]>();
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * drawableRes is ignored here, so each item shows as a button with its name. Easeui shows the
     * icon above the name in a grid.
     */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener l) {
        items.add(new Object[]{nameRes, itemId, l});
    }

    /** Builds the bar; call after the extend items are registered. */
    public void init() {
        removeAllViews();
        LinearLayout input = new LinearLayout(getContext()), extend = new LinearLayout(getContext());
        final EditText text = new EditText(getContext());
        input.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        input.addView(button("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSendMessage(text.getText().toString());
                text.setText("");
            }
        }));
        Button speak = button("按住说话", null);
        speak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        input.addView(speak);
        for (final Object[] item : items) {
            extend.addView(button(getContext().getString((Integer) item[0]), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EaseChatExtendMenu.EaseChatExtendMenuItemClickListener) item[2]).onClick((Integer) item[1], v);
                }
            }));
        }
        addView(input);
        addView(extend);
    }

    private Button button(String text, OnClickListener l) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }
}
