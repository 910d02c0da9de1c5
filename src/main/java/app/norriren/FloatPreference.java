package app.norriren;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * A text preference stored as a float, since the code reads the manual coordinates with getFloat.
 */
public final class FloatPreference extends EditTextPreference {

    public FloatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean callChangeListener(Object newValue) {
        // A value that is not a number is refused.
        try {
            Float.parseFloat((String) newValue);
        } catch (NumberFormatException e) {
            return false;
        }
        return super.callChangeListener(newValue);
    }

    @Override
    protected boolean persistString(String value) {
        return persistFloat(Float.parseFloat(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return String.valueOf(getPersistedFloat(0.0f));
    }
}
