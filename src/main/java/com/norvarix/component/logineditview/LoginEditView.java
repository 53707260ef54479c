/*
 * A compound text-input control: a RelativeLayout that inflates layout_edit_view into itself and
 * reads its styled attributes into fields. It then applies those fields to a leading icon, an
 * EditText, a password-visibility toggle and a clear button. The constructors call init to read
 * attributes, and initView later finds the children and applies the values. After that, the public
 * setters, validate and onClick work on the EditText directly. mEtInputType is shared by initView,
 * setEtInputType, onClick and getEyeBg; it holds an INPUT_MY_TYPE constant that getInputType turns
 * into Android InputType flags.
 */
package com.norvarix.component.logineditview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.regex.Pattern;

/**
 * <p> 自定义密码输入框控件 </p>
 */

public class LoginEditView extends RelativeLayout implements View.OnClickListener {


    /**
     * Child views found by initView. They stay null until it has run, so every public setter,
     * getEditText, validate and onClick need inflation (or the context-only constructor) to have
     * finished first.
     */
    private EditText mEtInput;
    private ImageButton mIbBButtonClear;
    private ImageButton mIbButtonEye;
    /**
     * Held as a plain View because only its background is ever set, from mLlEditEyeClearBgId.
     */
    private View mLlEditEyeClear;
    private ImageButton mIbIcon;

    /**整个控件背景图-id*/
    private int mLlEditEyeClearBgId;
    /**密码图标-id*/
    private int mIbIconId;
    /**
     * Shared padding for the icon: initView gives it to each side whose own padding is 0. For
     * example, padding 8px with paddingStart 4px gives start 4 and top, end and bottom 8. A side
     * set to 0 on its own therefore takes the shared value.
     */
    private int mIbIconPading;
    private int mIbIconPaddingStart;
    private int mIbIconPaddingEnd;
    private int mIbIconPaddingTop;
    private int mIbIconPaddingBottom;
    /**密码图标可见性*/
    private int mIbIconVisibility = View.GONE;
    /**密码可见按钮图标-id*/
    private int mIbButtonEyeId = R.drawable.svg_visibility;
    /**密码不可见按钮图标-id*/
    private int mIbButtonEyeOffId = R.drawable.svg_visibility_off;

    /**
     * Same fallback as the icon: each eye side that is 0 takes mIbButtonEyePadding in initView.
     */
    private int mIbButtonEyePadding;
    private int mIbButtonEyePaddingStart;
    private int mIbButtonEyePaddingEnd;
    private int mIbButtonEyePaddingTop;
    private int mIbButtonEyePaddingBottom;
    /**密码可见按钮图标可见性*/
     private int mIbButtonEyeVisibility = View.GONE;
    /**清除按钮-id*/
    private int mIbBButtonClearId;

    /**
     * Same fallback for the clear button: each side that is 0 takes mIbBButtonClearPadding.
     */
    private int mIbBButtonClearPadding;
    private int mIbBButtonClearPaddingStart;
    private int mIbBButtonClearPaddingEnd;
    private int mIbBButtonClearPaddingTop;
    private int mIbBButtonClearPaddingBottom;
    /**清除按钮图标可见性*/
    private int mIbBButtonClearVisibility = View.GONE;


    /***************
     * 整个EditText *
     ***************/
    private int mEtPadding;
    /**
     * Same fallback for the EditText: each side that is 0 takes mEtPadding in initView.
     */
    private int mEtPaddingStart;
    private int mEtPaddingEnd;
    private int mEtPaddingTop;
    private int mEtPaddingBottom;
    /**提示文本*/
    private String mEtHint;
    /**提示文本颜色*/
    private int mEtHintColor = R.color.text_edit_hint;
    /**文本内容*/
    private String mEtText;
    /**文本颜色*/
    private int mEtTextColor = R.color.text_edit_text;
    /**文本字体大小*/
    private int mEtTextSize;
    /**背景图*/
    private int mEtBackgroundId;
    /**输入类型：NULL,TEXT,PHONE,PASSWORD,CAPTCHA*/
    private int mEtInputType = INPUT_MY_TYPE_TEXT;
    /**
     * Read with getInt and passed unchanged to EditText.setGravity, so the attribute value must be
     * a Gravity flag combination.
     */
    private int mEtGravity  = Gravity.START;
    /**验证规则*/
    private String mEtRegex;
    /**是否允许编辑*/
    private boolean mEtEnable = true;


    /**
     * Values of the etInputType attribute and of mEtInputType. getInputType maps each one to
     * InputType flags and maps any other number to plain text.
     */
    public final static int INPUT_MY_TYPE_NULL = 0;
    public final static int INPUT_MY_TYPE_TEXT = 1;
    public final static int INPUT_MY_TYPE_PHONE = 2;
    /**
     * The eye toggle in onClick only ever switches between these two values. Only
     * PASSWORD_INVISIBLE makes getEyeBg show the "off" icon.
     */
    public final static int INPUT_MY_TYPE_PASSWORD_INVISIBLE = 3;
    public final static int INPUT_MY_TYPE_PASSWORD_VISIBLE = 4;
    public final static int INPUT_MY_TYPE_CAPTCHA = 5;

    /**
     * Unchecked cast to whatever type the call site assigns. A wrong type fails with
     * ClassCastException at that assignment, and an id not under this view gives null.
     */
    public <E extends View> E $(int id) {
        return (E) findViewById(id);
    }

    /**
     * Same lookup, but it searches under the given view instead of this control.
     */
    public <E extends View> E $(View view, int id) {
        return (E) view.findViewById(id);
    }

    public LoginEditView(Context context) {
        super(context);
        init(context, null, 0);
        // Built in code, not inflated: onFinishInflate never runs, so the views are set up here.
        initView();
    }

    /**
     * XML constructor: it only reads attributes, and views are set up once onFinishInflate runs.
     */
    public LoginEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * defStyleAttr is passed on to obtainStyledAttributes, so a theme style can supply values the
     * XML leaves out.
     */
    public LoginEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // attachToRoot true adds the layout's children to this RelativeLayout, which is why the
        // later $ lookups on this find ib_icon, et_input and the rest.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_view, this, true);
        // Each get below passes the field's current value as the default, so a missing attribute
        // keeps the initializer (eye icons, colours, TEXT, START) or 0. With null attrs from the
        // context-only constructor, every value comes from those defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoginEditView, defStyleAttr, 0);
        /*整个控件背景*/
        mLlEditEyeClearBgId = a.getResourceId(R.styleable.LoginEditView_llEditEyeClearBgId, mLlEditEyeClearBgId);
        // 密码图标-id
        mIbIconId = a.getResourceId(R.styleable.LoginEditView_ibIconId, mIbIconId);
        // 图标上下左右-统一内边距
        mIbIconPading = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibIconPadding, mIbIconPading);
        // 图标-左内边距
        mIbIconPaddingStart = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibIconPaddingStart, mIbIconPaddingStart);
        // 图标-右内边距
        mIbIconPaddingEnd = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibIconPaddingEnd, mIbIconPaddingEnd);
        // 图标-上内边距
        mIbIconPaddingTop = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibIconPaddingTop, mIbIconPaddingTop);
        // 图标-下内边距
        mIbIconPaddingBottom = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibIconPaddingButtom, mIbIconPaddingBottom);
        // 图标可见性
        mIbIconVisibility = a.getInt(R.styleable.LoginEditView_ibIconVisibility, mIbIconVisibility);

        /**密码可见按钮图标-id*/
        mIbButtonEyeId = a.getResourceId(R.styleable.LoginEditView_ibButtonEyeId, mIbButtonEyeId);
        /**密码不可见按钮图标-id*/
        mIbButtonEyeOffId = a.getResourceId(R.styleable.LoginEditView_ibButtonEyeOffId, mIbButtonEyeOffId);
        /**密码可见按钮图标-统一内边距*/
        mIbButtonEyePadding = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonEyePadding, mIbButtonEyePadding);
        /**密码可见按钮图标-左内边距*/
        mIbButtonEyePaddingStart = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonEyePaddingStart, mIbButtonEyePaddingStart);
        /**密码可见按钮图标-右内边距*/
        mIbButtonEyePaddingEnd = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonEyePaddingEnd, mIbButtonEyePaddingEnd);
        /**密码可见按钮图标-上内边距*/
        mIbButtonEyePaddingTop = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonEyePaddingTop, mIbButtonEyePaddingTop);
        /**密码可见按钮图标-下内边距*/
        mIbButtonEyePaddingBottom = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonEyePaddingButtom, mIbButtonEyePaddingBottom);
        /**密码可见按钮图标可见性*/
        mIbButtonEyeVisibility = a.getInt(R.styleable.LoginEditView_ibButtonEyeVisibility, mIbButtonEyeVisibility);

        /**清除按钮-id*/
        mIbBButtonClearId = a.getResourceId(R.styleable.LoginEditView_ibButtonClearId, mIbBButtonClearId);
        /**清除按钮-统一内边距*/
        mIbBButtonClearPadding = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonClearPadding, mIbBButtonClearPadding);
        /**清除按钮-左内边距*/
        mIbBButtonClearPaddingStart = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonClearPaddingStart, mIbBButtonClearPaddingStart);
        /**清除按钮-右内边距*/
        mIbBButtonClearPaddingEnd = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonClearPaddingEnd, mIbBButtonClearPaddingEnd);
        /**清除按钮-上内边距*/
        mIbBButtonClearPaddingTop = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonClearPaddingTop, mIbBButtonClearPaddingTop);
        /**清除按钮-下内边距*/
        mIbBButtonClearPaddingBottom = a.getDimensionPixelOffset(R.styleable.LoginEditView_ibButtonClearPaddingButtom, mIbBButtonClearPaddingBottom);
        /**清除按钮图标可见性*/
        mIbBButtonClearVisibility = a.getInt(R.styleable.LoginEditView_ibButtonClearVisibility, mIbBButtonClearVisibility);

        /***************
         * 整个EditText *
         ***************/
        mEtPadding = a.getDimensionPixelOffset(R.styleable.LoginEditView_etPadding, mEtPadding);
        // These four fall back to etPadding in initView when they are 0.
        mEtPaddingStart = a.getDimensionPixelOffset(R.styleable.LoginEditView_etPaddingStart, mEtPaddingStart);
        mEtPaddingEnd = a.getDimensionPixelOffset(R.styleable.LoginEditView_etPaddingEnd, mEtPaddingEnd);
        mEtPaddingTop = a.getDimensionPixelOffset(R.styleable.LoginEditView_etPaddingTop, mEtPaddingTop);
        // getString gives null when etHint, etText or etRegex is absent. A null hint or text
        // leaves the field empty, and a null regex makes validate always pass.
        mEtPaddingBottom = a.getDimensionPixelOffset(R.styleable.LoginEditView_etPaddingButtom, mEtPaddingBottom);
        // 提示文本
        mEtHint = a.getString(R.styleable.LoginEditView_etHint);
        // 提示文本颜色
        mEtHintColor = a.getResourceId(R.styleable.LoginEditView_etHintColor, mEtHintColor);
        // 文本内容
        mEtText = a.getString(R.styleable.LoginEditView_etText);
        /*文本颜色*/
        mEtTextColor = a.getResourceId(R.styleable.LoginEditView_etTextColor, mEtTextColor);
        /*文本字体大小*/
        mEtTextSize = a.getDimensionPixelOffset(R.styleable.LoginEditView_etTextSize, mEtTextSize);
        /*背景图*/
        mEtBackgroundId = a.getResourceId(R.styleable.LoginEditView_etBackground, mEtBackgroundId);
        /*输入类型：NULL,TEXT,PHONE,PASSWORD,CAPTCHA*/
        mEtInputType = a.getInt(R.styleable.LoginEditView_etInputType, mEtInputType);
        /*重力系数*/
        mEtGravity = a.getInt(R.styleable.LoginEditView_etGravity, mEtGravity);
        /*验证-正则*/
        mEtRegex = a.getString(R.styleable.LoginEditView_etRegex);
        /*是否允许编辑*/
        mEtEnable = a.getBoolean(R.styleable.LoginEditView_etEnable, mEtEnable);
        // Every value is already copied into a field, so nothing reads the TypedArray after it is
        // returned to the pool.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up and every attribute is applied here once the control has been
        // inflated from XML (the context-only constructor does it for a control built in code);
        // the setters and onClick below assume it has already run.
        initView();
    }

    /**
     * Order matters: the children are found first, then each side's padding is resolved against
     * its shared value, then everything is applied and the listeners are attached. A resource id
     * left at 0 passed to setBackgroundResource removes that background.
     */
    private void initView() {
        mIbIcon = $(R.id.ib_icon);
        mEtInput = $(R.id.et_input);
        mIbButtonEye = $(R.id.ib_eye);
        mIbBButtonClear = $(R.id.ib_clear);
        mLlEditEyeClear = $(R.id.ll_edit_eye_clear);
        /**
         * 密码图标
         * */
        //PaddingStart
        mIbIconPaddingStart = (mIbIconPaddingStart != 0) ? mIbIconPaddingStart : mIbIconPading;
        //PaddingTop
        mIbIconPaddingTop = (mIbIconPaddingTop != 0) ? mIbIconPaddingTop : mIbIconPading;
        //PaddingEnd
        mIbIconPaddingEnd = (mIbIconPaddingEnd != 0) ? mIbIconPaddingEnd : mIbIconPading;
        //PaddingBottom
        mIbIconPaddingBottom = (mIbIconPaddingBottom != 0) ? mIbIconPaddingBottom : mIbIconPading;

        mIbIcon.setImageResource(mIbIconId);
        // Relative padding, so start and end follow layout direction and swap sides in
        // right-to-left locales.
        mIbIcon.setPaddingRelative(mIbIconPaddingStart, mIbIconPaddingTop, mIbIconPaddingEnd, mIbIconPaddingBottom);
        mIbIcon.setVisibility(mIbIconVisibility);

        /**
         * 密码可见按钮图标
         * */
        //PaddingStart
        mIbButtonEyePaddingStart = (mIbButtonEyePaddingStart != 0) ?mIbButtonEyePaddingStart  : mIbButtonEyePadding;
        //PaddingTop
        mIbButtonEyePaddingTop = (mIbButtonEyePaddingTop != 0) ? mIbButtonEyePaddingTop : mIbButtonEyePadding;
        //PaddingEnd
        mIbButtonEyePaddingEnd = (mIbButtonEyePaddingEnd != 0) ? mIbButtonEyePaddingEnd : mIbButtonEyePadding;
        //PaddingBottom
        mIbButtonEyePaddingBottom = (mIbButtonEyePaddingBottom != 0) ? mIbButtonEyePaddingBottom : mIbButtonEyePadding;

        // The initial icon comes from the starting input type: PASSWORD_INVISIBLE shows the "off"
        // image and every other type shows the "on" image.
        mIbButtonEye.setImageResource(getEyeBg(mEtInputType));
        mIbButtonEye.setPaddingRelative(mIbButtonEyePaddingStart, mIbButtonEyePaddingTop, mIbButtonEyePaddingEnd, mIbButtonEyePaddingBottom);
        mIbButtonEye.setVisibility(mIbButtonEyeVisibility);

        /**
         * 清除按钮图标
         * */
        //PaddingStart
        mIbBButtonClearPaddingStart = (mIbBButtonClearPaddingStart != 0) ? mIbBButtonClearPaddingStart : mIbBButtonClearPadding;
        //PaddingTop
        mIbBButtonClearPaddingTop = (mIbBButtonClearPaddingTop != 0) ? mIbBButtonClearPaddingTop : mIbBButtonClearPadding;
        //PaddingEnd
        mIbBButtonClearPaddingEnd = (mIbBButtonClearPaddingEnd != 0) ? mIbBButtonClearPaddingEnd : mIbBButtonClearPadding;
        //PaddingBottom
        mIbBButtonClearPaddingBottom = (mIbBButtonClearPaddingBottom != 0) ? mIbBButtonClearPaddingBottom : mIbBButtonClearPadding;

        mIbBButtonClear.setImageResource(mIbBButtonClearId);
        mIbBButtonClear.setPaddingRelative(mIbBButtonClearPaddingStart, mIbBButtonClearPaddingTop, mIbBButtonClearPaddingEnd, mIbBButtonClearPaddingBottom);
        mIbBButtonClear.setVisibility(mIbBButtonClearVisibility);

        /**
         * EditText
         * */
        //PaddingStart
        mEtPaddingStart = (mEtPaddingStart != 0) ? mEtPaddingStart : mEtPadding;
        //PaddingTop
        mEtPaddingTop = (mEtPaddingTop != 0) ? mEtPaddingTop : mEtPadding;
        //PaddingEnd
        mEtPaddingEnd = (mEtPaddingEnd != 0) ? mEtPaddingEnd : mEtPadding;
        //PaddingBottom
        mEtPaddingBottom = (mEtPaddingBottom != 0) ? mEtPaddingBottom : mEtPadding;
        // INPUT_TYPE
        mEtInput.setInputType(getInputType(mEtInputType));
        // 重力
        mEtInput.setGravity(mEtGravity);
        // PADDING
        mEtInput.setPaddingRelative(mEtPaddingStart,mEtPaddingTop,mEtPaddingEnd, mEtPaddingBottom);
        // HINT
        mEtInput.setHint(mEtHint);
        // HINT_TEXT_COLOR
        mEtInput.setHintTextColor(getResources().getColor(mEtHintColor));
        // TEXT
        mEtInput.setText(mEtText);
        // 是否允许编辑
        mEtInput.setEnabled(mEtEnable);
        // TEXT_COLOR
        mEtInput.setTextColor(getResources().getColor(mEtTextColor));
        // TEXT_SIZE
        if (mEtTextSize != 0) {
            // PX is used because getDimensionPixelOffset already turned the attribute into pixels.
            // The default sp unit would scale it a second time. The != 0 guard keeps the layout's
            // own text size when etTextSize is absent.
            mEtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtTextSize);
        }
        // BACKGROUND
        mEtInput.setBackgroundResource(mEtBackgroundId);
        /**
         * 整个控件
         * */
        mLlEditEyeClear.setBackgroundResource(mLlEditEyeClearBgId);

        // Both buttons share this listener, and onClick tells them apart by view id.
        mIbButtonEye.setOnClickListener(this);
        mIbBButtonClear.setOnClickListener(this);
    }

    public boolean validate() {
        // A null or empty regex passes. Otherwise the pattern is compiled on every call, and
        // matches() requires the whole text to match. For example, "\d{4}" accepts "1234" but
        // rejects "12345". A malformed pattern throws PatternSyntaxException here, not in
        // setRegex.
        return TextUtils.isEmpty(mEtRegex) || Pattern.compile(mEtRegex).matcher(mEtInput.getText()).matches();
    }

    /**
     * 获取密码状态对应的按钮图标
     */
    private int getEyeBg(int type) {
        // For example, a type of 3 (PASSWORD_INVISIBLE) gives mIbButtonEyeOffId, while 1, 2, 4 or
        // 5 gives mIbButtonEyeId.
        return type == INPUT_MY_TYPE_PASSWORD_INVISIBLE ? mIbButtonEyeOffId : mIbButtonEyeId;
    }

    /**
     * 设置文本
     */
    public void setEditText(String text) {
        mEtInput.setText(text);
        // Puts the cursor after the new text. A null text clears the field, so the cursor goes to
        // 0.
        mEtInput.setSelection(text == null ? 0 : text.length());
    }

    public void setEditHint(String hint) {
        // The field is kept in step with the EditText so that the stored hint matches what is
        // shown.
        mEtHint = hint;
        mEtInput.setHint(hint);
    }

    public void setEditTextEnabled(boolean enabled) {
        // Updates mEtEnable and the EditText together, in the same way initView applies etEnable.
        mEtEnable = enabled;
        mEtInput.setEnabled(enabled);
    }

    public String getEditText() {
        // String.valueOf calls toString on the Editable, so the caller gets a String snapshot that
        // later typing does not change.
        return String.valueOf(mEtInput.getText());
    }

    /**
     * The value is one of the INPUT_MY_TYPE constants, as the etInputType attribute is: it goes to
     * the EditText through getInputType, and the eye toggle reads the same constant.
     */
    public void setEtInputType(int type) {
        // The eye image is not touched here; it changes on the next initView or eye tap.
        mEtInputType = type;
        mEtInput.setInputType(getInputType(type));
    }

    public void setRegex(String regex) {
        // Takes effect on the next validate call. Null or empty turns validation off.
        mEtRegex = regex;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the eye from VISIBLE gives INVISIBLE, and any other type, including TEXT or
        // PHONE, gives VISIBLE. For example, a field that starts as TEXT becomes a visible
        // password on its first tap.
        if (id == R.id.ib_eye) {
            if (mEtInputType == INPUT_MY_TYPE_PASSWORD_VISIBLE) {
                mEtInputType = INPUT_MY_TYPE_PASSWORD_INVISIBLE;
            } else {
                mEtInputType = INPUT_MY_TYPE_PASSWORD_VISIBLE;
            }
            // The icon, the input type and the cursor are all updated from the same new
            // mEtInputType, so the image always matches the masking.
            mIbButtonEye.setImageResource(getEyeBg(mEtInputType));
            mEtInput.setInputType(getInputType(mEtInputType));
            // Moves the cursor to the end of the text after the input type switch, so typing
            // continues after the last character.
            mEtInput.setSelection(mEtInput.getText().length());
        } else if (id == R.id.ib_clear) {
            // Setting null text empties the field. mEtText keeps its old value; it is only read in
            // initView.
            mEtInput.setText(null);
        }
    }

    private int getInputType(int type) {
        // Maps the control's own constants to Android flags. CAPTCHA uses the numeric class. The
        // two password cases add a variation to the text class: PASSWORD masks the characters and
        // VISIBLE_PASSWORD shows them.
        switch (type) {
            case INPUT_MY_TYPE_NULL:
                return InputType.TYPE_NULL;
            case INPUT_MY_TYPE_TEXT:
                return InputType.TYPE_CLASS_TEXT;
            case INPUT_MY_TYPE_PHONE:
                return InputType.TYPE_CLASS_PHONE;
            case INPUT_MY_TYPE_PASSWORD_INVISIBLE:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case INPUT_MY_TYPE_PASSWORD_VISIBLE:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            case INPUT_MY_TYPE_CAPTCHA:
                return InputType.TYPE_CLASS_NUMBER;
            default:
                // Any value outside 0 to 5 falls back to plain text, the same as
                // INPUT_MY_TYPE_TEXT.
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}
