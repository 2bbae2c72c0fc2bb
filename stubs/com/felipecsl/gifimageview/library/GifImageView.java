// Stand-in for felipecsl's GifImageView (not served here): the app uses it only as an ImageView
// target (Glide plays the GIF into it), so a plain AppCompatImageView is enough.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
