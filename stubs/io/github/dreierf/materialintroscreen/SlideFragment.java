// Stand-in for io.github.dreierf:material-intro-screen (not served): a slide of MaterialIntroActivity.
package io.github.dreierf.materialintroscreen;

import androidx.fragment.app.Fragment;

/** A page of the intro; subclasses give its colours and say whether the user may go on from it. */
public class SlideFragment extends Fragment {

    /** Colour resource of the page background. */
    public int backgroundColor() {
        return android.R.color.background_dark;
    }

    /** Colour resource of the NEXT button. */
    public int buttonsColor() {
        return android.R.color.darker_gray;
    }

    public boolean canMoveFurther() {
        return true;
    }

    /** Shown when NEXT is pressed while canMoveFurther() is false. */
    public String cantMoveFurtherErrorMessage() {
        return "Please complete this step to move further";
    }
}
