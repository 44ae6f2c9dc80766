/*
 * Builds the JSON device header template that serves as the default request header; RequestSigner
 * computes it once through its lazy delegate. The template combines the OS version, the app key,
 * the locale's country and language, a device id, the device model and a timestamp placeholder.
 * The device id is looked up first in DeviceConfigManager's in-memory field, then in MMKV storage,
 * then read from the platform. A newly read id is written back to storage so later launches reuse
 * it.
 */
package app.json;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.DeviceConfigManager;
import com.jalsario.business.common.MmkvHelper;

import java.util.Locale;
import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import drawable.NetworkHelper;

public final class DeviceHeaderProvider extends Lambda<String> implements Function0<String> {
    public DeviceHeaderProvider() {
        super(0);
    }

    // Header template in MessageFormat syntax; {0} is filled with the request timestamp.
    @Override
    public final String invoke() {
        // Lowercasing with Locale.US keeps the result independent of the default locale's case
        // rules.
        final Locale locale = Locale.US;
        final String lowerCase = Locale.getDefault().getLanguage().toLowerCase(locale);
        // The opening brace is quoted because a bare '{' would start a MessageFormat argument.
        final StringBuilder append = new StringBuilder(" '{' \"clientOs\":\"aphone\",\"osVersion\":\"")
                .append(Build.VERSION.RELEASE).append("\",\"appKey\":\"").append(RequestSigner.appKey$delegate.getValue())
                .append("\",\"clientVersion\":\"1.7.7\",\"country\":\"");
        final String country = Locale.getDefault().getCountry();
        String country2;
        // An empty country falls back to CN; otherwise the code is lowercased, so US becomes us.
        if (TextUtils.isEmpty(country)) {
            country2 = "CN";
        } else {
            country2 = country.toLowerCase(locale);
        }
        final StringBuilder withLanguage = append.append(country2).append("\",\"language\":\"").append(lowerCase).append("\",\"imei\":\"");
        final DeviceConfigManager config = DeviceConfigManager.getInstance();
        // Runs only while the in-memory id is empty; once it is set, later calls skip the storage
        // and platform lookups.
        if (TextUtils.isEmpty(config.deviceId)) {
            Context context = MakeupApp.instance;
            String deviceId = MmkvHelper.getString("config_device", "device_id", "", context);
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    // Below API level 28 the hardware serial is used; from 28 on, the Android ID.
                    if (Build.VERSION.SDK_INT < 28) {
                        deviceId = Build.SERIAL;
                    } else {
                        deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading a platform id throws, the MD5 helper's output for a random UUID
                    // is used instead.
                    deviceId = NetworkHelper.md52(UUID.randomUUID().toString());
                } finally {
                    // The finally block stores whichever id was obtained, so the random fallback
                    // is also kept for later launches.
                    MmkvHelper.putString("config_device", "device_id", deviceId, context);
                }
            }
            config.deviceId = deviceId;
        }
        // {0,number,#} prints the timestamp as a plain integer without grouping; the last brace is
        // a literal that closes the JSON object.
        return withLanguage.append(config.deviceId).append("\",\"model\":\"").append(Build.MODEL).append("\",\"channel\":\"china\",\"apiVer\":\"V1\",\"timeStamp\":{0,number,#}}").toString();
    }

    public static final DeviceHeaderProvider INSTANCE = new DeviceHeaderProvider();
}
