/*
 * Profile screen that shows the supplier name and logo read from Pref, and offers logout and
 * contact actions. newInstance builds the fragment with an empty argument bundle. onCreateView
 * inflates the layout, applies the app fonts, then fills the views and attaches click handling in
 * initView. onClick routes taps by view id to logout, which clears the login flag and swaps the
 * host activity for the login screen, or to the contact screen.
 */
package com.obmebex.scanner.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.obmebex.scanner.R;
import com.obmebex.scanner.Utils.Utils;
import com.obmebex.scanner.home.ActivityContactUs;
import com.obmebex.scanner.login.ActivityLogin;
import com.obmebex.scanner.prefreancess.Pref;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Fetched when the fragment object is built, before any view exists. initView reads the
     * supplier name, type, user name and logo from it.
     */
    Pref pref = Pref.getInstance(getActivity());
    TextView supplierName,tvLoginBy;
    AppCompatImageView imageView;
    View mView;
    private TextView logout,contactUs,changePassword;


    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    private void logout() {
        // The login flag is saved as false first. The host activity is then finished and the login
        // screen started, so back navigation from login does not return to the profile.
        Pref.getInstance(getActivity()).setIsUserLogin(false);
        getActivity().finish();
        startActivity(new Intent(getActivity(), ActivityLogin.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_profile, container, false);
        Utils.overrideFonts(getActivity(), mView);
        initView();
        return mView;
    }

    private void initView() {
        imageView = mView.findViewById(R.id.logo);
        supplierName = mView.findViewById(R.id.txt_name);
        tvLoginBy = mView.findViewById(R.id.tv_login_by);
        logout = mView.findViewById(R.id.logout);
        contactUs = mView.findViewById(R.id.contact_us);
        changePassword = mView.findViewById(R.id.change_password);
        supplierName.setText(pref.getSupplierName());
        // The "Login By" line appears only for supplier type 1. Other types keep the visibility
        // set in the layout.
        if (pref.getSupplierType()==1){
            tvLoginBy.setVisibility(View.VISIBLE);
            tvLoginBy.setText("Login By - "+pref.getUserName());
        }
        // All three rows send their taps to this fragment's onClick, which switches on the view
        // id.
        logout.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        changePassword.setOnClickListener(this);

        // The bundled logo drawable is shown while loading and also if the supplier logo fails to
        // load.
        Picasso.get()
                .load(pref.getsupplierLogo())
                .placeholder(R.drawable.logo_rayna_b2b)
                .error(R.drawable.logo_rayna_b2b)
                .into(imageView);

    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.logout:
                logout();
                break;
            case R.id.contact_us:
                gotoContactUs();
                break;
        }
    }

    private void gotoContactUs() {
        startActivity(new Intent(getActivity(), ActivityContactUs.class));
    }
}
