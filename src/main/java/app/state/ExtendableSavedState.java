/*
 * View saved state that carries named Bundles alongside the parent's saved state, so extra pieces
 * stored by key survive parceling. The parcel layout is fixed: parent state, entry count, key
 * array, then Bundle array. writeToParcel and the parcel constructor must keep that order.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;
    /**
     * The ClassLoaderCreator form hands the system's class loader to the parent state; the plain
     * createFromParcel passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState>
                                                      CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel) {
                    return new ExtendableSavedState(parcel, null);
                }
        
                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
        
                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
                    return new ExtendableSavedState(parcel, loader);
                }
            };

    public ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // The count comes first because readStringArray and readTypedArray fill arrays that must
        // already have that length.
        int readInt = parcel.readInt();
        String[] keys = new String[readInt];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[readInt];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(readInt);
        // Keys and bundles are paired by index: for a count of 2, keys[0] maps to bundles[0] and
        // keys[1] to bundles[1].
        for (int i = 0; i < readInt; ++i) {
            this.states.put(keys[i], bundles[i]);
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(getSuperState(), flags);
        // size() is the map's entry count. It is written before the arrays so the reader can size
        // them.
        int size = this.states.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        // keyAt and valueAt walk the map by the same index, so both arrays keep matching order.
        for (int i = 0; i < size; ++i) {
            keys[i] = this.states.keyAt(i);
            bundles[i] = this.states.valueAt(i);
        }

        parcel.writeStringArray(keys);
        // Written after the keys, matching the reader, which reads the key array before the Bundle
        // array.
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        // Starts empty, and callers add Bundles to states before the state is written.
        this.states = new SimpleArrayMap<>();
    }

    public String toString() {
        // Yields text such as ExtendableSavedState{1a2b3c states={...}}, where the hex part is the
        // identity hash.
        return new StringBuilder("ExtendableSavedState{").append(Integer.toHexString(System.identityHashCode(this)))
                .append(" states=").append(this.states).append("}").toString();
    }
}
