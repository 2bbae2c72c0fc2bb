// Stand-in for io.github.dreierf:material-intro-screen (not served): an intro screen paging through slides.
package io.github.dreierf.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the slides added with addSlide in a ViewPager above a NEXT button (FINISH on the last
 * slide). NEXT, or a swipe forward, leaves a slide only when its canMoveFurther() is true, else
 * its cantMoveFurtherErrorMessage() is shown in a Toast. Going past the last slide, or having no
 * slide at all, calls onFinish().
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private static final String KEY_PAGER_ID = "materialintroscreen:pager_id";

    private final List<SlideFragment> mSlides = new ArrayList<>();
    private LinearLayout mRoot;
    private ViewPager mViewPager;
    private Button mNextButton;
    private SlidesAdapter mAdapter;
    private int mShownPosition;
    private boolean mMovingByButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        mViewPager = new ViewPager(this);
        // The same id after a re-creation lets the restored slide fragments find their container.
        int pagerId = savedInstanceState != null ? savedInstanceState.getInt(KEY_PAGER_ID, 0) : 0;
        mViewPager.setId(pagerId != 0 ? pagerId : View.generateViewId());
        mRoot.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout bar = new FrameLayout(this);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        bar.setPadding(padding, padding, padding, padding);
        mNextButton = new Button(this);
        mNextButton.setText("NEXT");
        mNextButton.setTextColor(Color.WHITE);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        bar.addView(mNextButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mRoot.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mRoot);

        mAdapter = new SlidesAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position > mShownPosition && !mMovingByButton) {
                    SlideFragment shown = mSlides.get(mShownPosition);
                    if (!shown.canMoveFurther()) {
                        showCantMoveFurther(shown);
                        mViewPager.setCurrentItem(mShownPosition, true);
                        return;
                    }
                }
                mShownPosition = position;
                updateSlideColours();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass adds its slides in onCreate; with none to show the intro is already done.
        if (mSlides.isEmpty()) {
            onFinish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGER_ID, mViewPager.getId());
    }

    public void addSlide(SlideFragment slideFragment) {
        mSlides.add(slideFragment);
        mAdapter.notifyDataSetChanged();
        updateSlideColours();
    }

    /** Called after the last slide is left with NEXT/FINISH, or when there is no slide. */
    public void onFinish() {
        finish();
    }

    private void onNextClicked() {
        if (mSlides.isEmpty()) {
            onFinish();
            return;
        }
        int position = mViewPager.getCurrentItem();
        SlideFragment slide = mSlides.get(position);
        if (!slide.canMoveFurther()) {
            showCantMoveFurther(slide);
            return;
        }
        if (position < mSlides.size() - 1) {
            mMovingByButton = true;
            mViewPager.setCurrentItem(position + 1, true);
            mMovingByButton = false;
        } else {
            onFinish();
        }
    }

    private void showCantMoveFurther(SlideFragment slide) {
        Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    private void updateSlideColours() {
        if (mSlides.isEmpty()) {
            return;
        }
        int position = Math.min(mViewPager.getCurrentItem(), mSlides.size() - 1);
        SlideFragment slide = mSlides.get(position);
        mRoot.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        mNextButton.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        mNextButton.setText(position == mSlides.size() - 1 ? "FINISH" : "NEXT");
    }

    private class SlidesAdapter extends FragmentPagerAdapter {

        SlidesAdapter() {
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mSlides.get(position);
        }

        @Override
        public int getCount() {
            return mSlides.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a re-creation the pager reuses the restored fragment: ask that one, not the new one.
            Object fragment = super.instantiateItem(container, position);
            mSlides.set(position, (SlideFragment) fragment);
            return fragment;
        }
    }
}
