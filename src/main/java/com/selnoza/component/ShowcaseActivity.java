/*
 * Lets a user enter an id, password and app code, restores them from the previous run, and on the
 * go button refreshes the app configuration from those credentials before opening the showcase
 * launcher screen. onCreate fills the three fields from getAccountInfo, shows an optional dialog
 * built from intent extras, and warns when neither wifi nor mobile is available. startShowcase
 * runs on a worker thread: it saves the fields through saveAccountInfo, calls the application
 * refresh, downloads the configured icon and splash into files named app_icon and app_splash, and
 * posts back to the UI thread through a Handler created there. Those two files are what the
 * launcher screen reads.
 */
package com.selnoza.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLRequest;
import com.selnoza.TLUtility;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.MobitleConfigurationRecords;

public class ShowcaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // The appzone resource flag picks the layout, and only the non-appzone layout has a
        // version label, so the version lookup below stays guarded by the same flag.
        boolean isAppzone = res.getBoolean(R.bool.appzone);

        if (isAppzone) {
            setContentView(R.layout.appzone_showcase_layout);
        } else {
            setContentView(R.layout.showcase_layout);
        }
        
        if (!isAppzone) {
            //set showcase version 
            TextView version = (TextView) findViewById(R.id.showcase_version_text_view);
            version.setText("v " + getString(R.string.app_version));
        }

        View start_button = findViewById(R.id.go_button);

        EditText idField = (EditText) findViewById(R.id.showcase_id_edit_text);
        EditText passwordField = (EditText) findViewById(R.id.showcase_password_edit_text);
        EditText appcodeField = (EditText) findViewById(R.id.showcase_appcode_edit_text);

        // getAccountInfo substitutes an empty string for any key never saved, so each field is
        // filled only when a non-empty value was stored on an earlier start.
        Bundle accountInfo = getAccountInfo();

        String info = accountInfo.getString("user_id");
        if (!"".equals(info)) {
            idField.setText(info);
        }
        info = accountInfo.getString("user_pass");
        if (!"".equals(info)) {
            passwordField.setText(info);
        }
        info = accountInfo.getString("app_code");
        if (!"".equals(info)) {
            appcodeField.setText(info);
        }

        start_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startShowcase();

            }
        });

        // Optional extras describe a message dialog: each button is added only when its label
        // extra exists, and the dialog is shown only when both title and message are present.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String title = bundle.getString("title");
            String message = bundle.getString("message");
            String cancelButton = bundle.getString("cancel_button");
            String okButton = bundle.getString("ok_button");
            final String link = bundle.getString("link");

            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(title);
            alert.setMessage(message);
            if (cancelButton != null) {
                // The cancel button does nothing of its own; the dialog closes as AlertDialog does
                // after any button click.
                alert.setButton(cancelButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
            }
            if (okButton != null) {
                alert.setButton2(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With an ok label but no link the button just closes the dialog; a link
                        // opens in whatever app handles ACTION_VIEW for that URI.
                        if (link != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                });
            }
            if (title != null && message != null) {
                alert.show();
            }

        }

        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        MobitleConfiguration configuration = MobitleConfiguration.getInstance();

        // A device without a given radio reports no network info for it
        if ((wifi == null || !wifi.isAvailable()) && (mobile == null || !mobile.isAvailable())) {
            // This only warns; the go button stays usable without a connection.
            TLUtility.simpleAlert(this, configuration.bundleDisplayName, R.string.exception_unconnect);
        }

    }

    /**
     * The Handler is built on the calling UI thread so the worker can post dialog and navigation
     * work back to it while it waits on the refresh and two downloads.
     */
    private void startShowcase() {

        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {

            // Kept in the Runnable so the later post can dismiss the dialog created by the earlier
            // one; both posts go to the same Handler and run in order, so pd is assigned before
            // the dismiss runs.
            ProgressDialog pd;

            public void run() {

                final EditText idField = (EditText) findViewById(R.id.showcase_id_edit_text);
                final EditText passwordField = (EditText) findViewById(R.id.showcase_password_edit_text);
                final EditText appcodeField = (EditText) findViewById(R.id.showcase_appcode_edit_text);

                handler.post(new Runnable() {

                    public void run() {
                        pd = ProgressDialog.show(ShowcaseActivity.this, null, getString(R.string.loading_configure));
                    }
                });

                String idText = idField.getText().toString();
                String passwordText = passwordField.getText().toString();
                String appcodeText = appcodeField.getText().toString();
                // Fields are saved before the refresh, so they are restored on the next start even
                // when the login fails.
                saveAccountInfo(appcodeText, idText, passwordText);
                final MobitleApplication application = (MobitleApplication) getApplication();

                // The returned records decide success below; a null result or one whose isError is
                // true counts as a failed login.
                final MobitleConfigurationRecords refreshResult = application.refresh(appcodeText, idText, passwordText);
                MobitleConfiguration configuration = application.getConfiguration();

                // Icon and splash are fetched with the request cache turned off; any exception is
                // only printed, so a failing icon download also skips the splash, while navigation
                // still depends only on refreshResult.
                if (configuration != null) {
                    try {
                        TLRequest iconRequest;
                        iconRequest = new TLRequest(ShowcaseActivity.this, configuration.icon72);
                        iconRequest.useCache = false;
                        iconRequest.send();
                        TLUtility.writeToFile(ShowcaseActivity.this, iconRequest.getResponseBytes(), "app_icon");

                        TLRequest splashRequest = new TLRequest(ShowcaseActivity.this, configuration.splash640);
                        splashRequest.useCache = false;
                        splashRequest.send();
                        TLUtility.writeToFile(ShowcaseActivity.this, splashRequest.getResponseBytes(), "app_splash");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                handler.post(new Runnable() {

                    public void run() {
                        if (pd != null) {
                            pd.dismiss();
                        }

                        // On success the navigator opens the showcase/launcher route; otherwise an
                        // alert titled with the app info provider reports a login error.
                        if (refreshResult != null && !refreshResult.isError()) {
                            TLNavigator navigator = application.getNavigator();
                            navigator.startActivity(ShowcaseActivity.this, "showcase/launcher");
                        } else {
                            TLUtility.simpleAlert(ShowcaseActivity.this, AppInfoFactory.getAppInfo(ShowcaseActivity.this).getProvider(),
                                    R.string.showcase_login_error);
                        }
                    }

                });

            }

        });
        thread.start();
    }

    /**
     * Writes all three values in one edit and commits synchronously, returning commit's success
     * flag, which startShowcase does not read.
     */
    private boolean saveAccountInfo(String appcode, String idText, String password) {
        SharedPreferences preference = getSharedPreferences(getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        editor.putString("showcase_user_id", idText);
        editor.putString("showcase_user_password", password);
        editor.putString("showcase_user_appcode", appcode);

        return editor.commit();

    }

    /**
     * Reads the same preference file saveAccountInfo writes but repackages the values under the
     * bundle keys user_id, user_pass and app_code that onCreate reads; missing entries become
     * empty strings, never null.
     */
    private Bundle getAccountInfo() {
        SharedPreferences preference = getSharedPreferences(getString(R.string.mobitle_shared_preference), Context.MODE_PRIVATE);
        String user_id = preference.getString("showcase_user_id", "");
        String user_pass = preference.getString("showcase_user_password", "");
        String app_code = preference.getString("showcase_user_appcode", "");

        Bundle bundle = new Bundle();

        bundle.putString("user_id", user_id);
        bundle.putString("user_pass", user_pass);
        bundle.putString("app_code", app_code);

        return bundle;
    }

}
