package com.easemob.easeui.widget;

import android.view.View;

/** Stand-in for easeui's EaseChatExtendMenu: its item listener (EaseChatInputMenu shows the items). */
public class EaseChatExtendMenu {
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }
}
