/*
 * Shows a cash-out screen where the user picks one payout option from eight checkable rows and
 * types a wallet ID, then hands both to the NxtClickdListener. bindElements finds the views and
 * routes every click to onClick. setViews hides rows whose code is absent from the wallet list of
 * BTApplication.thresDS. setChecked keeps exactly one row checked and records its code in method,
 * and submitClicked forwards the selection. Row codes run 1 to 8 in field order, except that
 * freechgrLL uses 4 and mobiLL uses 3.
 */
package com.zalsatro.burst.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalsatro.burst.BTApplication;
import com.zalsatro.burst.R;
import com.zalsatro.burst.interfaces.NxtClickdListener;
import com.zalsatro.burst.wrappers.CheckableLinearLayout;

import java.util.List;

public class CashoutFragment extends Fragment implements View.OnClickListener {
    private CheckableLinearLayout bhimLL, paytmLL, freechgrLL, mobiLL, phonePeLL, payULL, paypalLL, whatsppLL;
    private View sbmtBtn;
    private EditText walletIdET;
    private NxtClickdListener listener;
    /**
     * Code of the chosen row; 0 means none chosen, which blocks submission.
     */
    private int method = 0;

    /**
     * The listener lives only in a field, not in the arguments bundle; an instance that the system
     * re-creates takes its activity as the listener in onAttach.
     */
    public static CashoutFragment newInstance(NxtClickdListener listener) {
        CashoutFragment cashoutFragment = new CashoutFragment();
        cashoutFragment.listener = listener;
        return cashoutFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only when newInstance supplied no listener; the host activity must then implement
        // NxtClickdListener or the cast throws ClassCastException.
        if (listener == null)
            listener = (NxtClickdListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashout, container, false);
        bindElements(view);
        // Must follow bindElements, since setViews reads the row fields it assigns.
        setViews(view);
        return view;
    }

    private void setViews(View view) {
        // With no thresDS, every row keeps the visibility set in the layout.
        if(BTApplication.thresDS != null){
            List<Integer> list = BTApplication.thresDS.getWallets();
            // A row is shown only if getWallets contains its code; the same codes drive onClick
            // and setChecked.
            bhimLL.setVisibility(list.contains(1) ? View.VISIBLE : View.GONE);
            paytmLL.setVisibility(list.contains(2) ? View.VISIBLE : View.GONE);
            freechgrLL.setVisibility(list.contains(4) ? View.VISIBLE : View.GONE);
            mobiLL.setVisibility(list.contains(3) ? View.VISIBLE : View.GONE);
            phonePeLL.setVisibility(list.contains(5) ? View.VISIBLE : View.GONE);
            payULL.setVisibility(list.contains(6) ? View.VISIBLE : View.GONE);
            paypalLL.setVisibility(list.contains(7) ? View.VISIBLE : View.GONE);
            whatsppLL.setVisibility(list.contains(8) ? View.VISIBLE : View.GONE);
        }
    }

    //binding elements
    private void bindElements(View view) {
        bhimLL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_bhim);
        paytmLL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_paytm);
        freechgrLL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_freecharge);
        mobiLL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_mobikwik);
        phonePeLL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_phone_pe);
        payULL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_pay_u);
        paypalLL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_paypal);
        whatsppLL = (CheckableLinearLayout) view.findViewById(R.id.bt_chs_cashout_whatsapp);
        sbmtBtn = view.findViewById(R.id.bt_cashout_sbmt_btn);
        walletIdET = (EditText) view.findViewById(R.id.bt_chs_cashout_wallet_id_et);

        //setting listener
        bhimLL.setOnClickListener(this);
        paytmLL.setOnClickListener(this);
        freechgrLL.setOnClickListener(this);
        mobiLL.setOnClickListener(this);
        phonePeLL.setOnClickListener(this);
        payULL.setOnClickListener(this);
        paypalLL.setOnClickListener(this);
        whatsppLL.setOnClickListener(this);
        // The submit button shares onClick with the rows and is told apart by its view ID.
        sbmtBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row click records that row's code via setChecked; clicking the already chosen row
        // leaves the selection unchanged.
        switch (view.getId()) {
            case R.id.bt_chs_cashout_bhim:
                setChecked(1);
                break;

            case R.id.bt_chs_cashout_paytm:
                setChecked(2);
                break;

            case R.id.bt_chs_cashout_freecharge:
                setChecked(4);
                break;

            case R.id.bt_chs_cashout_mobikwik:
                setChecked(3);
                break;

            case R.id.bt_chs_cashout_phone_pe:
                setChecked(5);
                break;

            case R.id.bt_chs_cashout_pay_u:
                setChecked(6);
                break;

            case R.id.bt_chs_cashout_paypal:
                setChecked(7);
                break;

            case R.id.bt_chs_cashout_whatsapp:
                setChecked(8);
                break;

            case R.id.bt_cashout_sbmt_btn:
                submitClicked();
                break;
        }
    }

    private void submitClicked() {
        String walletId = walletIdET.getText().toString();
        // Does nothing when the wallet ID is empty or no row was chosen; the text is passed as
        // typed, without trimming.
        if (!TextUtils.isEmpty(walletId) && method > 0) {
            listener.onSbmtClicked(walletId, method);
        }
    }

    private void setChecked(int type) {
        // Every row is updated, so choosing a new row unchecks the previous one; e.g. type 3
        // checks only mobiLL.
        method = type;
        bhimLL.setChecked(type == 1);
        paytmLL.setChecked(type == 2);
        freechgrLL.setChecked(type == 4);
        mobiLL.setChecked(type == 3);
        phonePeLL.setChecked(type == 5);
        payULL.setChecked(type == 6);
        paypalLL.setChecked(type == 7);
        whatsppLL.setChecked(type == 8);
    }
}
