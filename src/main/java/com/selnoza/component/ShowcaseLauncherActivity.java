/*
 * Shows the saved splash image and an icon button built from the downloaded icon and configured
 * app name. Tapping the button, or skipping it when the intent asks for no icon, hides the button,
 * shows the splash and two seconds later asks the navigator to open the configuration's root
 * controller with this intent's extras. The app_splash and app_icon files are read here; when
 * either is absent the splash stays unset and the icon falls back to a bundled default image.
 * Pending delayed work is cleared on destroy.
 */
package com.selnoza.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.widget.SplashView;

import java.io.ByteArrayInputStream;

public class ShowcaseLauncherActivity extends Activity implements View.OnClickListener {

    /**
     * Intent boolean extra: false skips the icon button and starts the splash-then-root sequence
     * at once; when absent it defaults to true.
     */
    public static final String EXTRA_SHOW_ICON = "ShowcaseLauncherActivity.extra_show_icon";

    /**
     * Created on the UI thread with the activity, so the delayed navigation runs there and
     * onDestroy can cancel it.
     */
    private Handler handler = new Handler();

    private SplashView imageView;
    private Button button;

    private Intent paramIntent;

    private boolean isShowIcon = true;

    private MobitleApplication application;
    private TLNavigator navigator;
    private MobitleConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        application = (MobitleApplication) getApplication();

        configuration = application.getConfiguration();
        navigator = application.getNavigator();

        setContentView(R.layout.showcase_launcher_layout);

        paramIntent = getIntent();
        isShowIcon = paramIntent.getBooleanExtra(EXTRA_SHOW_ICON, true);

        button = (Button) findViewById(R.id.showcase_launcher_icon_button);
        imageView = (SplashView) findViewById(R.id.showcase_launcher_image_view);
        
        byte[] imageData = (byte[]) TLUtility.readFromFile(this, "app_splash");
        if (imageData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            imageView.setSplashImageBitmap(bitmap);
        }

        // Calling onClick directly reuses the splash sequence; onClick never reads the view it is
        // given.
        if (!isShowIcon) {
            onClick(button);
        } else {
            setupIcon();
        }


        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        String phoneNumber = telephony.getLine1Number();

        Log.i("PHONE", "PHONE");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left within its two seconds opens no root screen.
        handler.removeCallbacksAndMessages(null);
    }

    private void setupIcon() {
        // A null or empty display name shows the literal label No Name.
        if (!TextUtils.isEmpty(configuration.bundleDisplayName)) {
            button.setText(configuration.bundleDisplayName);
        } else {
            button.setText("No Name");
        }

        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        Bitmap bitmap = null;

        byte[] imageData = (byte[]) TLUtility.readFromFile(this, "app_icon");
        if (imageData != null) {
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageData));
        }

        BitmapDrawable bd;

        if (bitmap == null) {
            bd = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));
        } else {
            bd = new BitmapDrawable(bitmap);
        }

        // The value from getPixelFromDip for 78 is used for both width and height, so the icon is
        // drawn square whatever the source bitmap's shape.
        int iconWidth = TLUtility.getPixelFromDip(this, 78);

        Theme.setIconDrawable(bd);

        bd.setBounds(new Rect(0, 0, iconWidth, iconWidth));
        // setCompoundDrawables draws with the bounds set just above and places the icon over the
        // label text.
        button.setCompoundDrawables(null, bd, null, null);
        button.setTypeface(null, Typeface.BOLD);

        button.setOnClickListener(this);
    }

    public void onClick(View v) {

        button.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {

            public void run() {
                // The activity finishes only when the navigator reports the root controller
                // started, so a failed start leaves the splash on screen.
                if (navigator.startActivity(ShowcaseLauncherActivity.this, configuration.rootController, getIntent().getExtras())) {
                    finish();
                }

            }
        }, 2000);

    }

}
