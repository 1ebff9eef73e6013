/*
 * Builds the pager from the AlbumRecords and the position that AlbumActivity puts in the intent.
 * There is one page per entry, in entry order, and the pager then jumps to the requested page.
 * Comment buttons appear only when the album component enables comments and the comment_enabled
 * resource is true.
 */
package com.selnoza.component;

import android.os.Bundle;

import com.selnoza.R;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AlbumRecords;
import com.selnoza.widget.AlbumViewFlow;

/**
 * Swipe pager over the photos of one album, opened at EXTRA_POSITION. Each page has its
 * description and, when comments are on, a comment button.
 */
public class AlbumItemActivity extends TLActivity {
	/**
	 * Extra keys that AlbumActivity fills through the navigator bundle.
	 */
	public static final String EXTRA_TITLE = "AlbumItemActivity.extra_title";
	public static final String EXTRA_RECORDS = "AlbumItemActivity.extra_records";
	public static final String EXTRA_POSITION = "AlbumItemActivity.extra_position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.album_item_layout);

		MobitleConfiguration.Components.AlbumComponent component = MobitleConfiguration.getInstance().components.album;
		boolean comment = component.comment
				&& getResources().getBoolean(R.bool.comment_enabled);
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);

		AlbumRecords record = (AlbumRecords) getIntent().getSerializableExtra(EXTRA_RECORDS);
		AlbumViewFlow viewFlow = (AlbumViewFlow) findViewById(R.id.album_layout_viewflow);
		for (AlbumRecords.Entry entry : record.entry) {
			// A missing comment_count counts as zero.
			viewFlow.addItem("" + entry.id, entry.imageURL, entry.description, comment,
					entry.comment_count == null ? 0 : entry.comment_count);
		}
		viewFlow.notifyDataSetChanged();
		// Without a position extra, the pager opens on the first photo.
		viewFlow.setSelection(getIntent().getIntExtra(EXTRA_POSITION, 0));
	}
}
