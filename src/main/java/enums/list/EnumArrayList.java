/*
 * Exposes a fixed array of enum constants as a read-only Kotlin list that also serves as
 * EnumEntries. Lookups use the element's ordinal as the array index instead of scanning.
 */
package enums.list;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;

import java.io.Serializable;

public final class EnumArrayList<T extends Enum<T>> extends AbstractList<T> implements EnumEntries<T>, Serializable {
    public final T[] entries;

    public EnumArrayList(T[] entries) {
        this.entries = entries;
    }

    @Override
    public int getSize() {
        return entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        // Example: for an element with ordinal 3, only entries[3] is compared by identity. A
        // constant of another enum with the same ordinal fails that check, and an ordinal outside
        // the array gives false.
        if (!(element instanceof Enum)) return false;
        Enum<?> enumElement = (Enum<?>) element;
        int ordinal = enumElement.ordinal();
        Enum<?> enumOrNull = ordinal >= 0 && ordinal <= ArraysKt.getLastIndex(entries) ? entries[ordinal] : null;
        return enumOrNull == enumElement;
    }

    @Override
    public T get(int index) {
        // Throws an index exception for any index outside 0 to size minus 1.
        Companion.checkElementIndex$kotlin_stdlib(index, entries.length);
        return entries[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) return -1;
        Enum<?> enumElement = (Enum<?>) element;
        int ordinal = enumElement.ordinal();
        Enum<?> enumOrNull = ordinal >= 0 && ordinal <= ArraysKt.getLastIndex(entries) ? entries[ordinal] : null;
        // The index returned is the ordinal, and only after entries[ordinal] is confirmed to be
        // this same constant.
        return enumOrNull == enumElement ? ordinal : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) return -1;
        // Delegates to indexOf, so it returns the same result.
        return indexOf(element);
    }
}
