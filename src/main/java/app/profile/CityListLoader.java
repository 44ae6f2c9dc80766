package app.profile;

import error.n_2;

import app.json.GsonProvider;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.account.City;
import com.jalsario.business.account.Province;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.functional.p_2;

import okio.BufferedSource;
import okio.Okio;

import v5.x_2;
import v5.y_2;

/**
 * Loads the province and city list from the bundled defaultAllCity.txt asset. Any failure to open,
 * read or parse returns null instead of a result.
 */
@f5.e_2(c = "com.jalsario.business.account.fragments.EditUserInfoFragment$loadData1$2", f = "EditUserInfoFragment.kt", l = {}, m = "invokeSuspend")
public final class CityListLoader extends f5.h_2 implements p_2 {
    public CityListLoader(d5.d_2<? super CityListLoader> completion) {
        super(2, (d5.d_2) completion);
    }

    @Override
    public final d5.d_2<n_2> j(Object obj, d5.d_2<?> completion) {
        return (d5.d_2<n_2>) (d5.d_2) new CityListLoader((d5.d_2) completion);
    }

    @Override
    public Object f(Object obj, Object obj2) {
        x_2 scope = (x_2) obj;
        d5.d_2 continuation = (d5.d_2) obj2;
        return new CityListLoader(continuation).l(n_2.a);
    }

    @Override
    public final Object l(Object obj) {
        e5.a_2 suspended = e5.a_2.COROUTINE_SUSPENDED;
        a6.a_2.t(obj);
        BufferedSource source;
        try {
            InputStream stream = MakeupApp.getApp().getAssets().open("defaultAllCity.txt");
            y_2.g(stream, "open(...)");
            source = Okio.buffer(Okio.source(stream));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String json;
        try {
            // The whole asset is read into memory and decoded as UTF-8.
            json = source.readByteString().utf8();
        } catch (Throwable readError) {
            // close the source, then report the read failure
            try {
                c.c_2.d(source, readError);
                throw readError;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            c.c_2.d(source, null);
            List list = (List) GsonProvider.getGson().fromJson(json, new ProvinceTypeToken().getType());
            // The two lists run in parallel, so provinceNames[i] pairs with cityNames[i]. An empty
            // JSON array gives two empty lists.
            ArrayList provinceNames = new ArrayList<>(list.size());
            ArrayList cityNames = new ArrayList<>(list.size());
            for (Province province : (List<Province>) list) {
                City provinceName = province.getProvinceName();
                y_2.e(provinceName);
                provinceNames.add(provinceName);
                List<City> cityName = province.getCityName();
                y_2.e(cityName);
                cityNames.add(cityName);
            }
            return new a5.g_2<>(provinceNames, cityNames);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
