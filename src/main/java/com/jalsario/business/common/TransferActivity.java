/*
 * Entry point for app links. When an activity is already tracked and a URI is present,
 * AppLinkHandler handles the URI in place. Otherwise SplashActivity starts with the URI under
 * "destinationIntent" and "setupByAppLink" set to true, and either way this activity finishes.
 */
package com.jalsario.business.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jalsario.business.setup.SplashActivity;

import link.AppLinkHandler;

public final class TransferActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();

        ActivityTracker tracker = ActivityTracker.getInstance();
        if (tracker.currentActivity != null && data != null) {
            new AppLinkHandler().handle(this, data);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            // data may be null here when the launching intent carried no URI.
            intent.putExtra("destinationIntent", data);
            intent.putExtra("setupByAppLink", true);
            startActivity(intent);
        }

        finish();
    }

}
