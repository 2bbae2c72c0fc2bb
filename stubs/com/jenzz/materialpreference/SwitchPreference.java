// Stand-in for jenzz Android-MaterialPreference's SwitchPreference (not served here): the
// framework SwitchPreference, which already persists its checked state and works in a
// PreferenceFragment; callers use only framework members.
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context) {
        super(context);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
