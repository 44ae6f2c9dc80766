/*
 * Callback given a Boolean answer while an IntroduceTermsOfServiceFragment is shown over
 * SplashActivity. Accepting records the choice and lets the activity continue with the pending
 * Uri. Declining finishes the activity. Both outcomes then remove the fragment.
 */
package app.setup;

import android.net.Uri;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.jalsario.business.common.MmkvHelper;
import com.jalsario.business.setup.SplashActivity;
import com.jalsario.business.setup.fragments.IntroduceTermsOfServiceFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TermsOfServiceConfirmAction extends Lambda implements Function1 {
    public final SplashActivity activity;
    public final Uri uri;
    public final IntroduceTermsOfServiceFragment fragment;

    public TermsOfServiceConfirmAction(SplashActivity splashActivity, Uri uri, IntroduceTermsOfServiceFragment introduceTermsOfServiceFragment) {
        super(1);
        this.activity = splashActivity;
        this.uri = uri;
        this.fragment = introduceTermsOfServiceFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean; anything else fails on the cast or the
        // unboxing.
        if (((Boolean) obj).booleanValue()) {
            // Stores TRUE under the activity's privacyKeyName in the "config_device" store before
            // continuing, so the key is already set when continueExecute runs.
            MmkvHelper.putBoolean("config_device", this.activity.privacyKeyName, Boolean.TRUE, null);
            this.activity.continueExecute(this.uri);
        } else {
            this.activity.finish();
        }
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this.fragment);
        // commit schedules the removal to run later on the main thread rather than immediately.
        transaction.commit();
        return Unit.INSTANCE;
    }
}
