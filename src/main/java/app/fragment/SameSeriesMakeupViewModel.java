/*
 * Holds two initially empty LiveData values: a list of same-series makeups, and a Triple of two
 * integers and a BeautyConfig, the shape BrandSeriesResultListener.onChanged casts.
 */
package app.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.beauty.BeautyConfig;

import com.jalsario.business.edit.dao.SameSeriesMakeup;

import kotlin.Triple;

import java.util.List;

public final class SameSeriesMakeupViewModel extends ViewModel {
    public final MutableLiveData<Triple<Integer, Integer, BeautyConfig>> renderSizeData = new MutableLiveData<>();
    public final MutableLiveData<List<SameSeriesMakeup>> sameSeriesMakeupsData = new MutableLiveData<>();
}
