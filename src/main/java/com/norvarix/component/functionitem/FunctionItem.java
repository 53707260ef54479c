/*
 * A settings-style row built as a compound view. The constructors inflate layout_function_item
 * into this ConstraintLayout and copy styled attributes into fields; initView then finds the child
 * views and applies those fields to them. Every row has an icon and a title. A bottom summary, an
 * on/off image button and an end summary with an optional trailing drawable are optional parts,
 * each hidden unless its visibility attribute shows it. After initView, the public methods read
 * and change the title, the end summary and the switch directly on the child views.
 */
package com.norvarix.component.functionitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class FunctionItem extends ConstraintLayout {

    // Common
    private int mIvIconSrc;
    private int mIvIconLength; // width, height
    private int mIvIconBackground;
    private int mIvIconPaddingEnd;
    private int mIvIconPaddingStart;
    /**
     * Visibility fields hold View constants such as VISIBLE, INVISIBLE or GONE. They are read with
     * getInt and passed straight to setVisibility, so the attribute values must match those
     * constants.
     */
    private int mIvIconVisibility = View.GONE;
    private int mLlTitleParentPaddingStart;
    private int mLlTitleParentPaddingEnd;
    private int mLlParentExceptIconBackground;
    private int mLlParentExceptIconMarginStart;
    private int mLlParentExceptIconMarginEnd;
    private int mLlParentExceptIconPaddingEnd;
    private String mTvTitleString;
    /**
     * Color fields in this class hold color resource ids, not color ints; initView resolves them
     * with getResources().getColor.
     */
    private int mTvTitleColor = R.color.text_dark_gray;
    private float mTvTitleSize;

    // Level One
    private String mTvSummaryBottomString;
    private int mTvSummaryBottomColor = R.color.text_gray;
    private float mTvSummaryBottomSize;
    private int mTvSummaryBottomMarginTop;
    private int mTvSummaryBottomVisibility = View.GONE;

    //Level Two
    private int mIbSwitchBg = R.drawable.ic_switch_button;
    private int mIbSwitchSelected;
    private int mIbSwitchVisibility = View.GONE;

    //Level Three
    private String mTvSummaryEndString;
    private int mTvSummaryEndColor = R.color.text_gray;
    private float mTvSummaryEndSize;
    /**
     * Drawable resource id; 0 means none, and initView then clears the compound drawables.
     */
    private int mTvSummaryEndDrawableEnd;
    private int mTvSummaryEndDrawablePadding;
    private int mTvSummaryEndVisibility = View.GONE;


    // View 1
    private ImageView mIvIcon;
    /**
     * Child views are found by id in initView and stay null until it runs.
     */
    private View mVTextParent;
    private View mVExceptIcon;
    private TextView mTvTitle;
    private TextView mTvSummaryBottom;
    private ImageButton mIbSwitch;

    // View 2
    private TextView mTvSummaryEnd;


    public FunctionItem(Context context) {
        super(context);
        init(context, null, 0);
        // Built in code, not inflated: onFinishInflate never runs, so the views are set up here.
        initView();
    }

    public FunctionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FunctionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Finds a child by id and casts it to whatever type the caller assigns it to. The cast is
     * unchecked, so a wrong type surfaces as a ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <E extends View> E $(int id) {
        return (E) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E $(View root, int id) {
        return (E) root.findViewById(id);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing true attaches the inflated views to this row, which is where initView later
        // finds them by id.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_function_item, this, true);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FunctionItem, defStyleAttr, 0);

        // Common
        mIvIconSrc = typedArray.getResourceId(R.styleable.FunctionItem_iv_icon_src, mIvIconSrc);
        mIvIconLength = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_iv_icon_length, mIvIconLength);
        mIvIconBackground = typedArray.getResourceId(R.styleable.FunctionItem_iv_icon_background, mIvIconBackground);
        mIvIconPaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_iv_icon_padding_end, mIvIconPaddingEnd);
        mIvIconPaddingStart = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_iv_icon_padding_start, mIvIconPaddingStart);
        mIvIconVisibility = typedArray.getInt(R.styleable.FunctionItem_iv_icon_visiblity, mIvIconVisibility);
        mLlTitleParentPaddingStart = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_ll_text_parent_padding_start, mLlTitleParentPaddingStart);
        mLlTitleParentPaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_ll_text_parent_padding_end, mLlTitleParentPaddingEnd);
        mLlParentExceptIconBackground = typedArray.getResourceId(R.styleable.FunctionItem_ll_parent_except_icon_background, mLlParentExceptIconBackground);
        mLlParentExceptIconMarginStart = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_ll_parent_except_icon_margin_start, mLlParentExceptIconMarginStart);
        mLlParentExceptIconMarginEnd = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_ll_parent_except_icon_margin_end, mLlParentExceptIconMarginEnd);
        mLlParentExceptIconPaddingEnd = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_ll_parent_except_icon_padding_end, mLlParentExceptIconPaddingEnd);
        // Null when the attribute is absent; setText in initView then shows empty text.
        mTvTitleString = typedArray.getString(R.styleable.FunctionItem_tv_title_string);
        mTvTitleColor = typedArray.getResourceId(R.styleable.FunctionItem_tv_title_color, mTvTitleColor);
        // getDimension keeps the fractional pixel value, which initView applies with the pixel
        // unit.
        mTvTitleSize = typedArray.getDimension(R.styleable.FunctionItem_tv_title_size, mTvTitleSize);


        // Level One
        mTvSummaryBottomString = typedArray.getString(R.styleable.FunctionItem_tv_summary_bottom_string);
        mTvSummaryBottomColor = typedArray.getResourceId(R.styleable.FunctionItem_tv_summary_bottom_color, mTvSummaryBottomColor);
        mTvSummaryBottomSize = typedArray.getDimension(R.styleable.FunctionItem_tv_summary_bottom_size, mTvSummaryBottomSize);
        mTvSummaryBottomMarginTop = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_tv_summary_bottom_marginTop, mTvSummaryBottomMarginTop);
        mTvSummaryBottomVisibility = typedArray.getInt(R.styleable.FunctionItem_tv_summary_bottom_visiblity, mTvSummaryBottomVisibility);

        //Level Two
        mIbSwitchBg = typedArray.getResourceId(R.styleable.FunctionItem_ib_switch_src, mIbSwitchBg);
        mIbSwitchSelected = typedArray.getResourceId(R.styleable.FunctionItem_ib_switch_selected, mIbSwitchSelected);
        mIbSwitchVisibility = typedArray.getInt(R.styleable.FunctionItem_ib_switch_visiblity, mIbSwitchVisibility);

        //Level Three
        mTvSummaryEndString = typedArray.getString(R.styleable.FunctionItem_tv_summary_end_string);
        mTvSummaryEndColor = typedArray.getResourceId(R.styleable.FunctionItem_tv_summary_end_color, mTvSummaryEndColor);
        mTvSummaryEndSize = typedArray.getDimension(R.styleable.FunctionItem_tv_summary_end_size, mTvSummaryEndSize);
        mTvSummaryEndDrawableEnd = typedArray.getResourceId(R.styleable.FunctionItem_tv_summary_end_drawableEnd, mTvSummaryEndDrawableEnd);
        mTvSummaryEndDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.FunctionItem_tv_summary_end_drawablePadding, mTvSummaryEndDrawablePadding);
        mTvSummaryEndVisibility = typedArray.getInt(R.styleable.FunctionItem_tv_summary_end_visiblity, mTvSummaryEndVisibility);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here (or by the context-only constructor for an item built in code),
        // so the public setters below work only after that.
        initView();
    }

    private void initView() {
        // Each id must exist in layout_function_item, since every field found here is used right
        // away below.
        mIvIcon = $(R.id.iv_icon);
        mVTextParent = $(R.id.ll_text_parent);
        mVExceptIcon = $(R.id.ll_bg_except_icon);
        mTvTitle = $(R.id.tv_title);
        mTvSummaryBottom = $(R.id.tv_summary_bottom_text);
        mTvSummaryEnd = $(R.id.tv_summary_end_text);
        mIbSwitch = $(R.id.ib_switch);

        // Common
        mIvIcon.setImageResource(mIvIconSrc);
        // 0 means the attribute was not set, so the icon keeps its size from the layout. Otherwise
        // the icon becomes a square, for example 48 px wide and 48 px high.
        if (mIvIconLength != 0) {
            mIvIcon.getLayoutParams().width = mIvIconLength;
            mIvIcon.getLayoutParams().height = mIvIconLength;
        }
        mIvIcon.setBackgroundResource(mIvIconBackground);
        // Only start and end padding come from attributes; top and bottom are set to 0.
        mIvIcon.setPaddingRelative(mIvIconPaddingStart, 0, mIvIconPaddingEnd, 0);
        mIvIcon.setVisibility(mIvIconVisibility);
        mVTextParent.setPaddingRelative(mLlTitleParentPaddingStart, 0, mLlTitleParentPaddingEnd, 0);
        mVExceptIcon.setBackgroundResource(mLlParentExceptIconBackground);
        mVExceptIcon.setPaddingRelative(0, 0, mLlParentExceptIconPaddingEnd, 0);
        // Goes through setMargins, which changes nothing unless the view's layout params support
        // margins.
        setMargins(mVExceptIcon, mLlParentExceptIconMarginStart, 0, mLlParentExceptIconMarginEnd, 0);
        mTvTitle.setText(mTvTitleString);
        mTvTitle.setTextColor(getResources().getColor(mTvTitleColor));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvTitleSize);

        // Level One
        mTvSummaryBottom.setText(mTvSummaryBottomString);
        mTvSummaryBottom.setTextColor(getResources().getColor(mTvSummaryBottomColor));
        mTvSummaryBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvSummaryBottomSize);
        setMargins(mTvSummaryBottom, 0, mTvSummaryBottomMarginTop, 0, 0);
        mTvSummaryBottom.setVisibility(mTvSummaryBottomVisibility);

        // Level Three
        mTvSummaryEnd.setText(mTvSummaryEndString);
        mTvSummaryEnd.setTextColor(getResources().getColor(mTvSummaryEndColor));
        mTvSummaryEnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvSummaryEndSize);
        // With 0 all four compound drawables are cleared; otherwise the drawable goes on the right
        // side at its intrinsic size.
        if (mTvSummaryEndDrawableEnd == 0) {
            mTvSummaryEnd.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mTvSummaryEnd.setCompoundDrawablesWithIntrinsicBounds(0, 0, mTvSummaryEndDrawableEnd, 0);
        }
        mTvSummaryEnd.setCompoundDrawablePadding(mTvSummaryEndDrawablePadding);
        mTvSummaryEnd.setVisibility(mTvSummaryEndVisibility);

        // Level Two
        mIbSwitch.setImageResource(mIbSwitchBg);
        mIbSwitch.setVisibility(mIbSwitchVisibility);

        // Use tag to get FunctionItem
        mIbSwitch.setTag(this);
    }

    public void setTitleString(String text) {
        mTvTitle.setText(text);
    }

    public void setSummaryEndString(String text) {
        mTvSummaryEnd.setText(text);
    }

    public void setSwitchSelected(boolean isSelected) {
        // Only the selected state changes; no click listener is called.
        mIbSwitch.setSelected(isSelected);
    }

    public boolean isSwitchSelected() {
        return mIbSwitch.isSelected();
    }

    /**
     * @return the current select status after toggle
     */
    public boolean switchToggle() {
        // Reads the state back after flipping it, so a switch that was unselected returns true.
        mIbSwitch.setSelected(!mIbSwitch.isSelected());
        return mIbSwitch.isSelected();
    }

    public void setSwitchEnable(boolean isEnable) {
        // A disabled switch ignores clicks, so a listener set through setSwitchOnClickListener is
        // not called.
        mIbSwitch.setEnabled(isEnable);
    }

    public boolean isSwitchEnable() {
        return mIbSwitch.isEnabled();
    }

    public void setSwitchOnClickListener(OnClickListener onClickListener) {
        // The listener receives the switch itself, and that view's tag, set in initView, gives
        // back this row.
        mIbSwitch.setOnClickListener(onClickListener);
    }

    private void setMargins(View v, int l, int t, int r, int b) {
        // Layout params of other types have no margins, so the call is skipped without error.
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // requestLayout makes the new margins take effect in the next layout pass.
            v.requestLayout();
        }
    }
}
