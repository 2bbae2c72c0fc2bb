// Stand-in for ybq's ParallaxViewPager (not served here): an androidx ViewPager without the
// parallax page transition; callers use only ViewPager members.
package cn.yangbingqiang.android.parallaxviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ParallaxViewPager extends ViewPager {

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
