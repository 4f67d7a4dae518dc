/*
 * Static helpers of two kinds. Converters cast the untyped lists carried in a bundle back to typed
 * lists. Linear searches return the first position of a value in an int, String or colour array.
 */
package fr.braratec.watchfacelibrary.util;

import android.content.res.TypedArray;

import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Conversions of the lists carried in bundles, and lookups of a value's position in a choice
 * array. A lookup answers -1 when the value is not among the choices.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static ArrayList<Integer> getIntegerList(Object list) {
        ArrayList<Integer> integers = new ArrayList<>();
        // Each element is cast as it is copied, so an element of the wrong type throws
        // ClassCastException here.
        for (Object item : (ArrayList<?>) list) {
            integers.add((Integer) item);
        }
        return integers;
    }

    public static ArrayList<MainSettingsEnum> getMainSettingEnumList(Serializable list) {
        ArrayList<MainSettingsEnum> settings = new ArrayList<>();
        for (Object item : (ArrayList<?>) list) {
            settings.add((MainSettingsEnum) item);
        }
        return settings;
    }

    public static ArrayList<Object> getObjectList(Serializable list) {
        // A new list holding the same elements, so adding to or removing from it leaves the source
        // list unchanged.
        return new ArrayList<Object>((ArrayList<?>) list);
    }

    /**
     * Returns the first match, so searching {5,5} for 5 gives 0.
     */
    public static int retrieveIndex(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static int retrieveIndex(String[] array, String value) {
        // A null array answers -1. A null value never matches through equals, so it also gives -1.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int retrieveColorIndex(TypedArray colors, int color) {
        for (int i = 0; i < colors.length(); i++) {
            // Compares resolved colour ints, so when two entries hold the same colour the first
            // position is returned.
            if (colors.getColor(i, 0) == color) {
                return i;
            }
        }
        return -1;
    }
}
