/*
 * Shows one comment thread and loads it in three ways, each tagged so that setData knows where the
 * rows go: a reload replaces the list, a top request prepends newer comments, and a bottom request
 * appends older ones. The anchor ids come from the first and last rows of getData, so the list
 * must hold only CommentItem rows. setPreferences must run before any request, because requests
 * read parentType and parentId and a failure reads configuration. Every finished request, whether
 * it succeeds or fails, is reported to the optional RequestFinishedListener.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.CommentItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CommentRecords;
import com.selnoza.request.CommentBottomRequest;
import com.selnoza.request.CommentTopRequest;
import com.selnoza.request.Requestable;

import java.util.ArrayList;

/**
 * Comment thread of one parent item, newest first. reload fetches the latest comments, requestTop
 * the ones newer than the first row, and the "more" footer the ones older than the last row.
 */
public class CommentListView extends TLListLayout implements Requestable, View.OnClickListener {

	public interface RequestFinishedListener {
		void requestFinished(View list, int status);
	}

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILED = 1;

	private static final int TAG_RELOAD = 0;
	private static final int TAG_TOP = 1;
	private static final int TAG_BOTTOM = 2;

	private MobitleConfiguration configuration;
	private String parentType;
	private String parentId;
	private MoreButton moreButton;
	private RequestFinishedListener listener;

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		moreButton = new MoreButton(context);
		moreButton.setOnClickListener(this);
		// Stays hidden until a reload or a bottom page returns rows, so an empty thread shows no
		// footer.
		moreButton.setVisibility(View.GONE);
		addFooterView(moreButton);
	}

	/**
	 * Names the thread ("board", "album", "youtube" or "guestbook" and the parent id) and applies
	 * the comment theme.
	 */
	public void setPreferences(MobitleConfiguration configuration, String parentType, String parentId) {
		this.configuration = configuration;
		this.parentType = parentType;
		this.parentId = parentId;

		MobitleConfiguration.CommentTheme theme = configuration.commentTheme;
		setBackgroundColor(theme.mainBackgroundColor);
		getListView().setCacheColorHint(theme.mainBackgroundColor);
		getListView().setDivider(new ColorDrawable(theme.cellSeparatorColor));
		getListView().setDividerHeight(1);
		getListView().setSelector(new ColorDrawable(theme.selectionColor));
		moreButton.setBackgroundColor(theme.moreButtonBackgroundColor);
	}

	public void setRequestFinishedListener(RequestFinishedListener listener) {
		this.listener = listener;
	}

	public void reload() {
		// A null anchor id asks for the latest page.
		new CommentTopRequest(getContext(), parentType, parentId, null).runAsyncDialog(this, TAG_RELOAD);
	}

	/**
	 * Fetches the comments newer than the first row; an empty list loads the latest ones.
	 */
	public void requestTop() {
		String topId = getData().isEmpty() ? null : ((CommentItem) getData().get(0)).id;
		// With no anchor, the result is tagged as a reload, so it replaces the list instead of
		// being prepended.
		new CommentTopRequest(getContext(), parentType, parentId, topId).runThread(this, topId == null ? TAG_RELOAD : TAG_TOP);
	}

	private void requestBottom() {
		// Needs a non-empty list; onClick checks this before calling.
		String bottomId = ((CommentItem) getData().get(getData().size() - 1)).id;
		new CommentBottomRequest(getContext(), parentType, parentId, bottomId).runAsyncDialog(this, TAG_BOTTOM);
	}

	@Override
	public void onClick(View v) {
		if (v == moreButton && !getData().isEmpty()) {
			requestBottom();
		}
	}

	@Override
	public void setData(int tag, Object data) {
		CommentRecords records = (CommentRecords) data;
		ArrayList<TLItem> rows = new ArrayList<TLItem>();
		for (CommentRecords.Entry entry : records.entry) {
			rows.add(new CommentItem(getContext(), entry));
		}

		switch (tag) {
		// A reload clears the list and then appends, exactly like a bottom page on an empty list.
		case TAG_RELOAD:
			clear();
			// fall through: the latest comments fill the cleared list
		case TAG_BOTTOM:
			getData().addAll(rows);
			// An empty page means there is nothing older left to load.
			moreButton.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
			break;
		case TAG_TOP:
			// Prepending at index 0 keeps the list newest first: rows 5 and 4 put ahead of 3, 2, 1
			// give 5, 4, 3, 2, 1. The more button is left as it was.
			getData().addAll(0, rows);
			break;
		}
		// Notifies once, after the data has changed, in all three cases.
		notifyDataSetChanged();

		if (listener != null) {
			listener.requestFinished(this, STATUS_SUCCESS);
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		// The alert title is the app display name from the configuration passed to setPreferences.
		TLUtility.simpleAlert(getContext(), configuration.bundleDisplayName, R.string.request_failed);
		if (listener != null) {
			listener.requestFinished(this, STATUS_FAILED);
		}
	}
}
