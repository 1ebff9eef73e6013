/*
 * Full-screen viewer for one attachment image: the caller puts the image URL in the EXTRA_URL
 * extra, and onCreate hands it to the async image view.
 */
package com.selnoza.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnoza.R;
import com.selnoza.widget.TLAsyncImageView;

public class GuestBookAttachmentImageActivity extends Activity {
	public final static String EXTRA_URL = "GuestBookAttachmentImageActivity.extra_url";
	
	private Intent paramIntent;
	private String url;
	
	private TLAsyncImageView imageView;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guestbook_attachment_image_layout);
        paramIntent = getIntent();
        // A missing extra gives a null url, which is passed to the image view as is.
        url = paramIntent.getStringExtra(EXTRA_URL);
        imageView = (TLAsyncImageView) findViewById(R.id.image);
        imageView.setUrl(url);
    }
}
