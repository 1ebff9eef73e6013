/*
 * A TLInputButton whose layout holds a label over a StateAsyncImageView background. getLayoutId
 * names that layout and onCreate looks the two views up, so the setters need onCreate to have run
 * first. The push and normal callbacks switch the background between two states. Each state has a
 * default image resource that shows until its URL loads.
 */
package com.selnoza.widget;

import android.content.Context;
import android.widget.TextView;

import com.selnoza.R;

/**
 * Text-labelled input button, used as a segment of SegmentedChoiceView. The background image
 * follows the state.
 */
public class TextInputButton extends TLInputButton {
	private TextView label;
	private StateAsyncImageView backgroundView;

	/**
	 * Only this constructor: a (Context, AttributeSet) one would make new TextInputButton(context, null)
	 * ambiguous.
	 */
	public TextInputButton(Context context, String unitId) {
		super(context, unitId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.input_text;
	}

	@Override
	protected void onCreate() {
		backgroundView = (StateAsyncImageView) findViewById(R.id.input_text_background);
		label = (TextView) findViewById(R.id.input_text_label);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void setTextColor(int color) {
		label.setTextColor(color);
	}

	/**
	 * These images show until the state urls load.
	 */
	public void setDefaultBackgroundResource(int normalRes, int pushedRes) {
		backgroundView.setStateDefaultImageResource(StateAsyncImageView.State.NORMAL, normalRes);
		backgroundView.setStateDefaultImageResource(StateAsyncImageView.State.PUSHED, pushedRes);
	}

	public void setPushStateBackgroundUrl(String url) {
		backgroundView.setStateUrl(StateAsyncImageView.State.PUSHED, url);
	}

	public void setNormalStateBackgroundUrl(String url) {
		backgroundView.setStateUrl(StateAsyncImageView.State.NORMAL, url);
	}

	@Override
	public void onPushState() {
		// Only the shown state changes here; the image for PUSHED comes from its URL once loaded,
		// otherwise from its default resource.
		backgroundView.setState(StateAsyncImageView.State.PUSHED);
	}

	@Override
	public void onNormalState() {
		backgroundView.setState(StateAsyncImageView.State.NORMAL);
	}
}
