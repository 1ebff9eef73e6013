/*
 * Shows the results of one poll as a bar chart. onCreate reads the poll's id, text, image, period,
 * title and status string resource from the launching intent, fills in the header views, and then
 * requests the vote counts under TAG_CHOICE. setData redraws the chart from the returned choices
 * and shows the total; setException shows a connection alert instead.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.ChoiceRecords;
import com.selnoza.request.PollChoiceRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.BarChartView;
import com.selnoza.widget.TLAsyncImageView;

public class PollChartActivity extends TLActivity implements Requestable {

    public static final String EXTRA_POLL_ID = "PollChartActivity.id";
    public static final String EXTRA_IMAGE_URL = "PollChartActivity.image_url";
    public static final String EXTRA_CONTENTS = "PollChartActivity.contents";
    public static final String EXTRA_START_TIME = "PollChartActivity.start_time";
    public static final String EXTRA_END_TIME = "PollChartActivity.end_time";
    public static final String EXTRA_POLL_TITLE = "PollChartActivity.poll_title";
    /**
     * Carries a string resource id, not the text itself; it is read as an int.
     */
    public static final String EXTRA_STATUS_STRING_ID = "PollChartActivity.status_string_id";

    private final static int TAG_CHOICE = 0;

    private View rootView;
    private TextView contentsView;
    private TextView titleView;
    private TextView dateView;
    private TextView entryView;
    private TLAsyncImageView imageView;
    private BarChartView chart;
    private MobitleConfiguration configuration;
    private TLDateMapper dateMapper;

    private String pollId;
    private String imageURL;
    private String contents;
    private String startTime;
    private String endTime;
    private String pollTitle;
    private int statusStringId;
    private Intent paramIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.poll_chart_layout);

        setTitle(R.string.poll_result);

        configuration = MobitleConfiguration.getInstance();

        paramIntent = getIntent();

        pollId = paramIntent.getStringExtra(EXTRA_POLL_ID);
        imageURL = paramIntent.getStringExtra(EXTRA_IMAGE_URL);
        contents = paramIntent.getStringExtra(EXTRA_CONTENTS);
        startTime = paramIntent.getStringExtra(EXTRA_START_TIME);
        endTime = paramIntent.getStringExtra(EXTRA_END_TIME);
        pollTitle = paramIntent.getStringExtra(EXTRA_POLL_TITLE);
        // Falls back to -1 when the extra is missing.
        statusStringId = paramIntent.getIntExtra(EXTRA_STATUS_STRING_ID, -1);

        // Start and end times are parsed in the default format and printed in the short symbolic
        // form.
        dateMapper = new TLDateMapper(this, TLDateMapper.InputType.DEFAULT, TLDateMapper.OutputType.SYMBOLIC_SHORT);

        rootView = findViewById(R.id.poll_chart);

        contentsView = (TextView) findViewById(R.id.poll_chart_contents);
        titleView = (TextView) findViewById(R.id.poll_chart_title);
        dateView = (TextView) findViewById(R.id.poll_chart_period);
        entryView = (TextView) findViewById(R.id.poll_chart_total);
        imageView = (TLAsyncImageView) findViewById(R.id.poll_chart_image);
        chart = (BarChartView) findViewById(R.id.poll_chart_chart);

        // initialize
        titleView.setText(String.format(getString(R.string.poll_title_format), pollTitle));
        contentsView.setText(contents);
        // The format string takes the start date, the end date and then the status text, in that
        // order.
        dateView.setText(String.format(getString(R.string.poll_from_to_status),
                                       dateMapper.map(startTime),
                                       dateMapper.map(endTime),
                                       getString(statusStringId)));
        imageView.setUrl(imageURL);

        // request poll data
        PollChoiceRequest request = new PollChoiceRequest(this, pollId);
        // The reply comes back through setData or setException with tag TAG_CHOICE.
        request.runAsyncDialog(this, TAG_CHOICE);
    }

    @Override
    public void setData(int tag, Object result) {

        switch (tag) {

        case TAG_CHOICE: {
            ChoiceRecords record = (ChoiceRecords) result;

           // Clearing first keeps a repeated reply from adding bars on top of the old ones.
           chart.clear();

            for (ChoiceRecords.Entry entry : record.entry) {
                chart.addData(entry.choice, entry.votes);
            }

            // The total is read from the chart, so it must come after every entry has been added.
            entryView.setText(String.format(getString(R.string.poll_total), chart.getTotal()));

            // Nothing is drawn until this call, after all the data is in place.
            chart.draw();
        }
            break;

        }
    }

    @Override
    public void setException(int tag, Exception exception) {
        // The alert uses the app's display name as its title and a fixed connection-failure
        // message; the exception itself only goes to the debug log.
        TLUtility.simpleAlert(this,
                              configuration.bundleDisplayName,
                              R.string.exception_connection_failed);
        Log.d("=====", "exception: " + exception);
    }

}
