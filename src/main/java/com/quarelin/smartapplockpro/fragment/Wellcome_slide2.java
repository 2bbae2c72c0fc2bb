package com.quarelin.smartapplockpro.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarelin.smartapplockpro.R;

import io.github.dreierf.materialintroscreen.SlideFragment;

public class Wellcome_slide2 extends SlideFragment {
    public static Wellcome_slide2 newInstance() {
        return new Wellcome_slide2();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean canMoveFurther() {
        // Settings.canDrawOverlays exists only from API 23, as the TargetApi annotation marks. It
        // reads live state, so returning from settings with the grant is enough.
        return Settings.canDrawOverlays(getActivity());
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant Overlay permission to move further";
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wellcome_slide2, container, false);
        Button btnGrant = (Button) view.findViewById(R.id.btn_overlay);

        btnGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens only on API 23 or later while the permission is still missing;
                // otherwise the tap does nothing.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getActivity())) {
                        // The package: URI points the settings screen at this app's own entry.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public int backgroundColor() {
        return R.color.bg_screen2;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }
}
