package span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalsario.business.common.NavigationKt;
import com.jalsario.smartcam.R;

/**
 * A link inside the login privacy declaration. Type 0 opens the privacy policy, type 1 the terms
 * of service, both in the in-app web page (the same pages as the settings rows).
 */
public final class PolicyLinkSpan extends ClickableSpan {
    public static final int TYPE_PRIVACY = 0;
    public static final int TYPE_SERVICE = 1;

    private static final String PRIVACY_URL = "https://www.vendor.example/privacy-policy.html";
    private static final String SERVICE_URL = "https://www.vendor.example/terms-of-service.html";

    private final Context context;
    private final int type;
    private final int linkColor;

    public PolicyLinkSpan(Context context, int type, int linkColor) {
        this.context = context;
        this.type = type;
        this.linkColor = linkColor;
    }

    @Override
    public void onClick(View widget) {
        if (type == TYPE_PRIVACY) {
            NavigationKt.openWebPage(context, PRIVACY_URL, context.getString(R.string.privacy));
        } else {
            NavigationKt.openWebPage(context, SERVICE_URL, context.getString(R.string.service));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
