/*
 * Multiple-choice poll list that fetches a poll's choices and turns each one into a
 * NormalInputButton. reload starts a PollChoiceRequest with a progress dialog and this object as
 * the callback. setData builds the buttons, sums the vote counts into total, reapplies any saved
 * selection and then calls the reload-end listener.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.record.ChoiceRecords;
import com.selnoza.request.PollChoiceRequest;
import com.selnoza.request.Requestable;

import java.util.ArrayList;

public class PollCheckButtonListView extends CheckButtonListView implements Requestable {
	
	private int total;
	
	private static final int TAG_FEED = 0;
	private Choiceable.OnReloadEndListener listener;
	private ArrayList<String> choicesToInit;

	public PollCheckButtonListView(Context context) {
		super(context);
	}
	
	public PollCheckButtonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void reload(String pollId) {
		PollChoiceRequest request = new PollChoiceRequest(getContext(), pollId);
		request.runAsyncDialog(this, TAG_FEED);
	}
	
	/**
	 * 선택지 로드가 끝났을 때 호출될 리스너를 설정한다.
	 */
	@Override
	public void setOnReloadEndListener(Choiceable.OnReloadEndListener listener) {
		this.listener = listener;
	}
	
	/* (non-Javadoc)
	 * @see com.selnoza.widget.CheckButtonListView#initSelection(java.util.ArrayList)
	 */
	@Override
	public void initSelection(ArrayList<String> choices) {
		// The choices are saved because the buttons may not exist yet; setData applies them again
		// once the buttons are built.
		choicesToInit = choices;
		
		super.initSelection(choices);
	}

	/* (non-Javadoc)
	 * @see com.selnoza.request.Requestable#setData(int, java.lang.Object)
	 */
	@Override
	public void setData(final int tag, final Object data) {
		if(tag == TAG_FEED) {	
			// total is reset for each reply and summed from every entry's votes, so entries with
			// 3, 5 and 2 votes give 10.
			total = 0;
			ChoiceRecords cs = (ChoiceRecords) data;
			
			for(ChoiceRecords.Entry entry : cs.entry) {
				NormalInputButton button = new NormalInputButton(getContext(), entry.id);
				
				button.setPushStateIconUrl(entry.onImageURL);
				button.setNormalStateIconUrl(entry.offImageURL);
				button.setLabelText(entry.choice);
				total += entry.votes.intValue();
				
				addItem(button);
			}
			
			// This calls the base method directly, so the saved choicesToInit is reused without
			// being reassigned.
			super.initSelection(choicesToInit);
			
			if(listener != null)
				listener.onReloadEnd(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.selnoza.request.Requestable#setException(int, java.lang.Exception)
	 */
	@Override
	public void setException(final int tag, final Exception e) {
		// A failure is logged and shown, and the reload-end listener is not called.
		Log.d("=====", e.toString());
		TLUtility.simpleAlert(getContext(), null, R.string.request_failed);
	}
	
	@Override
	public int getTotal() {
		return total;
	}

}
