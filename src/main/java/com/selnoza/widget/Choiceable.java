/*
 * Contract for poll choice views: reload loads a poll's choices, the selection is then read or set
 * by unit id, and freeze stops the user from changing it.
 */
package com.selnoza.widget;

import java.util.ArrayList;

/**
 * A poll choice widget. Choices are identified by their unit ids.
 */
public interface Choiceable {

	/**
	 * Called once the choices of a reload are shown.
	 */
	public interface OnReloadEndListener {
		public void onReloadEnd(Choiceable view);
	}

	/**
	 * Loads the choices for pollId; the end of the load is reported through OnReloadEndListener.
	 */
	public void reload(String pollId);

	/**
	 * Unit ids of the chosen items, null or empty when nothing is chosen.
	 */
	public ArrayList<String> getChoice();

	public void check(String unitId);

	public void freeze();

	public void unfreeze();

	public boolean isFreeze();

	public void initSelection(ArrayList<String> choices);

	/**
	 * Sum of the votes of all choices from the last reload.
	 */
	public int getTotal();

	public void setOnReloadEndListener(OnReloadEndListener listener);
}
