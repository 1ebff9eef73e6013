/*
 * Activity that runs only the base TLActivity setup and sets no content of its own.
 */
package com.selnoza.component;

import android.os.Bundle;

import com.selnoza.app.TLActivity;

public class YoutubeItemActivity extends TLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
