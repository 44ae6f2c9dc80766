/*
 * Supplies the application secret as a no-argument Kotlin function, which RequestSigner wraps in a
 * lazy value and mixes into every body signature.
 */
package app.json;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppSecretProvider extends Lambda<String> implements Function0<String> {
    public AppSecretProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "YOUR_APP_SECRET";
    }

    public static final AppSecretProvider INSTANCE = new AppSecretProvider();
}
