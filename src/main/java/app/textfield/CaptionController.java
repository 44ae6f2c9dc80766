/*
 * Manages the caption row under a TextInputLayout, where caption 0 means none, 1 the error text
 * and 2 the helper text. Caption views go into a horizontal LinearLayout that is created on first
 * use, and indexes 0 and 1 go into a weighted FrameLayout inside that row. shownCaption is the
 * caption on screen and targetCaption the one last requested. switchCaption moves from one to the
 * other, either fading and sliding views or swapping visibility at once, and then asks the layout
 * to refresh its background, label and box state.
 */
package app.textfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.animation.AnimatorSetCompat;

import app.typography.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class CaptionController {

    public LinearLayout captionLayout;

    /**
     * Number of caption views added so far. When removals bring it to 0, the whole row is hidden.
     */
    public int captionCount;

    public FrameLayout captionFrame;

    /**
     * The running switch animation, or null. It is cleared when the set ends.
     */
    public Animator captionAnimator;

    /**
     * The caption currently on screen. It is updated when an animation ends, or immediately when
     * the switch is not animated.
     */
    public int shownCaption;

    /**
     * The requested caption. It can differ from shownCaption while an animation is still running.
     */
    public int targetCaption;

    public CharSequence errorText;

    public boolean errorEnabled;

    public TextView errorView;

    public CharSequence errorDescription;

    public int errorAppearance;

    public ColorStateList errorColors;

    public CharSequence helperText;

    public boolean helperEnabled;

    public TextView helperView;

    public int helperAppearance;

    public ColorStateList helperColors;

    public Typeface captionTypeface;

    public final Context context;

    public final TextInputLayout textInputLayout;

    /**
     * Distance in pixels read from a Material dimen. The incoming caption starts this far above
     * its rest position and slides down to it.
     */
    public final float captionOffset;

    public CaptionController(TextInputLayout textInputLayout) {
        this.context = textInputLayout.getContext();
        this.textInputLayout = textInputLayout;
        this.captionOffset = (float) this.context.getResources().getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
    }

    public void cancelAnimator() {
        Animator animator = this.captionAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    public boolean isErrorShown() {
        // Reports the requested state rather than the one on screen. It can be true while the
        // error is still fading in, but only if the error view exists and the error text is
        // non-empty.
        return this.targetCaption == 1 && this.errorView != null && !TextUtils.isEmpty(this.errorText);
    }

    public int getErrorTextColor() {
        TextView textView = this.errorView;
        return textView != null ? textView.getCurrentTextColor() : -1;
    }

    public void clearError() {
        this.errorText = null;
        // Cancelling a running set fires its end listener at once, which moves shownCaption to the
        // previous target before the new target is chosen.
        cancelAnimator();
        if (this.shownCaption == 1) {
            // The target falls back only while the error is on screen. It becomes helper (2) if
            // helper is enabled and has text, and none (0) otherwise. If the error is not on
            // screen, targetCaption is left as it is.
            this.targetCaption = (!this.helperEnabled || TextUtils.isEmpty(this.helperText)) ? 0 : 2;
        }
        // Because null is passed as the new text, shouldAnimate also returns true whenever the
        // error view's text is non-null, provided the layout is laid out and enabled.
        switchCaption(this.shownCaption, this.targetCaption, shouldAnimate(this.errorView, null));
    }

    public final void switchCaption(final int captionFrom, final int captionTo, boolean animate) {
        // Equal captions return at once, which also skips the layout refresh at the end.
        if (captionFrom == captionTo) {
            return;
        }
        if (animate) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The set is stored before it starts so that cancelAnimator can stop it.
            this.captionAnimator = animatorSet;
            ArrayList<Animator> animators = new ArrayList<>();
            // The helper and error animators are collected into one list and played together. A
            // view that is null or disabled adds no animators.
            addCaptionAnimators(animators, this.helperEnabled, this.helperView, 2, captionFrom, captionTo);
            addCaptionAnimators(animators, this.errorEnabled, this.errorView, 1, captionFrom, captionTo);
            AnimatorSetCompat.playTogether(animatorSet, animators);
            final TextView hidingView = captionViewFor(captionFrom);
            final TextView showingView = captionViewFor(captionTo);
            // The incoming view becomes visible (0) when the set starts. The outgoing view is made
            // invisible (4) only when the set ends, and the error text is cleared at that point
            // when leaving caption 1.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    CaptionController.this.shownCaption = captionTo;
                    CaptionController.this.captionAnimator = null;
                    if (hidingView != null) {
                        hidingView.setVisibility(4);
                        if (captionFrom == 1) {
                            TextView currentErrorView = CaptionController.this.errorView;
                            if (currentErrorView != null) {
                                currentErrorView.setText(null);
                            }
                        }
                    }
                    if (showingView != null) {
                        showingView.setTranslationY(0.0f);
                        showingView.setAlpha(1.0f);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    if (showingView != null) {
                        showingView.setVisibility(0);
                    }
                }
            });
            animatorSet.start();
        } else if (captionFrom != captionTo) {
            if (captionTo != 0) {
                TextView textView = captionViewFor(captionTo);
                if (textView != null) {
                    textView.setVisibility(0);
                    textView.setAlpha(1.0f);
                }
            }
            if (captionFrom != 0) {
                TextView textView = captionViewFor(captionFrom);
                if (textView != null) {
                    textView.setVisibility(4);
                    if (captionFrom == 1) {
                        textView.setText(null);
                    }
                }
            }
            this.shownCaption = captionTo;
        }
        // These refreshes run on both paths as soon as the switch begins. On the animated path,
        // shownCaption still holds the old value while they run.
        this.textInputLayout.updateEditTextBackground();
        this.textInputLayout.updateLabelState(animate, false);
        this.textInputLayout.updateTextInputBoxState();
    }

    public final int paddingFor(boolean largeFontScale, int dimenId, int defaultPadding) {
        // Under a large font scale the given dimen resource is used. Otherwise the caller's
        // default value is returned unchanged.
        return largeFontScale ? this.context.getResources().getDimensionPixelSize(dimenId) : defaultPadding;
    }

    // Caption states: 0 none, 1 error, 2 helper text
    public final TextView captionViewFor(int caption) {
        // Any value other than 1 or 2, including 0, yields null, and callers then have no view to
        // show or hide.
        if (caption == 1) {
            return this.errorView;
        }
        if (caption != 2) {
            return null;
        }
        return this.helperView;
    }

    public final void addCaptionAnimators(List<Animator> list, boolean enabled, TextView textView, int caption, int captionFrom, int captionTo) {
        if (textView != null && enabled) {
            if (caption == captionTo || caption == captionFrom) {
                // Only the views for the source and target captions animate. The target fades to 1
                // and the source to 0 over 167 ms; for example, switching from 1 to 2 fades the
                // error out and the helper in.
                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(textView, View.ALPHA, new float[]{captionTo == caption ? 1.0f : 0.0f});
                fadeAnimator.setDuration(167);
                fadeAnimator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
                list.add(fadeAnimator);
                if (captionTo == caption) {
                    // Only the incoming view also slides, from captionOffset above down to rest
                    // over 217 ms, so the slide ends after the 167 ms fade.
                    ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, new float[]{-this.captionOffset, 0.0f});
                    slideAnimator.setDuration(217);
                    slideAnimator.setInterpolator(AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
                    list.add(slideAnimator);
                }
            }
        }
    }

    public void removeCaptionView(TextView textView, int index) {
        LinearLayout linearLayout = this.captionLayout;
        if (linearLayout == null) {
            return;
        }
        FrameLayout frameLayout;
        // Indexes 0 and 1 live in captionFrame when it exists, and other indexes sit directly in
        // captionLayout, which matches where addCaptionView put them.
        if ((index == 0 || index == 1) && (frameLayout = this.captionFrame) != null) {
            frameLayout.removeView(textView);
        } else {
            linearLayout.removeView(textView);
        }
        // The count drops even if the view was not a child, so each removal must pair with an
        // earlier add. At 0 the whole row becomes GONE (8).
        int count = --this.captionCount;
        ViewGroup viewGroup = this.captionLayout;
        if (count == 0) {
            viewGroup.setVisibility(8);
        }
    }

    public void addCaptionView(TextView textView, int index) {
        // The row and frame are created on the first add. The row is added to the TextInputLayout
        // with match-parent width (-1) and wrap-content height (-2). The frame gets width 0 and
        // weight 1, so it fills whatever space the other captions leave.
        if (this.captionLayout == null && this.captionFrame == null) {
            this.captionLayout = new LinearLayout(this.context);
            this.captionLayout.setOrientation(0);
            this.textInputLayout.addView(this.captionLayout, -1, -2);
            this.captionFrame = new FrameLayout(this.context);
            this.captionLayout.addView(this.captionFrame, new LinearLayout.LayoutParams(0, -2, 1.0f));
            // Padding is applied here only if the edit text already exists. Otherwise
            // updateIndicatorPadding has to be called once the edit text is set.
            if (this.textInputLayout.getEditText() != null) {
                updateIndicatorPadding();
            }
        }
        if (index == 0 || index == 1) {
            this.captionFrame.setVisibility(0);
            this.captionFrame.addView(textView);
        } else {
            this.captionLayout.addView(textView, new LinearLayout.LayoutParams(-2, -2));
        }
        this.captionLayout.setVisibility(0);
        this.captionCount++;
    }

    public void updateIndicatorPadding() {
        if (this.captionLayout != null && this.textInputLayout.getEditText() != null) {
            View editText = this.textInputLayout.getEditText();
            boolean isLargeFontScale = ResourceHelper.isLargeFontScale(this.context);
            View linearLayout = this.captionLayout;
            // Start and end padding copy the edit text's own padding, except under a large font
            // scale, where fixed dimens are used instead. Bottom padding is always 0.
            linearLayout.setPaddingRelative(paddingFor(isLargeFontScale, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingStart()), paddingFor(isLargeFontScale, R.dimen.material_helper_text_font_1_3_padding_top, this.context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top)), paddingFor(isLargeFontScale, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingEnd()), 0);
        }
    }

    public final boolean shouldAnimate(TextView textView, CharSequence charSequence) {
        View layout = this.textInputLayout;
        // Animation needs a laid-out, enabled layout and an actual change: a target that differs
        // from the shown caption, no view, or view text that differs from the new text.
        return layout.isLaidOut() && this.textInputLayout.isEnabled() && (this.targetCaption != this.shownCaption || textView == null || !TextUtils.equals(textView.getText(), charSequence));
    }
}
