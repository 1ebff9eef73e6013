/*
 * Shows the finish layout with a fixed title on a white background, and finishes itself whenever
 * it pauses, so it is not kept once the user leaves.
 */
package com.selnoza.component;

import android.graphics.Color;
import android.os.Bundle;

import com.selnoza.R;
import com.selnoza.app.TLActivity;

public class InquiryFinishActivity extends TLActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.finish);
        this.setTitle("投稿");

        //背景色
        this.setMainBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.finish();
    }
}
