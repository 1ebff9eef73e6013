/*
 * Offers a two-way choice as a pair of segment buttons loaded per content id. reload() starts an
 * asynchronous request whose result comes back through setData, which fills the buttons from the
 * first two entries, sums their votes into total, reapplies a selection remembered by
 * initSelection and notifies the reload listener. Before that, or when fewer than two entries
 * arrive, only a placeholder text shows. Clicks and check() both go through select(), which keeps
 * chosenButton in step with the two button states, and getChoice reports that button's unit id.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.configuration.Theme;
import com.selnoza.record.ChoiceRecords;
import com.selnoza.request.PollChoiceRequest;
import com.selnoza.request.Requestable;

import java.util.ArrayList;

public class SegmentedChoiceView extends LinearLayout implements Choiceable, View.OnClickListener, Requestable
{
	/**
	 * LEFT and RIGHT also serve as indexes into the entry array of the request result.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int TAG_FEED = 0;
	
	private TextInputButton leftButton;
	private TextInputButton rightButton;
	private TextInputButton chosenButton;
	/**
	 * Selection asked for before the data arrives, kept so setData can apply it once the buttons
	 * have unit ids.
	 */
	private ArrayList<String> choicesToInit;
	private TextView emptyView;
	private OnReloadEndListener listener;
	private int total;
	private boolean freezed;
	
	public SegmentedChoiceView(Context context)
	{
		super(context);
		init();
	}
	
	public SegmentedChoiceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		leftButton = new TextInputButton(getContext(), null);
		rightButton = new TextInputButton(getContext(), null);
		emptyView = new TextView(getContext());
		
		emptyView.setVisibility(View.VISIBLE);
		
		ShapeDrawable backgroundDrawable;
		backgroundDrawable = new ShapeDrawable(new RoundRectShape(new float[]
				{ 5, 5, 5, 5, 5, 5, 5, 5 }, null, null));
		backgroundDrawable.getPaint().setColor(Theme.contentBackground);
		emptyView.setBackgroundDrawable(backgroundDrawable);
		
		emptyView.setText(R.string.ready_to_showlist);
		emptyView.setTextColor(Color.BLACK);
		emptyView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		emptyView.setPadding(20, 20, 20, 20);
		emptyView.setTextSize(13);
		
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		
		leftButton.setTextColor(Color.BLACK);
		rightButton.setTextColor(Color.BLACK);
		
		leftButton.setDefaultBackgroundResource(R.drawable.segment_left_normal, R.drawable.segment_left_push);
		rightButton.setDefaultBackgroundResource(R.drawable.segment_right_normal, R.drawable.segment_right_push);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		// All three children share one params object with weight 1; children set to GONE take no
		// space.
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1.0f);
		addView(leftButton, param);
		addView(rightButton, param);
		addView(emptyView, param);
	}
	
	@Override
	public ArrayList<String> getChoice()
	{
		ArrayList<String> choices;
		
		// Returns null, not an empty list, when nothing is chosen; otherwise a list with one id.
		if (chosenButton == null)
			choices = null;
		else
		{
			choices = new ArrayList<String>();
			choices.add(chosenButton.getUnitId());
		}
		
		return choices;
	}
	
	/**
	 * Freezing only blocks clicks on the buttons; check() and select() can still change the
	 * selection.
	 */
	public void setFreeze(boolean isFreezed)
	{
		freezed = isFreezed;
		leftButton.setClickable(!isFreezed);
		rightButton.setClickable(!isFreezed);
	}
	
	@Override
	public boolean isFreeze()
	{
		return freezed;
	}
	
	@Override
	public void freeze()
	{
		setFreeze(true);
	}
	
	@Override
	public void unfreeze()
	{
		setFreeze(false);
	}
	
	/**
	 * Any value other than LEFT or RIGHT, such as -1, resets both buttons and clears the choice.
	 */
	public void select(int which)
	{
		if (which == LEFT)
		{
			leftButton.setState(TLInputButton.State.PUSHED);
			rightButton.setState(TLInputButton.State.NORMAL);
			
			chosenButton = leftButton;
		}
		else if (which == RIGHT)
		{
			leftButton.setState(TLInputButton.State.NORMAL);
			rightButton.setState(TLInputButton.State.PUSHED);
			
			chosenButton = rightButton;
		}
		else
		{
			leftButton.setState(TLInputButton.State.NORMAL);
			rightButton.setState(TLInputButton.State.NORMAL);
			
			chosenButton = null;
		}
	}
	
	@Override
	public void check(String unitId)
	{
		// unitId must not be null; an id matching neither button leaves the selection as it was,
		// as happens before data has set the buttons' ids.
		if (unitId.equals(leftButton.getUnitId()))
			select(LEFT);
		else if (unitId.equals(rightButton.getUnitId()))
			select(RIGHT);
	}
	
	@Override
	public void initSelection(ArrayList<String> choices)
	{
		// A null or empty list is ignored and does not drop a selection remembered earlier; only
		// the first id is applied.
		if (choices != null && choices.size() >= 1)
		{
			check(choices.get(0));
			choicesToInit = choices;
		}
	}
	
	@Override
	public void setOnReloadEndListener(OnReloadEndListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void reload(String contentId)
	{
		PollChoiceRequest request = new PollChoiceRequest(getContext(), contentId);
		// The request calls back into setData or setException with TAG_FEED as the tag.
		request.runAsyncDialog(this, TAG_FEED);
	}
	
	@Override
	public void setData(int tag, Object data)
	{
		if (tag == TAG_FEED)
		{
			// Reset before parsing, so a response with fewer than two entries leaves total at 0.
			total = 0;
			ChoiceRecords record = (ChoiceRecords)data;
			
			// In this branch the listener is not notified, and earlier button texts and ids stay
			// set while the buttons are hidden.
			if (record.entry.length < 2)
			{
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyView.setVisibility(View.GONE);
				
				ChoiceRecords.Entry leftEntry = record.entry[LEFT];
				ChoiceRecords.Entry rightEntry = record.entry[RIGHT];
				
				// Only the first two entries count: with 12 and 8 votes total is 20, and entries
				// past index 1 are ignored.
				total = leftEntry.votes + rightEntry.votes;
				
				leftButton.setUnitId(leftEntry.id);
				leftButton.setText(leftEntry.choice);
				leftButton.setPushStateBackgroundUrl(leftEntry.onImageURL);
				leftButton.setNormalStateBackgroundUrl(leftEntry.offImageURL);
				
				rightButton.setUnitId(rightEntry.id);
				rightButton.setText(rightEntry.choice);
				rightButton.setPushStateBackgroundUrl(rightEntry.onImageURL);
				rightButton.setNormalStateBackgroundUrl(rightEntry.offImageURL);
				
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
				
				// Reapplies the remembered selection now that unit ids are set; with none
				// remembered it does nothing.
				initSelection(choicesToInit);
				
				if (listener != null)
					listener.onReloadEnd(SegmentedChoiceView.this);
			}
		}
	}
	
	@Override
	public void setException(int tag, Exception ex)
	{
		// A failed request is only logged; the views keep what they showed before.
		Log.d("=====", ex.toString());
	}
	
	@Override
	public void onClick(View view)
	{
		if (view == leftButton)
			select(LEFT);
		else if (view == rightButton)
			select(RIGHT);
	}

	@Override
	public int getTotal()
	{
		return total;
	}
}
