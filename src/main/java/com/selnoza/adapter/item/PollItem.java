/*
 * A poll row showing the poll's title or text, a thumbnail, its date range and an indicator whose
 * visibility depends on status and the active flag. The constructor derives the status once,
 * comparing the start and end dates with the current time, so the status is fixed for the life of
 * the item. getViewElement finds the views and sets colors once per view. makeView chooses the
 * text, formats the dates through a symbolic TLDateMapper and alternates backgrounds by position.
 */
package com.selnoza.adapter.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.util.TLDateMapper;

import greendroid.widget.AsyncImageView;

import java.util.Date;

public class PollItem extends TLItem {

	public static enum Status {
		WAITING, INPROGRESS, DONE;

		/**
		 * Maps each of the three statuses to its label resource; -1 stays only if no case matches.
		 */
		public int toStringId() {
			int stringId = -1;

			switch (this) {
			case WAITING:
				stringId = R.string.poll_item_waiting;
				break;
			case INPROGRESS:
				stringId = R.string.poll_item_in_progress;
				break;
			case DONE:
				stringId = R.string.poll_item_done;
				break;
			default:
			}

			return stringId;
		}
	};

	public String id;
	public String title;
	public String contents;
	public String thumbnailURL;
	public String imageURL;
	public String startDate;
	public String endDate;
	public String pollType;
	public Status status;
	public boolean showResult;
	public int answerCount;
	public String style;
	public boolean isActive;

	private MobitleConfiguration configuration = MobitleConfiguration.getInstance();
	private TLDateMapper dateMapper;

	public PollItem(Context context, String id, String title, String contents,
		String thumbnailURL, String imageURL, String startDate, String endDate, String pollType,
		boolean showResult, int answerCount, String style, boolean isActive) {

		super(context);

		this.id = id;
		this.title = title;
		this.contents = contents;

		this.thumbnailURL = thumbnailURL;
		this.imageURL = imageURL;

		// setStatus works from the parameters, so it can run before the date fields are assigned.
		setStatus(startDate, endDate);

		this.startDate = startDate;
		this.endDate = endDate;

		this.pollType = pollType;
		this.showResult = showResult;
		this.answerCount = answerCount;
		this.style = style;
		this.isActive = isActive;

		// The mapper uses symbolic output for the displayed dates and is reused on every bind of
		// this item.
		dateMapper = new TLDateMapper(getContext(), TLDateMapper.OutputType.SYMBOLIC);
	}

	@Override
	public int getLayoutId() {
		return R.layout.row_poll;
	}

	@Override
	public ViewElement getViewElement(int position, View convertView) {
		PollViewElement element = new PollViewElement();

		element.imageView = (AsyncImageView) convertView
			.findViewById(R.id.row_poll_image);
		element.imageView.setDefaultImageDrawable(configuration.getAppIcon(getContext()));
		element.contentsView = (TextView) convertView
			.findViewById(R.id.row_poll_contents);
		element.dateView = (TextView) convertView
			.findViewById(R.id.row_poll_date);
		element.indicator = (ImageView) convertView.findViewById(R.id.row_poll_indicator);

		element.contentsView.setTextColor(Theme.cellText);
		element.dateView.setTextColor(Theme.cellText2);

		return element;
	}

	@Override
	public View makeView(int position, View convertView, ViewElement element) {
		PollViewElement pollElement = (PollViewElement) element;

		// The text falls back from title to contents to a fixed no-title string, so this view is
		// never left blank.
		if (TextUtils.isEmpty(title)) {
			if (TextUtils.isEmpty(contents)) {
				pollElement.contentsView.setText(R.string.poll_notitle);
			} else {
				pollElement.contentsView.setText(contents);
			}
		} else {
			pollElement.contentsView.setText(title);
		}

		pollElement.imageView.setUrl(thumbnailURL);

		// The from_to format receives the mapped start date first and the mapped end date second.
		pollElement.dateView
			.setText(String.format(getContext().getString(R.string.from_to),
			dateMapper.map(startDate), dateMapper.map(endDate)));

		if(isActive) {
			// The constructor always sets status, so every value is handled here; a finished poll
			// shows the indicator only when its results may be shown.
			switch (status) {
				case WAITING:
					pollElement.indicator.setVisibility(View.GONE);
					break;
				case INPROGRESS:
					pollElement.indicator.setVisibility(View.VISIBLE);
					break;
				case DONE:
					if (showResult) {
						pollElement.indicator.setVisibility(View.VISIBLE);
					} else {
						pollElement.indicator.setVisibility(View.GONE);
					}
					break;
			}
		} else {
			// 꺼져있는 내비게이션에서는 청크가 출력되면 안됨
			pollElement.indicator.setVisibility(View.GONE);
		}

		if(position%2 == 0) {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable());
		}
		else {
			convertView.setBackgroundDrawable(Theme.getCellBackgroundDrawable2());
		}
		return convertView;
	}

	private void setStatus(String startDate, String endDate) {
		Date start = TLDateMapper.getDate(getContext(), startDate,
			TLDateMapper.InputType.DEFAULT);
		Date end = TLDateMapper.getDate(getContext(), endDate, TLDateMapper.InputType.DEFAULT);
		Date current = new Date();

		// Both bounds are inclusive: with a start on the 1st and an end on the 10th, a current
		// time equal to either bound counts as in progress.
		int compareStartResult = current.compareTo(start);
		int compareEndResult = current.compareTo(end);

		if (compareStartResult >= 0 && compareEndResult <= 0) {
			status = Status.INPROGRESS;
		} else {
			// Outside the range, a time before the start means WAITING and any other time, which
			// is after the end, means DONE.
			status = compareStartResult < 0 ? Status.WAITING : Status.DONE;
		}
	}

	/**
	 * ViewElement of PollItem
	 */
	public class PollViewElement implements ViewElement {

		public TextView contentsView;
		public TextView dateView;
		public AsyncImageView imageView;
		public ImageView indicator;

	}
}
