package com.quarelin.smartapplockpro.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.helper.LockHelper;

import io.github.dreierf.materialintroscreen.SlideFragment;

public class Wellcome_slide3 extends SlideFragment {
    public static Wellcome_slide3 newInstance() {
        return new Wellcome_slide3();
    }

    @Override
    public boolean canMoveFurther() {
        // Returns the helper's answer as is: false keeps the user on this slide and triggers the
        // error message below.
        if (!LockHelper.isStatAccessPermissionSet(getActivity()))
            return false;
        return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant usage access permission to move further";
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wellcome_slide3, container, false);
        Button btnGrant = (Button) view.findViewById(R.id.btn_noti);

        btnGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the general usage-access screen without a package URI, so the user must
                // find this app in the list.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int backgroundColor() {
        return R.color.bg_screen3;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }
}
