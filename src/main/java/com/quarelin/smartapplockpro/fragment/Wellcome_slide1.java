/*
 * Onboarding slide that keeps the intro screen from advancing until six runtime permissions are
 * all granted, and offers a button that requests them together. The intro library calls
 * canMoveFurther before advancing and shows cantMoveFurtherErrorMessage when it returns false. The
 * permission request is asynchronous, so the check just reads the current grant state on each
 * attempt to move on.
 */
package com.quarelin.smartapplockpro.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.quarelin.smartapplockpro.R;

import io.github.dreierf.materialintroscreen.SlideFragment;

public class Wellcome_slide1 extends SlideFragment {

    public static Wellcome_slide1 newInstance() {
        return new Wellcome_slide1();
    }

    @Override
    public boolean canMoveFurther() {
        // Any single permission still ungranted stops the slide. All six are checked on every
        // attempt, so granting five of six still returns false.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE) !=
                        PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {

            return false;


        }
        return true;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Allow permission to move further";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wellcome_slide1, container, false);
        Button btnGrant = (Button) view.findViewById(R.id.btn_grant);

        btnGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the same six permissions the check reads, in one system prompt. Request
                // code 7 goes to the hosting activity's result callback, not to this fragment.
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE},
                        7);
            }
        });
        return view;
    }

    @Override
    public int backgroundColor() {
        // Returns a colour resource id rather than a resolved colour value.
        return R.color.bg_screen1;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }
}
