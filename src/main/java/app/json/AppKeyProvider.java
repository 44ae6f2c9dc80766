/*
 * Supplies the application key as a no-argument Kotlin function, which RequestSigner wraps in a
 * lazy value and reads on first use.
 */
package app.json;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppKeyProvider extends Lambda<String> implements Function0<String> {
    public AppKeyProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "YOUR_APP_KEY";
    }

    public static final AppKeyProvider INSTANCE = new AppKeyProvider();
}
