/*
 * Holds a shared static timer task and a dialog method, both with empty bodies.
 */
package com.bm.szs.listenstory;

import java.util.TimerTask;

public class MySpendControl {
    public static MyTimerTask mTimerTask;
    public static class MyTimerTask extends TimerTask {
        @Override
        public void run() {
        }
    }

    public static void ShowDialog(){
    }
}
