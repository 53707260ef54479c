/*
 * Builds a licence plate from a province and city prefix, picked from two resource arrays, and a
 * typed remainder. It returns the plate through the activity result. onOptionsSelect writes the
 * chosen prefix into mTvArea, and OK joins it with the edit text. The result is sent only when the
 * edit view's own validation passes and the joined string matches regex_plate_no.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.norvarix.component.logineditview.LoginEditView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.dialog.PickerDialog;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.view.ToastUtil;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车牌号
 */
public class CarNumActivity extends BaseActivity
        implements View.OnClickListener, OnOptionsSelectListener {
    View mLlArea;
    TextView mTvArea;
    LoginEditView mEtCarNum;
    Button mBtOk;

    /**
     * Parallel to the picker's first column; the picker's options1 index is looked up here.
     */
    List<String> mProvinceList;
    /**
     * Second picker column, indexed by options2; it is independent of the chosen province.
     */
    List<String> mCityList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_num);
    }

    @Override
    protected void initView() {
        mLlArea = $(R.id.ll_area);
        mTvArea = (TextView) $(R.id.tv_area);
        mEtCarNum = (LoginEditView) $(R.id.et_num);
        mBtOk = (Button) $(R.id.bt_ok);

        mLlArea.setOnClickListener(this);
        mBtOk.setOnClickListener(this);

        // Arrays.asList wraps the resource arrays as fixed-size lists, which is enough because
        // they are only read.
        mProvinceList = Arrays.asList(getResources().getStringArray(R.array.car_province));
        mCityList = Arrays.asList(getResources().getStringArray(R.array.car_city));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Opens a two-column picker; the null third column leaves only province and city, and
            // the result arrives in onOptionsSelect.
            case R.id.ll_area:
                //选择省份地区
                PickerDialog.showCustomDialog(this,
                        getText(R.string.dialog_title_car_num_area).toString(),
                        mProvinceList, mCityList, null, this);
                break;
            case R.id.bt_ok:
                // First checks the typed part on its own; a failure there shows a different
                // message from a failure of the full-plate check.
                if (mEtCarNum.validate()) {
                    // The prefix is whatever mTvArea shows, so if no area was picked it is the
                    // layout's initial text.
                    String carNum = mTvArea.getText() + mEtCarNum.getEditText();
                    if (isCarNum(carNum)) {
                        Intent intent = new Intent();
                        intent.putExtra(C.EXTRA_CAR_NUM, carNum);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showCustomLong(this, R.string.toast_car_numerr);
                    }
                } else {
                    ToastUtil.showCustomLong(this, R.string.toast_car_num_last_err);
                }
                break;
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Joins the two picked entries; e.g. indices 0 and 2 give province[0] + city[2].
        mTvArea.setText(mProvinceList.get(options1) + mCityList.get(options2));
    }

    /**
     * 车牌号是否正确
     */
    private boolean isCarNum(String carNum) {
        // The pattern is compiled from a string resource on every check, and matches() requires
        // the whole plate to match.
        Pattern pattern = Pattern.compile(getString(R.string.regex_plate_no));
        Matcher matcher = pattern.matcher(carNum);
        return matcher.matches();
    }
}
