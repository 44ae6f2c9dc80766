/*
 * Clears a TextInputLayout's end icon by removing its click listener, drawable and content
 * description, as an EndIconHandler subclass.
 */
package app.textfield;

import com.google.android.material.textfield.TextInputLayout;

public class EndIconResetDelegate extends EndIconHandler {
    public EndIconResetDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void clearEndIcon() {
        this.textInputLayout.setEndIconOnClickListener(null);
        this.textInputLayout.setEndIconDrawable(null);
        this.textInputLayout.setEndIconContentDescription(null);
    }
}
