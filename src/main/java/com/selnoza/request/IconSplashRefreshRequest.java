/*
 * Runs blocking steps meant for a background thread, in a fixed order. It refreshes the
 * application with the given id and secret, downloads two images whose URLs come from the
 * configuration singleton, and stores their raw bytes under fixed file names. It then registers
 * for push. Each step waits for the one before it, so an exception in refresh or a download stops
 * everything after it.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLRequest;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.service.MobitlePushService;
import com.selnoza.service.PushSession2;

/**
 * Refreshes the application, then downloads the icon and splash images into the files "app_icon"
 * and "app_splash", and subscribes the app to the socket push service.
 */
public class IconSplashRefreshRequest extends RunnableRequestCommand {
    private MobitleApplication application;
    private String appId;
    private String requestSecret;

    public IconSplashRefreshRequest(Context context, MobitleApplication application, String appId, String requestSecret) {
        super(context);
        this.application = application;
        this.appId = appId;
        this.requestSecret = requestSecret;
    }

    @Override
    public Object request() {
        application.refresh(appId, requestSecret);
        // The configuration is fetched after refresh returns, so the image URLs read below are
        // whatever the singleton holds at that point.
        MobitleConfiguration configuration = MobitleConfiguration.getInstance();

        TLRequest iconRequest = new TLRequest(getContext(), configuration.icon72);
        iconRequest.send();
        TLUtility.writeToFile(getContext(), iconRequest.getResponseBytes(), "app_icon");

        TLRequest splashRequest = new TLRequest(getContext(), configuration.splash480);
        splashRequest.send();
        TLUtility.writeToFile(getContext(), splashRequest.getResponseBytes(), "app_splash");
        runPushService();
        
        // The result is always true when the method completes; failures show up only as
        // exceptions.
        return new Boolean(true);
    }
    
    private void runPushService() {
        PushSession2.getInstance().subscribe(getContext(), appId, requestSecret, R.drawable.icon);
        MobitlePushService.actionStart(getContext());
    }

    @Override
    public void cancel() {
    }
}
