/*
 * Keeps the buttons it is given, in order, and decides on each tap whether to check or uncheck
 * under a selection limit. All checking goes through select, whether it comes from a tap, from
 * check or from initSelection, so the limit and the radio behaviour apply alike. Only the freeze
 * flag separates taps from calls made in code. getChoice reads the checked state back from the
 * buttons, so the buttons themselves hold the selection.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Vertical list of input buttons where a tap checks or unchecks a button. Subclasses load the
 * buttons (reload) and report the total.
 */
public abstract class CheckButtonListView extends LinearLayout implements Choiceable, View.OnClickListener {
	/**
	 * Holds only the buttons added through addItem; other children are ignored by checking and by
	 * getChoice.
	 */
	private ArrayList<TLInputButton> buttons;
	/**
	 * Most buttons that may be checked at once. 0 or less means no limit.
	 */
	private int selectionCount;
	/**
	 * False means a tap does not uncheck a checked button.
	 */
	private boolean togglable;
	/**
	 * Set by freeze, cleared by unfreeze, and false at the start.
	 */
	private boolean freezed;

	public CheckButtonListView(Context context) {
		super(context);
		init();
	}

	public CheckButtonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		buttons = new ArrayList<TLInputButton>();
		selectionCount = 0;
		togglable = true;
	}

	public void addItem(TLInputButton button) {
		buttons.add(button);
		// This view becomes the button's click listener, replacing any listener set earlier.
		button.setOnClickListener(this);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setSelectionCount(int count) {
		selectionCount = count;
	}

	public void setTogglable(boolean togglable) {
		this.togglable = togglable;
	}

	@Override
	public void onClick(View v) {
		// Freezing blocks taps only. check() and initSelection() still change the choice.
		if (freezed)
			return;

		TLInputButton button = (TLInputButton) v;
		if (button.isCheck()) {
			if (togglable)
				button.uncheck();
		} else {
			select(button);
		}
	}

	/**
	 * Checks the button within the limit. With a limit of one the checked button moves, as in a
	 * radio group. With a larger limit that is already reached the button stays unchecked.
	 */
	private void select(TLInputButton button) {
		// With a limit of 3 and three buttons checked, a fourth tap is ignored. With a limit of 1,
		// the checked button is cleared and the new one is checked.
		if (selectionCount > 0 && getCheckedCount() >= selectionCount) {
			if (selectionCount != 1)
				return;
			for (TLInputButton b : buttons)
				b.uncheck();
		}
		button.check();
	}

	private int getCheckedCount() {
		int count = 0;
		for (TLInputButton button : buttons) {
			if (button.isCheck())
				count++;
		}
		return count;
	}

	@Override
	public ArrayList<String> getChoice() {
		ArrayList<String> choices = new ArrayList<String>();
		for (TLInputButton button : buttons) {
			if (button.isCheck())
				choices.add(button.getUnitId());
		}
		return choices;
	}

	@Override
	public void check(String unitId) {
		for (TLInputButton button : buttons) {
			// The !isCheck guard makes a repeated id do nothing. Duplicate unit ids check every
			// matching button, and each one counts against the limit.
			if (unitId.equals(button.getUnitId()) && !button.isCheck())
				select(button);
		}
	}

	/**
	 * Null changes nothing. Ids that match no button yet are ignored.
	 */
	@Override
	public void initSelection(ArrayList<String> choices) {
		if (choices == null)
			return;
		// Each id goes through check, so the limit still applies, and the earlier ids win when the
		// list holds more than the limit.
		for (String unitId : choices)
			check(unitId);
	}

	@Override
	public void freeze() {
		freezed = true;
	}

	@Override
	public void unfreeze() {
		freezed = false;
	}

	@Override
	public boolean isFreeze() {
		return freezed;
	}
}
