/*
 * Checks the video list: a row shows the video's title and comment count, and a tap opens the
 * video with a VIEW intent. A second test turns off the comment flags of both the video and
 * guestbook components and compares their rows. It borrows the list helpers of GuestBookJobTest to
 * wait for loading and to read rows.
 */
package com.selnoza.component;

import static com.selnoza.component.GuestBookJobTest.loaded;
import static com.selnoza.component.GuestBookJobTest.row;
import static com.selnoza.component.GuestBookJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.TLListLayout;

import org.junit.Test;

public class YoutubeJobTest extends AppTestCase {
	@Test
	public void tapPlaysTheVideo() {
		YoutubeActivity screen = fromHome("youtube");
		// Waits until the list's rows have come in from the server before reading them.
		TLListLayout list = loaded(screen);
		View second = row(screen, 1);
		assertEquals("Shop tour", text(second, R.id.title));
		// The comment button's label is the number of comments on that video.
		assertEquals("1", text(second, R.id.comment_button));
		// Position 1 and id 1 select the second row, the same one checked above.
		list.getListView().performItemClick(null, 1, 1);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The VIEW intent carries the video's link as its data.
		assertEquals("http://127.0.0.1:18080/media/y12.png", view.getDataString());
	}

	/** Video rows follow only the build's comment_enabled; guestbook rows also need the component's comment flag. */
	@Test
	public void commentButtonsFollowTheFlags() {
		Activity home = launch();
		// Both flags are cleared after launch and before either screen opens, so each screen reads
		// the changed configuration when it builds its rows.
		MobitleConfiguration.getInstance().components.youtube.comment = false;
		MobitleConfiguration.getInstance().components.guestbook.comment = false;
		TLNavigator.getInstance().startActivity(home, "youtube");
		Activity youtube = open(nextStarted(home));
		loaded(youtube);
		// The video rows keep their comment button even with the component flag off.
		assertEquals(View.VISIBLE, row(youtube, 0).findViewById(R.id.comment_button).getVisibility());
		TLNavigator.getInstance().startActivity(home, "guestbook");
		Activity guestbook = open(nextStarted(home));
		loaded(guestbook);
		assertEquals(View.GONE, row(guestbook, 0).findViewById(R.id.comment_button).getVisibility());
	}
}
