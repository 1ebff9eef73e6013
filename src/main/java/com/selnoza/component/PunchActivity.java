/*
 * Shows a stamp card whose holes are filled from the stored punch count, and adds stamps by
 * scanning a QR code and posting the scanned text to the server. onCreate sizes the grid from the
 * configured full count, then fillPunch colours holes and picks which action button to show. Hole
 * images arrive later through onBitmapLoaded and are applied to every hole. A successful post
 * raises the count in PunchSession and redraws; redeeming a full card clears the count back to
 * zero.
 */
package com.selnoza.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.cydeza.barcodescanner.CaptureActivity;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.drawable.RoundBorderDrawable;
import com.selnoza.record.PunchPostRecord;
import com.selnoza.request.PunchPostRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.ImageLoader;
import com.selnoza.util.PunchSession;
import com.selnoza.util.TLDateMapper;
import com.selnoza.widget.CenterAlignGridView;
import com.selnoza.widget.ImageInsertable;
import com.selnoza.widget.PunchItemView;
import com.selnoza.widget.TLAsyncImageView;
import com.selnoza.widget.TLGlossyButton;

import java.util.ArrayList;
import java.util.Date;

public class PunchActivity extends TLActivity implements 
	View.OnClickListener, Requestable, ImageInsertable
{
	/**
	 * Tag passed to runAsyncDialog and checked in setData to route the post result; it is separate
	 * from the activity request code, so both can be 0.
	 */
	private static final int TAG_PUNCH_POST = 0;
	
	private CenterAlignGridView holeView;
	/**
	 * Holes in the order they were added, so a hole's index here is the stamp position used with
	 * PunchSession.getDate.
	 */
	private ArrayList<PunchItemView> items;
	private TextView progressView;
	private TLGlossyButton useButton;
	private TLGlossyButton qrButton;
	private TLAsyncImageView mainImageView;
	private TextView mainTextView;
	private MobitleConfiguration configuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		configuration = MobitleConfiguration.getInstance();
		setTitle(configuration.components.punch.title);
		
		setActionBarContentView(R.layout.punch_layout);
		items = new ArrayList<PunchItemView>();
		mainImageView = (TLAsyncImageView) findViewById(R.id.image);
		mainTextView = (TextView) findViewById(R.id.text);
		holeView = (CenterAlignGridView) findViewById(R.id.grid);
		progressView = (TextView) findViewById(R.id.progress);
		useButton = (TLGlossyButton) findViewById(R.id.use_button);
		qrButton = (TLGlossyButton) findViewById(R.id.qr_button);
		
		setBackgroundUrl(configuration.components.punch.backgroundUrl,
				configuration.components.punch.backgroundAlpha);
		progressView.getBackground().setColorFilter(Theme.contentBackground, PorterDuff.Mode.MULTIPLY);
		progressView.getBackground().setAlpha(0x77);
		progressView.setTextColor(Theme.contentText2);
		
		if(!TextUtils.isEmpty(configuration.components.punch.mainImageURL))
		{
			mainImageView.setVisibility(View.VISIBLE);
			mainImageView.setUrl(configuration.components.punch.mainImageURL);
		}
		if(!TextUtils.isEmpty(configuration.components.punch.description))
		{
			mainTextView.setMovementMethod(new ScrollingMovementMethod());
			mainTextView.setBackgroundDrawable(new RoundBorderDrawable());
			mainTextView.setTextColor(Theme.contentText2);
			mainTextView.setVisibility(View.VISIBLE);
			mainTextView.setText(configuration.components.punch.description);
		}
		
		// The grid must be built before fillPunch, because fillPunch only touches holes already in
		// items.
		drawPunch(configuration.components.punch.getFullPunchCount(this));
		fillPunch(PunchSession.getCount(this));
	}
	
	private void drawPunch(int size)
	{
		// Each hole goes into both items and the grid; onClick and fillPunch use items, while
		// onBitmapLoaded uses the grid's views.
		holeView.clear();
		ImageLoader loader = ImageLoader.getInstance(this);
		for(int i = 0; i < size; ++i)
		{
			PunchItemView item = new PunchItemView(this);
			item.setResource(R.drawable.empty2_hole, R.drawable.filled_hole);
			item.setOnClickListener(this);
			items.add(item);
			holeView.addItemView(item);
		}
		// Both images are requested with this activity as the target, so results come back through
		// onBitmapLoaded keyed by URL rather than being set on a view here.
		loader.displayImage(this, configuration.components.punch.emptyImageURL, false);
		loader.displayImage(this, configuration.components.punch.imageURL, false);
		
		holeView.notifyDataSetChanged();
	}

	@Override
	public void setStubImageResource(String url, int resourceId) { }

	@Override
	public void setStubImageDrawable(String url, Drawable drawable) { }

	@Override
	public void onBitmapLoaded(String url, Bitmap bitmap)
	{
		// Every view in the grid was added by drawPunch as a PunchItemView, so the casts below
		// hold; if both configured URLs were equal, only the empty-bitmap branch would run.
		ArrayList<View> items = holeView.getViews();
		if(TextUtils.equals(url, configuration.components.punch.emptyImageURL))
		{
			for(View item : items)
			{
				PunchItemView punchItem = (PunchItemView) item;
				punchItem.setEmptyBitmap(bitmap);
			}
		}
		else if(TextUtils.equals(url, configuration.components.punch.imageURL))
		{
			for(View item : items)
			{
				PunchItemView punchItem = (PunchItemView) item;
				punchItem.setFilledBitmap(bitmap);
			}
		}
	}

	@Override
	public Context getContext() { return this; }
	
	private void fillPunch(int size)
	{
		// Clamps so a stored count above the hole count fills every hole without indexing past the
		// list; e.g. count 12 with 10 holes shows 10 filled and reports 10 in the progress text.
		if(size > items.size())
		{
			size = items.size();
		}
		
		// The progress text gets the shown count and the configured full count as strings, e.g.
		// "3" and "10".
		progressView.setText(String.format(getString(R.string.punch_progress),
				"" + size, 
				"" + configuration.components.punch.getFullPunchCount(this)));
		for(int i = 0; i < items.size(); ++i)
		{
			if(i < size)
			{
				items.get(i).fill(true);
			}
			else
			{
				items.get(i).fill(false);
			}
		}
		
		// Fullness comes from PunchSession rather than from the clamped size, so the use button
		// appears only when the session reports the card full.
		if(PunchSession.isFull(this))
		{
			qrButton.setVisibility(View.GONE);
			useButton.setVisibility(View.VISIBLE);
		}
		else
		{
			useButton.setVisibility(View.GONE);
			qrButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		PunchItemView item = (PunchItemView) v;
		if(item.isFilled())
		{
			// Filled holes show when that stamp was recorded; if no date is stored for the index,
			// the tap does nothing.
			Date itemDate = PunchSession.getDate(this, items.indexOf(item));
			
			if(itemDate != null)
			{
				TLUtility.simpleAlert(this, 
						R.string.punch_date_title, 
						TLDateMapper.map(this, itemDate, TLDateMapper.OutputType.LONG));
			}
		}
		else
		{
			startQRCaptureActivity();
		}
	}
	
	/**
	 * Request code matched in onActivityResult to recognise the scanner's result.
	 */
	private static final int CAPTURE_REQUEST_CODE = 0;
	
	private void startQRCaptureActivity()
	{
		Intent i = new Intent(this, CaptureActivity.class);
		startActivityForResult(i, CAPTURE_REQUEST_CODE);
	}
	
	public void onQRClick(View v)
	{
		startQRCaptureActivity();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, or a result without the "result" string extra, sends no request.
		if (requestCode == CAPTURE_REQUEST_CODE && resultCode == RESULT_OK)
		{
			String resultData = data.getStringExtra("result");
			if(resultData != null)
			{
				PunchPostRequest request = new PunchPostRequest(this, resultData);
				request.runAsyncDialog(this, TAG_PUNCH_POST);
			}
		}
	}

	@Override
	public void setData(int tag, Object data)
	{
		if(tag == TAG_PUNCH_POST)
		{
			PunchPostRecord record = (PunchPostRecord) data;
			// Only a non-null success that is true together with a non-null point counts as a
			// stamp; a missing field or false success shows the failure alert instead.
			if(record.success != null && record.point != null 
					&& record.success.booleanValue())
			{
				// Adds the server's point value rather than a fixed 1, so one scan can fill
				// several holes.
				PunchSession.increaseCount(this, record.point.intValue());
				fillPunch(PunchSession.getCount(this));
			}
			else
			{
				TLUtility.simpleAlert(this, configuration.bundleDisplayName, 
						R.string.request_failed);
			}
		}
	}

	@Override
	public void setException(int tag, Exception e)
	{
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, 
				R.string.request_failed);
	}

	public void onUseClick(View v)
	{
		// Redemption is offered only when the stored count reaches the number of holes; otherwise
		// the click does nothing.
		if(PunchSession.getCount(this) >= items.size())
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.punch_dialog_title);
			alert.setMessage(R.string.punch_dialog_msg);
			// Here the positive button carries the cancel label and only closes the dialog; the
			// negative button carries the confirm label and does the reset.
			alert.setPositiveButton(R.string.punch_dialog_cancel, 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			alert.setNegativeButton(R.string.punch_dialog_confirm, 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Clears the stored count first, then redraws with zero so every hole empties
					// and the QR button returns.
					PunchSession.clearCount(PunchActivity.this);
					fillPunch(0);
					TLUtility.simpleAlert(PunchActivity.this, 
							MobitleConfiguration.getInstance().bundleDisplayName, 
							R.string.use_punch_success, 
							R.string.use_punch_success_confirm);
				}
			});
			alert.show();
		}
	}
}
