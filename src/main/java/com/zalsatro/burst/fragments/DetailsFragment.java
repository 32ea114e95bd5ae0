/*
 * Collects name, mobile number and email, validates them when the next button is clicked, and
 * passes them to the NxtClickdListener only if all three pass.
 */
package com.zalsatro.burst.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsatro.burst.R;
import com.zalsatro.burst.interfaces.NxtClickdListener;
import com.zalsatro.burst.util.Const;

public class DetailsFragment extends Fragment {
    private NxtClickdListener listener;
    private EditText nameET, mobET, emailET;
    private View nxtBtn;
    private TextView errTV;

    /**
     * The listener is kept only in a field; an instance that the system re-creates takes its
     * activity as the listener in onAttach.
     */
    public static Fragment newInstance(NxtClickdListener listener) {
        DetailsFragment detailsFragment = new DetailsFragment();
        detailsFragment.listener = listener;
        return detailsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used only when newInstance gave no listener; the host activity must implement
        // NxtClickdListener or the cast throws ClassCastException.
        if (listener == null)
            listener = (NxtClickdListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        bindElement(view);
        return view;
    }

    //binding elements
    private void bindElement(View view) {
        nameET = (EditText) view.findViewById(R.id.bt_cashout_name_et);
        mobET = (EditText) view.findViewById(R.id.bt_cashout_mob_et);
        emailET = (EditText) view.findViewById(R.id.bt_cashout_email_et);
        nxtBtn = view.findViewById(R.id.bt_details_next_btn);
        errTV = (TextView) view.findViewById(R.id.bt_details_err_tv);

        // Validation runs only on this click; nothing is checked while the user types.
        nxtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValues();
            }
        });
    }

    private void checkValues() {
        // Clears the previous attempt's message so that only the current check's result is shown.
        errTV.setText("");
        String name = nameET.getText().toString();
        String mobNo = mobET.getText().toString();
        String email = emailET.getText().toString();

        // The && chain checks name, then mobile, then email, and stops at the first failing
        // validator, so later fields are not checked in that attempt; each validator is handed
        // errTV.
        if (Const.validateName(errTV, name) && Const.validateMobNo(errTV, mobNo) && Const.validateEmail(errTV, email)) {
            listener.onNxtClicked(name, mobNo, email);
        }
    }
}
