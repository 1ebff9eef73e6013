/*
 * Inflates a horizontal bar holding a text field and a confirm button, and styles both through two
 * overridable hooks. The bar registers itself as the button's click listener, so every confirm
 * press runs onClick, which passes the current text to the registered InputBar.OnClickListener.
 * With no listener registered, a press does nothing.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnoza.R;

/**
 * Text field with a confirm button. Confirm hands the typed text to the registered
 * InputBar.OnClickListener. Subclasses restyle the two views through the attribute hooks.
 */
public class InputBar extends LinearLayout implements View.OnClickListener {

	public interface OnClickListener {
		void onConfirmClick(View v, String message);
	}

	protected EditText textField;
	protected Button confirmButton;
	private OnClickListener listener;

	public InputBar(Context context) {
		super(context);
		init(context);
	}

	public InputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		// Inflating with this bar as the root, and attached, makes the layout's views children of
		// the bar, which is why the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.input_bar, this, true);
		textField = (EditText) findViewById(R.id.input_bar_text_field);
		confirmButton = (Button) findViewById(R.id.input_bar_confirm_btn);
		confirmButton.setOnClickListener(this);

		// Called from the constructor, so overrides must not rely on their own fields.
		setTextFieldAttribute(textField);
		setConfirmButtonAttribute(confirmButton);
	}

	protected void setTextFieldAttribute(EditText textField) {
		textField.setHint(R.string.input_bar_hint);
	}

	protected void setConfirmButtonAttribute(Button confirmButton) {
		confirmButton.setText(R.string.input_bar_confirm);
	}

	/**
	 * Overload of View's method: receives the confirm clicks, with this bar as the view.
	 */
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public void clear() {
		textField.setText("");
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The text is read at the moment of the press and the field is left as it is; callers
			// that want it emptied must call clear themselves.
			listener.onConfirmClick(this, textField.getText().toString());
		}
	}
}
