/*
 * Finds a view by id and casts it to the caller's expected type, so a wrong type fails with
 * ClassCastException at the assignment.
 */
package com.weltetia.mobile.util;

import android.app.Activity;
import android.view.View;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <E extends View> E findViewById(Activity activity, int id) {
        return (E) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <E extends View> E findViewById(View view, int id) {
        return (E) view.findViewById(id);
    }
}
