/*
 * Shows the escrow account screen and, in initView, registers this activity as the click listener
 * for the two FunctionItem rows fi_wx and fi_qq.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.R;

public class EscrowAccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escrow_account);

    }

    @Override
    protected void initView() {
        FunctionItem fiWx = $(R.id.fi_wx);
        FunctionItem fiQq = $(R.id.fi_qq);

        fiWx.setOnClickListener(this);
        fiQq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
