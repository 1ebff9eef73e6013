package com.selnoza.component;

import android.app.Activity;
import android.os.Bundle;

import com.selnoza.R;

public class TestbedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.testbed_layout);
    }
}
