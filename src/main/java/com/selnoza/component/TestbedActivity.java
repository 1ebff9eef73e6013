/*
 * Shows the testbed layout and at once runs a TestRequest through DialogAsyncTask, passing null
 * and 0 for its other arguments.
 */
package com.selnoza.component;

import android.app.Activity;
import android.os.Bundle;

import com.selnoza.R;
import com.selnoza.request.DialogAsyncTask;
import com.selnoza.request.TestRequest;

public class TestbedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.testbed_layout);
        new DialogAsyncTask(this, null, new TestRequest(), 0).execute();
    }
}
