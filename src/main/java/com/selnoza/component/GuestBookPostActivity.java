/*
 * Composes a guest book post with an optional photo and then offers to share it. The photo action
 * opens a three-entry grid for camera, gallery and remove. Camera and gallery results return in
 * onActivityResult, which sets selectedImage, decodes it into bitmap and shows a thumbnail on the
 * action bar. The upload action sends the text and bitmap along with the user's account details.
 * On success, showExportMenu lets the user share the text to a logged-in Twitter or Facebook
 * account before the activity finishes with RESULT_OK.
 */
package com.selnoza.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.record.GuestBookPostRecords;
import com.selnoza.request.FacebookMessageRequest;
import com.selnoza.request.GuestBookPostRequest;
import com.selnoza.request.Requestable;
import com.selnoza.request.TwitterMessageRequest;
import com.selnoza.util.ImageUtil;

import greendroid.widget.ActionBarItem;
import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GuestBookPostActivity extends TLActivity implements Requestable {
	
	public static final String TAG = "SAMPLESHOP";

	/**
	 * Tags that tell setData which request has finished: the post itself or one of the two shares.
	 */
	private static final int TAG_POST = 0;
	private static final int TAG_TWITTER = 1;
	private static final int TAG_FACEBOOK = 2;
	
	/**
	 * Request codes for the camera and gallery intents, matched in onActivityResult.
	 */
	private static final int INTENT_CAMERA = 0;
	private static final int INTENT_GALLERY = 1;
	
	private MobitleConfiguration configuration;
	private TLAuthManager authManager;
	private ActionBarItem photoItem;
	private Drawable photoItemDrawable;
	private QuickActionGrid actionGrid;
	private EditText editText;
	
	/**
	 * Decoded image to upload, or null when none was chosen or it was removed; the remove action
	 * recycles it before dropping it.
	 */
	private Bitmap bitmap;
	/**
	 * Image source: the private camera file, a file path taken from the gallery, or the picked
	 * content URI itself.
	 */
	private Uri selectedImage;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.guestbook_post_layout);
        configuration = MobitleConfiguration.getInstance();
		authManager = TLAuthManager.getInstance();
        setTitle(configuration.components.guestbook.title);
        setBackgroundUrl(configuration.components.guestbook.backgroundUrl, configuration.components.guestbook.backgroundAlpha);
        photoItem = addActionBarItem(ActionBarItem.Type.TakePhoto, R.id.action_bar_take_photo);
        addActionBarItem(ActionBarItem.Type.Upload, R.id.action_bar_compose);
        editText = (EditText) findViewById(R.id.guestbook_post_edit_text);
        // Kept so that removing the photo can restore the original icon after a thumbnail has
        // replaced it.
        photoItemDrawable = photoItem.getDrawable();
        actionGrid = getActionGrid();
        editText.setTextColor(Theme.bubbleTextColor);
        // SRC_IN keeps the background's shape and replaces its colour with the theme bubble colour
        // for the guest book's alpha.
        editText.getBackground().setColorFilter(Theme.getBubbleBackground(configuration.components.guestbook.backgroundAlpha), PorterDuff.Mode.SRC_IN);
	}
	
	private QuickActionGrid getActionGrid() {
		QuickActionGrid quick = new QuickActionGrid(this);
		Drawable drawable;
        // Multiplying every colour channel by zero and adding zero turns the icons black;
        // LightingColorFilter leaves alpha unchanged, so their shapes remain.
        ColorFilter cf = new LightingColorFilter(0xFF000000, 0xFF000000);
        
        drawable = getResources().getDrawable(R.drawable.gd_action_bar_take_photo);
        drawable.setColorFilter(cf);
		// The order of the three addQuickAction calls fixes the positions 0, 1 and 2 that the
		// click listener tests.
		quick.addQuickAction(new QuickAction(this, drawable, R.string.take_photo));
		
		drawable = getResources().getDrawable(R.drawable.gd_action_bar_gallery);
		drawable.setColorFilter(cf);
		quick.addQuickAction(new QuickAction(this, drawable, R.string.take_album));
		
		drawable = getResources().getDrawable(R.drawable.gd_action_bar_trashcan);
		drawable.setColorFilter(cf);
		quick.addQuickAction(new QuickAction(this, drawable, R.string.remove_photo));
		
		quick.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
			@Override
			public void onQuickActionClicked(QuickActionWidget widget, int position) {
				if (position == 0) {
					try {
						// the camera app writes the photo into this file
						FileOutputStream fos = openFileOutput("inter_image", MODE_PRIVATE);
						fos.close();
						File path = getFilesDir();
						File file = new File(path, "inter_image");
						selectedImage = Uri.fromFile(file);
					} catch (Exception e) {
						// If the file cannot be prepared, the camera is not started.
						return;
					}
					
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage );
					startActivityForResult(intent, INTENT_CAMERA);
				} else if (position == 1) {
					 Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					 startActivityForResult(intent, INTENT_GALLERY);
				} else if (position == 2) {
					// Removing restores the original icon and drops both the source and the
					// decoded bitmap, so the next upload carries no image.
					photoItem.setDrawable(photoItemDrawable);
					selectedImage = null;
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
				}
			}
		});
		return quick;
    }
	
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getItemId() == R.id.action_bar_take_photo) {
			actionGrid.show(item.getItemView());
		} else if (item.getItemId() == R.id.action_bar_compose) {
			// bitmap is null when no photo was chosen. The screen name is passed twice, in the
			// second and sixth places.
			new GuestBookPostRequest(this, editText.getText().toString(), authManager.getScreenName(), authManager.getProfileImageUrl(), authManager.getLastAuthType(), authManager.getScreenName(), bitmap).runAsyncDialog(this, TAG_POST);
		}
	
		return super.onHandleActionBarItemClick(item, position);
	}

	@Override
	public void setData(int tag, Object data) {
		if (tag == TAG_POST) {
			GuestBookPostRecords record = (GuestBookPostRecords) data;
			// A non-null success field marks the post as stored; otherwise the user stays on this
			// screen with an alert and can try again.
			if (record.success != null) {
				showExportMenu();
			} else {
				TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
			}
		} else if (tag == TAG_TWITTER || tag == TAG_FACEBOOK) {
			// A successful share returns shared=true, which the guest book list reads to show its
			// toast.
			Intent result = new Intent();
			result.putExtra("shared", true);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void setException(int tag, Exception e) {
		// Any failed request, whether the post or a share, keeps the activity open and shows the
		// same alert.
		e.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.request_failed);
	}
	
	private void showExportMenu() {
	
		ArrayList<String> list = new ArrayList<String>();
		String twitterTitle = getString(R.string.twitter);
		String facebookTitle = getString(R.string.facebook);
		// Only services the user is logged in to are offered, Twitter before Facebook, and the
		// dialog's which indexes this list; with only Facebook logged in, which 0 is Facebook.
		if (authManager.isTwitterLoggedIn()) {
			list.add(twitterTitle);
		}
		
		if (authManager.isFacebookLoggedIn()) {
			list.add(facebookTitle);
		}
		
		CharSequence[] itemTitles = list.toArray(new CharSequence[list.size()]);
		if (itemTitles != null && itemTitles.length > 0) {
			// The dialog is not cancelable, so it closes only when the user picks a service or
			// presses the cancel button.
			new AlertDialog.Builder(this).setTitle(R.string.guestbook_share).setCancelable(false).setItems(itemTitles, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String message = editText.getText().toString();
					// Entries are told apart by title rather than by position, so any choice that
					// is not Twitter is treated as Facebook.
					if (list.get(which).equals(twitterTitle)) {
						new TwitterMessageRequest(GuestBookPostActivity.this, message).runAsyncDialog(GuestBookPostActivity.this, TAG_TWITTER);
					} else {
						new FacebookMessageRequest(GuestBookPostActivity.this, message).runAsyncDialog(GuestBookPostActivity.this, TAG_FACEBOOK);
					}
				}
			}).setNegativeButton(R.string.guestbook_share_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Declining still returns RESULT_OK, so the list reloads to show the new post;
					// because shared is absent, no toast appears.
					Intent result = new Intent();
					setResult(RESULT_OK, result);
					finish();
				}
			}).show();
		} else {
			// With no service logged in there is nothing to offer, so the activity ends as if
			// sharing had been declined.
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INTENT_CAMERA:
				// the file named when the camera was started, also after this activity was recreated
				selectedImage = Uri.fromFile(new File(getFilesDir(), "inter_image"));
				break;
			case INTENT_GALLERY:
				// getData gives the picked item's content URI, and the query looks up its file
				// path in the DATA column.
				selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
	                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                // A missing row or column yields null instead of an exception.
	                String filePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
	                cursor.close();
	                // without a file path the picked content URI itself is read
	                if (filePath != null) {
	                	selectedImage = Uri.fromFile(new File(filePath));
	                }
                }
				break;
			}
			
			// Runs for both sources, with 1024 passed to ImageUtil as given. A null result leaves
			// the action bar icon unchanged.
			bitmap = ImageUtil.getFormattedBitmap(this, selectedImage, 1024);
			if (bitmap != null) {
				int width = getResources().getDimensionPixelSize(R.dimen.guestbook_post_image_width);
		        // The thumbnail is square, width by width pixels from the
		        // guestbook_post_image_width dimension, whatever the photo's aspect ratio.
		        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, width, true);
				photoItem.setDrawable(new BitmapDrawable(thumb));
			}
		}
	}
}
