/*
 * Shows a four-digit PIN as a row of masked cells over an EditText whose text, cursor and
 * background are transparent. The EditText takes the keystrokes, and a TextWatcher copies each
 * character into the matching cell. Tapping the cells moves focus to the EditText. getPassWord
 * reads the EditText, which holds the real value; the cells only mirror it.
 */
package com.weltetia.mobile.view.gridPassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码输入框：一个隐藏的数字输入框，每个格子显示一位（以圆点显示）
 */
public class GridPasswordView extends FrameLayout {

    private static final int PASSWORD_LENGTH = 4;

    private final EditText mInput;
    private final TextView[] mCells = new TextView[PASSWORD_LENGTH];

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps input at PASSWORD_LENGTH characters, so the watcher never sees more characters than
        // there are cells.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInput.setCursorVisible(false);
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        // Added first, so the cell row added later is drawn above it and receives the taps.
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout cells = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, Color.GRAY);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            mCells[i] = new TextView(context);
            mCells[i].setGravity(Gravity.CENTER);
            mCells[i].setTextColor(Color.BLACK);
            mCells[i].setTextSize(24);
            mCells[i].setBackground(border);
            mCells[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Width 0 with weight 1 splits the row evenly: at 400px wide, each cell is 100px.
            cells.addView(mCells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        cells.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only focuses the hidden field; the cells hold no editable state of their own.
                mInput.requestFocus();
            }
        });
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites every cell on each change, so deleting also clears cells: after typing
                // 1 and 2 and deleting one, cell 0 shows 1 and cells 1 to 3 are empty.
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    mCells[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
            }
        });
    }

    public String getPassWord() {
        return mInput.getText().toString();
    }
}
