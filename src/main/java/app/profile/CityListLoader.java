/*
 * Runs as a coroutine body that reads the bundled asset defaultAllCity.txt, parses its JSON into a
 * list of Province records and splits that list into two parallel lists. create and invoke each
 * build a fresh instance, and invokeSuspend does all the work. It opens the asset through Okio,
 * reads it whole as UTF-8, closes it, then maps each province to its name and its city list. The
 * result is a kotlin.Pair of province names and city lists at matching indexes, or null if
 * opening, reading or parsing fails.
 */
package app.profile;

import kotlin.Unit;

import app.json.GsonProvider;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.account.City;
import com.jalsario.business.account.Province;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

import okio.BufferedSource;
import okio.Okio;

import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.internal.Intrinsics;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.jalsario.business.account.fragments.EditUserInfoFragment$loadData1$2", f = "EditUserInfoFragment.kt", l = {}, m = "invokeSuspend")
public final class CityListLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    // Arity 2 matches Function2: the body is called with a scope and a continuation.
    public CityListLoader(kotlin.coroutines.Continuation<? super CityListLoader> completion) {
        super(2, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new CityListLoader((kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scopeArg, Object continuationArg) {
        CoroutineScope scope = (CoroutineScope) scopeArg;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) continuationArg;
        // The scope argument is not used; a new instance runs the body at once with Unit as the
        // resumed value.
        return new CityListLoader(continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any file work starts.
        kotlin.ResultKt.throwOnFailure(result);
        BufferedSource source;
        try {
            InputStream stream = MakeupApp.getApp().getAssets().open("defaultAllCity.txt");
            Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
            source = Okio.buffer(Okio.source(stream));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String json;
        try {
            json = source.readByteString().utf8();
        } catch (Throwable readError) {
            // close the source, then report the read failure
            try {
                // closeFinally closes the source and attaches any close error to readError as a
                // suppressed exception, so readError is what gets rethrown and then logged.
                kotlin.io.CloseableKt.closeFinally(source, readError);
                throw readError;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            kotlin.io.CloseableKt.closeFinally(source, null);
            List list = (List) GsonProvider.getGson().fromJson(json, new ProvinceTypeToken().getType());
            // Both lists are sized to the province count, because each province adds exactly one
            // entry to each list.
            ArrayList provinceNames = new ArrayList<>(list.size());
            ArrayList cityNames = new ArrayList<>(list.size());
            for (Province province : (List<Province>) list) {
                City provinceName = province.getProvinceName();
                // A province with a null name or a null city list throws here, and the catch below
                // turns that into a null result.
                Intrinsics.checkNotNull(provinceName);
                provinceNames.add(provinceName);
                List<City> cityName = province.getCityName();
                Intrinsics.checkNotNull(cityName);
                cityNames.add(cityName);
            }
            return new kotlin.Pair<>(provinceNames, cityNames);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
