/*
 * Walks from the album categories to one photo's comments: choosing an album lists rows of
 * thumbnails, a thumbnail opens a swiping pager over the whole album, and the comment button opens
 * that photo's comment thread.
 */
package com.selnoza.component;

import static com.selnoza.component.BoardJobTest.rows;
import static com.selnoza.component.BoardJobTest.tapRow;
import static com.selnoza.component.CommentJobTest.comments;
import static com.selnoza.component.CommentJobTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.widget.AlbumViewFlow;

import org.junit.Test;

public class AlbumJobTest extends AppTestCase {
	@Test
	public void chooseAnAlbumAndSwipeItsPhotos() {
		AlbumContainerActivity categories = fromHome("album");
		// Album 1 is Menu, and its single row is waited for before the categories screen is used
		// again.
		AlbumActivity menu = tapRow(categories, rows(categories, 2), 1);
		assertEquals("Menu", menu.getTitle().toString());
		rows(menu, 1);
		AlbumActivity photos = tapRow(categories, rows(categories, 2), 0);
		assertEquals("Photos", photos.getTitle().toString());
		ListView list = rows(photos, 2).getListView();

		// The row is built straight from the adapter, and the album_item of the first row holds
		// four thumbnails.
		ViewGroup thumbnails = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.album_item);
		assertEquals(4, thumbnails.getChildCount());
		((ViewGroup) thumbnails.getChildAt(3)).getChildAt(0).performClick();
		AlbumItemActivity pager = open(nextStarted(photos));
		AlbumViewFlow flow = (AlbumViewFlow) pager.findViewById(R.id.album_layout_viewflow);
		// The pager spans all six photos of the album, not only the tapped row, and it starts on
		// the tapped photo.
		assertEquals(6, flow.getAdapter().getCount());
		assertEquals(3, flow.getSelectedItemPosition());
		View page = flow.getSelectedView();
		assertEquals("Counter", ((TextView) page.findViewById(R.id.album_description)).getText().toString());
		TextView commentButton = (TextView) page.findViewById(R.id.album_comment_button);
		assertEquals("1", commentButton.getText().toString());

		commentButton.performClick();
		CommentListActivity thread = open(nextStarted(pager));
		// The comment thread takes the photo's description as its title.
		assertEquals("Counter", thread.getTitle().toString());
		assertEquals("Love this counter", text(comments(thread, 1), 0));
	}
}
