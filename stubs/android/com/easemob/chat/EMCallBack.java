package com.easemob.chat;

/** Stand-in for the Easemob IM SDK's send callback. */
public interface EMCallBack {
    void onSuccess();
}
