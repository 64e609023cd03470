/*
 * Activity that sets the ac_mytailoring layout, then calls view, data and listener setup in that
 * order, all three with empty bodies.
 */
package com.bm.szs.listenstory.aplay;

import android.app.Activity;
import android.os.Bundle;

import com.bm.shizishu.R;

public class MyTailoring extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.ac_mytailoring);
                initView();
                initDate();
                initListener();
        }


        private void initDate() {
        }

        private void initListener() {
        }

        private void initView() {

        }


}
