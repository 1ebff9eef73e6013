/*
 * Base for two-state input buttons. A subclass names its layout, builds on it in onCreate, and
 * reacts to PUSHED and NORMAL through the two state hooks. Each constructor inflates, stores the
 * unit id, calls onCreate, then the normal hook.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class TLInputButton extends RelativeLayout {
	private State state;

	public enum State {
		PUSHED, NORMAL
	};

	private String unitId;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void onPushState() {

	};

	public void onNormalState() {

	};

	/**
	 * getLayoutId and onCreate run inside this constructor, before subclass field initializers, so
	 * they can't rely on fields set by those initializers.
	 */
	public TLInputButton(Context context, String unitId) {
		super(context);
		init(context, unitId);
		onCreate();
		initPost();
	}

	public TLInputButton(Context context, AttributeSet attrs, String unitId) {
		super(context, attrs);
		init(context, unitId);
		onCreate();
		initPost();
	}

	private void init(Context context, String id) {
		LayoutInflater.from(context).inflate(getLayoutId(),
				TLInputButton.this, true);
		setUnitId(id);
	}

	/**
	 * サブクラスでプレートのレイアウトを指定する．
	 * 
	 * @return レイアウトID
	 */
	protected abstract int getLayoutId();

	/**
	 * レイアウト生成後の処理をサブクラスで記述
	 */
	protected abstract void onCreate();

	/**
	 * Only the normal hook runs here. state stays null, so getState returns null and isCheck
	 * returns false until setState is called.
	 */
	private void initPost() {
		onNormalState();
	}

	public State getState() {
		return state;
	}

	public void uncheck() {
		setState(State.NORMAL);
	}

	public void check() {
		setState(State.PUSHED);
	}

	public boolean isCheck() {
		return getState() == State.PUSHED;
	}

	public void setState(State state) {
		this.state = state;
		// state must not be null, since switching on a null enum throws NullPointerException.
		switch (state) {
		case PUSHED:
			onPushState();
			break;
		case NORMAL:
			onNormalState();
			break;
		default:
			break;
		}
		invalidate();
	}
}
