/*
 * Container that chooses one Choiceable implementation for a poll by type, shows it as its only
 * child and forwards every Choiceable call to it. setViewType must run before any other method,
 * because mainView stays null until then. It removes the previous child, builds the chosen view,
 * starts its reload for the poll and adds it at full width with wrapped height.
 */
package com.selnoza.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class PollChoiceView extends RelativeLayout implements Choiceable{
	
	private Choiceable mainView;
	private String type;
	
	public PollChoiceView(Context context) {
		super(context);
	}
	
	public PollChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setViewType(String type, String pollId, int selectionCount) {
		if(type == null)
			throw new RuntimeException("com.selnoza.widget.PollChoiceViewFactory: type must be mm, m or p.");
		
		this.type = type;
		
		removeAllViews();
		
		// Accepted types are mm for a check-button list limited by selectionCount, m for a
		// radio-button list and b for a segmented view. null or any other value throws
		// RuntimeException, and selectionCount is used only for mm.
		if(type.equals("mm")) {
			PollCheckButtonListView mainView = new PollCheckButtonListView(getContext());
			mainView.setBackgroundColor(Color.TRANSPARENT);
			mainView.setSelectionCount(selectionCount);
			
			mainView.reload(pollId);
			this.mainView = mainView;
		} else if(type.equals("m")) {
			PollRadioButtonListView mainView = new PollRadioButtonListView(getContext());
			mainView.setBackgroundColor(Color.TRANSPARENT);
			
			mainView.reload(pollId);
			this.mainView = mainView;
		} else if(type.equals("b")) {
			SegmentedChoiceView mainView = new SegmentedChoiceView(getContext());
			mainView.reload(pollId);
			this.mainView = mainView;
		} else {
			throw new RuntimeException("com.selnoza.widget.PollChoiceViewFactory: type must be mm, m or p.");
		}
		
		// The cast requires every chosen implementation to be a ViewGroup.
		addView((ViewGroup) mainView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#reload(java.lang.String)
	 */
	@Override
	public void reload(String pollId) {
		mainView.reload(pollId);
	}
	
	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#getChoice()
	 */
	@Override
	public ArrayList<String> getChoice() {
		// The logged list and the returned list come from two separate getChoice calls.
		Log.d("=====", "selected: " + mainView.getChoice());
		return mainView.getChoice();
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#check(java.lang.String)
	 */
	@Override
	public void check(String choice) {
		mainView.check(choice);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#freeze()
	 */
	@Override
	public void freeze() {
		mainView.freeze();
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#unfreeze()
	 */
	@Override
	public void unfreeze() {
		mainView.unfreeze();
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#isFreeze()
	 */
	@Override
	public boolean isFreeze() {
		return mainView.isFreeze();
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#initSelection(java.util.ArrayList)
	 */
	@Override
	public void initSelection(ArrayList<String> choices) {
		mainView.initSelection(choices);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#getTotal()
	 */
	@Override
	public int getTotal() {
		return mainView.getTotal();
	}

	/* (non-Javadoc)
	 * @see com.selnoza.widget.Choiceable#setOnReloadEndListener(com.selnoza.widget.Choiceable.OnReloadEndListener)
	 */
	@Override
	public void setOnReloadEndListener(Choiceable.OnReloadEndListener listener) {
		// setViewType has already started the reload. With the check-button list, a listener set
		// here is called only if it is set before setData handles the reply.
		mainView.setOnReloadEndListener(listener);
	}
}
