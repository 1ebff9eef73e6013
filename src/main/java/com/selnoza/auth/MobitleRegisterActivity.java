/*
 * Account registration form with an id, a password typed twice and a profile image. The image
 * comes from a quick-action grid: the camera writes to a temp file, the gallery returns a content
 * URI resolved to a file path, and both then pass through CropImage, whose output is decoded into
 * the ImageView. selectedImage carries the current image between these steps and across recreation
 * through the saved state. Confirm sends MobitleRegisterRequest asynchronously with the image path
 * or null, and a successful result shows a dialog that closes the screen.
 */
package com.selnoza.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.droid4you.util.cropimage.CropImage;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AuthTokenRecords;
import com.selnoza.request.MobitleRegisterRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.ImageUtil;

import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MobitleRegisterActivity extends TLActivity implements Requestable {
	/**
	 * TAG_REGISTER and INTENT_CAMERA share the value 0 without clashing, because one arrives
	 * through setData and the other through onActivityResult.
	 */
	private static final int 	TAG_REGISTER 		= 0;
	private static final int 	INTENT_CAMERA	= 0;
	private static final int	INTENT_GALLERY  = 1;
	private static final int 	INTENT_CROP 	= 2;

	private MobitleConfiguration     		configuration;

	private EditText idField;
	private EditText passwordField1;
	private EditText passwordField2;
	private ImageView imageView;
	/**
	 * Points to the temp camera file, then the gallery file, then the cropped file; null means no
	 * image.
	 */
	private Uri selectedImage;

	@Override
	protected void onCreate(Bundle savedStateInstance) {
		super.onCreate(savedStateInstance);
		// The screen may be recreated while the camera or crop screen is in front.
		if( savedStateInstance != null ) {
			selectedImage = savedStateInstance.getParcelable("selectedImage");
		}

		setActionBarContentView(R.layout.mobitle_register_layout);

		setTitle( R.string.register_account );
		configuration = MobitleConfiguration.getInstance();

		imageView = (ImageView) findViewById(R.id.image);
		idField = (EditText) findViewById( R.id.id_field );
		passwordField1 = (EditText) findViewById( R.id.password_field1 );
		passwordField2 = (EditText) findViewById( R.id.password_field2 );
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putParcelable("selectedImage", selectedImage);
	}


	public boolean confirmId() {
		boolean retValue = true;

		if( TextUtils.isEmpty( idField.getText().toString() ) ) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.id_empty);
			retValue = false;
		}

		return retValue;
	}

	public boolean confirmPassword() {
		boolean retValue = true;

		String password1 = passwordField1.getText().toString();
		String password2 = passwordField2.getText().toString();
		// The emptiness check comes first, so the mismatch alert only appears when both fields are
		// filled.
		if( TextUtils.isEmpty( password1 ) || TextUtils.isEmpty( password2 ) ) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.password_empty);
			retValue = false;
		}
		else if( !password1.equals(password2) ) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.password_incorrect);
			retValue = false;
		}

		return retValue;
	}

	public boolean confirmImage() {
		boolean retValue = true;

		Drawable imageDrawable = imageView.getDrawable();

		if( imageDrawable == null ) {
			TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.image_empty);
			retValue = false;
		}

		return retValue;
	}

	public void onConfirmClick(View view) {
		if( confirmId() && confirmPassword() ) {
			// With no image chosen, a null path goes to the request.
			String imagePath = (selectedImage==null) ? null : selectedImage.getPath();
			new MobitleRegisterRequest(this,idField.getText().toString(),passwordField1.getText().toString(),imagePath).runAsyncDialog(this, TAG_REGISTER);
		}
	}

	public void onImageClick(View view) {
		// Actions are indexed in the order they are added: 0 take photo, 1 gallery, 2 remove.
		QuickActionGrid quick = new QuickActionGrid(this);

		Drawable drawable;
		// A lighting filter multiplies each channel by the first colour and adds the second; with
		// black for both, every RGB value becomes 0 and the icons are drawn black with their alpha
		// kept.
		ColorFilter cf = new LightingColorFilter(Color.BLACK, Color.BLACK);

		drawable = getResources().getDrawable(R.drawable.gd_action_bar_take_photo );
		drawable.setColorFilter(cf);
		quick.addQuickAction(new QuickAction(this, drawable, R.string.take_photo ));

		drawable = getResources().getDrawable(R.drawable.gd_action_bar_gallery );
		drawable.setColorFilter(cf);
		quick.addQuickAction(new QuickAction(this, drawable, R.string.take_album ));

		drawable = getResources().getDrawable(R.drawable.gd_action_bar_trashcan );
		drawable.setColorFilter(cf);
		quick.addQuickAction(new QuickAction(this, drawable, R.string.remove_photo ));

		quick.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
			@Override
			public void onQuickActionClicked(QuickActionWidget widget, int position) {
				if( position == 0 ) {
					File cameraPhoto = null;
					try {
						// If the temp file cannot be created, the camera is not launched and
						// selectedImage keeps its previous value.
						cameraPhoto = File.createTempFile("mobitle_", "_tmp_image");
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					// Set before launching, because the camera result carries no path and the
					// INTENT_CAMERA branch reads it from this field.
					selectedImage = Uri.fromFile(cameraPhoto);
					Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
					startActivityForResult(intent, INTENT_CAMERA);
				}
				else if( position == 1 ) {
					startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),MobitleRegisterActivity.INTENT_GALLERY);
				}
				else if( position == 2 ) {
					// Clears both the preview and the path, so the next confirm sends a null image
					// path.
					imageView.setImageDrawable(null);
					selectedImage = null;
				}
			}
		});

		quick.show(view);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( resultCode == RESULT_OK ) {
			if (requestCode == INTENT_GALLERY) {
				if ( data != null ) {
					// The gallery returns a content URI; its DATA column gives the file path,
					// which then replaces the URI so CropImage can be given a plain path.
					selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();
					selectedImage = Uri.fromFile(new File(filePath));

					Intent intent = new Intent(this, CropImage.class);
					intent.putExtra("image-path", selectedImage.getPath());
					startActivityForResult(intent, INTENT_CROP);
				}
			}
			else if( requestCode == INTENT_CAMERA ) {
				// Crops the file the camera was told to write into.
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("image-path", selectedImage.getPath());
				startActivityForResult(intent, INTENT_CROP);	
			}
			else if( requestCode == INTENT_CROP ) {
				// CropImage answers under the same "image-path" key used to send the input.
				selectedImage = Uri.fromFile(new File( data.getStringExtra("image-path") )); 
				try {
					// If decoding throws FileNotFoundException the preview stays unchanged, though
					// selectedImage already points at the cropped path.
					imageView.setImageBitmap(ImageUtil.decodeUri(this, selectedImage));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setData(int tag, Object data) {
		switch(tag) {
		case TAG_REGISTER:
			AuthTokenRecords authToken = (AuthTokenRecords) data;
			// On success the dialog's OK button finishes the screen; on failure an alert is shown
			// and the form stays open.
			if( authToken.success ) {
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setTitle( configuration.bundleDisplayName );
				alert.setMessage( getString(R.string.register_success) );
				alert.setButton( getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alert.show();
			}
			else {
				TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.register_failed);
			}
			break;
		}
	}

	@Override
	public void setException(int tag, final Exception exception) {
		// A failed request only shows a generic alert, leaving the entered fields as they were.
		exception.printStackTrace();
		TLUtility.simpleAlert(this, configuration.bundleDisplayName,R.string.request_failed);
	}
}
