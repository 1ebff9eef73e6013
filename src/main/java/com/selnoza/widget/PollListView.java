/*
 * Turns a tap on a poll row into a screen launch, and opens nothing unless the poll is active. An
 * in-progress poll opens a poll-entry screen chosen by the configured app id, with the poll's
 * fields copied into intent extras. A finished poll whose results may be shown opens the chart
 * screen instead. The configuration singleton is fetched once when the view is built and read on
 * every click.
 */
package com.selnoza.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selnoza.adapter.item.PollItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.component.PollChartActivity;
import com.selnoza.component.PollItemActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.gac.GACPollItemActivity;
import com.selnoza.skp.SKPPollItemActivity;

public class PollListView extends TLListLayout
{
	private MobitleConfiguration configuration = MobitleConfiguration.getInstance();

	public PollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item)
	{
		// The cast assumes every row of this list holds a PollItem; any other TLItem type throws
		// ClassCastException here.
		PollItem pollItem = (PollItem)item;
		Context context = getContext();
		
		if (pollItem.isActive)
		{
			if (pollItem.status == PollItem.Status.INPROGRESS)
			{
				Intent intent = null;
				
				// App id "709" gets its own screen and the key prefix "SKPPollItemActivity.";
				// every other id falls to the branch below and its "PollItemActivity." prefix.
				if (TextUtils.equals("709", configuration.appId))
				{
					intent = new Intent(getContext(), SKPPollItemActivity.class);
					
					intent.putExtra("SKPPollItemActivity.id", pollItem.id);
					intent.putExtra("SKPPollItemActivity.imageURL", pollItem.imageURL);
					intent.putExtra("SKPPollItemActivity.contents", pollItem.contents);
					intent.putExtra("SKPPollItemActivity.pollType", pollItem.pollType);
					intent.putExtra("SKPPollItemActivity.style", pollItem.style);
					intent.putExtra("SKPPollItemActivity.showResult", pollItem.showResult);
					intent.putExtra("SKPPollItemActivity.start_time", pollItem.startDate);
					intent.putExtra("SKPPollItemActivity.end_time", pollItem.endDate);
					intent.putExtra("SKPPollItemActivity.answer_count", pollItem.answerCount);
					intent.putExtra("SKPPollItemActivity.poll_title", pollItem.title);
					intent.putExtra("SKPPollItemActivity.status_string_id", pollItem.status.toStringId());
				}
				else
				{
					// GACPollItemActivity and PollItemActivity receive the same
					// "PollItemActivity."-prefixed keys, so both must read extras under those
					// names.
					if (TextUtils.equals("755", configuration.appId))
						intent = new Intent(getContext(), GACPollItemActivity.class);
					else
						intent = new Intent(getContext(), PollItemActivity.class);
					
					intent.putExtra("PollItemActivity.id", pollItem.id);
					intent.putExtra("PollItemActivity.imageURL", pollItem.imageURL);
					intent.putExtra("PollItemActivity.contents", pollItem.contents);
					intent.putExtra("PollItemActivity.pollType", pollItem.pollType);
					intent.putExtra("PollItemActivity.style", pollItem.style);
					intent.putExtra("PollItemActivity.showResult", pollItem.showResult);
					intent.putExtra("PollItemActivity.start_time", pollItem.startDate);
					intent.putExtra("PollItemActivity.end_time", pollItem.endDate);
					intent.putExtra("PollItemActivity.answer_count", pollItem.answerCount);
					intent.putExtra("PollItemActivity.poll_title", pollItem.title);
					intent.putExtra("PollItemActivity.status_string_id", pollItem.status.toStringId());
				}
				
				context.startActivity(intent);
			}
			else if (pollItem.status == PollItem.Status.DONE && pollItem.showResult)
			{
				Intent intent = new Intent(getContext(), PollChartActivity.class);
				intent.putExtra("PollChartActivity.id", pollItem.id);
				intent.putExtra("PollChartActivity.image_url", pollItem.imageURL);
				intent.putExtra("PollChartActivity.contents", pollItem.contents);
				intent.putExtra("PollChartActivity.start_time", pollItem.startDate);
				intent.putExtra("PollChartActivity.end_time", pollItem.endDate);
				intent.putExtra("PollChartActivity.poll_title", pollItem.title);
				intent.putExtra("PollChartActivity.status_string_id", pollItem.status.toStringId());
				context.startActivity(intent);
			}
		}
		
		// Returns true whether or not a screen was started, inactive polls included.
		return true;
	}
}
