/*
 * Produces request headers and body signatures. The app key, secret and device header template are
 * each computed lazily on first access and then kept for the process. buildLoginHeader takes the
 * user-specific template from TokenCache when a session is active, otherwise the device template,
 * and fills in the current Unix time in seconds. sign hashes the key, secret and body together.
 */
package app.json;

import app.session.UserSessionManager;

import com.jalsario.business.account.User;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

import okio.ByteString;

public final class RequestSigner {
   public static final Lazy<String> appKey$delegate;
   public static final Lazy<String> appSecret$delegate;
   public static final Lazy<String> deviceHeader$delegate;
   public static final RequestSigner.TokenCache tokenCache;

   public static final String getDefaultHeader() {
      return deviceHeader$delegate.getValue();
   }

   public static final String buildLoginHeader() {
      // TokenCache.get itself falls back to the device template when there is no user or no token.
      final String header = UserSessionManager.isLoggedIn() ? tokenCache.get() : deviceHeader$delegate.getValue();
      // Milliseconds are divided down to whole seconds, so 12345678 ms becomes 12345.
      return new MessageFormat(header).format(new Object[]{(System.currentTimeMillis() / 1000)});
   }

   // Base64 of the hex MD5 of appKey + appSecret + request body.
   public static final String sign(String jsonString) {
      final StringBuilder builder = new StringBuilder();
      final String appKey = appKey$delegate.getValue();
      final StringBuilder withKey = builder.append(appKey);
      final String appSecret = appSecret$delegate.getValue();
      // The hashed text is key, then secret, then body; for example key k, secret s and body {}
      // give ks{}.
      jsonString = withKey.append(appSecret).append(jsonString).toString();
      final Charset charset = StandardCharsets.UTF_8;
      final byte[] bytes = jsonString.getBytes(charset);
      // The lowercase 32-character hex digest is encoded back to UTF-8 bytes, so the Base64 covers
      // the hex text, not the raw 16-byte hash.
      final byte[] hexBytes = ByteString.of(bytes).md5().hex().getBytes(charset);
      return ByteString.of(hexBytes).base64();
   }

   static {
      // Each provider runs only on the first getValue; Kotlin's lazy with an initializer alone
      // synchronizes that first computation.
      appKey$delegate = LazyKt.lazy(AppKeyProvider.INSTANCE);
      appSecret$delegate = LazyKt.lazy(AppSecretProvider.INSTANCE);
      deviceHeader$delegate = LazyKt.lazy(DeviceHeaderProvider.INSTANCE);
      tokenCache = new TokenCache();
   }

   // Caches, per session token, the default header extended with the user's id and token.
   static final class TokenCache {
      /**
       * Keyed by token, so a new token after a fresh login gets its own entry while older entries
       * stay in the map.
       */
      private final HashMap<String, String> entries = new HashMap<>(2);

      public final String get() {
         String cachedValue;
         final User currentUser = UserSessionManager.currentUser;
         if (currentUser != null) {
            final String token = currentUser.getToken();
            if (token != null) {
               cachedValue = entries.get(token);
               if (cachedValue == null) {
                  // Dropping the last character removes the template's closing literal brace, so
                  // the user fields land after the timestamp placeholder and a new brace is
                  // appended.
                  int defaultIndex = getDefaultHeader().length() - 1;
                  String prefix = getDefaultHeader().substring(0, defaultIndex);
                  final User user = UserSessionManager.getCurrentUser();
                  // The result is still a MessageFormat template, which buildLoginHeader fills
                  // with the timestamp.
                  cachedValue = new StringBuilder()
                          .append(prefix)
                          .append(user == null ? ""
                                  : new StringBuilder(", \"userId\": ").append(user.getUserId())
                                  .append(", \"token\": \"").append(user.getToken()).append("\" ").toString())
                          .append('}')
                          .toString();
                  entries.put(token, cachedValue);
               }
            } else {
               cachedValue = getDefaultHeader();
            }
         } else {
            cachedValue = getDefaultHeader();
         }
         return cachedValue;
      }
   }
}
