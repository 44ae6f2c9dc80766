/*
 * Captures the List of Province type so Gson can parse the city JSON.
 */
package app.profile;

import com.google.gson.reflect.TypeToken;
import com.jalsario.business.account.Province;

import java.util.List;

public final class ProvinceTypeToken extends TypeToken<List<? extends Province>> {
}
