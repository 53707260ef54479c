/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, collection flag and
 * mobile number, with links to screens that change the password, mobile number and control
 * password. The User in mUser is the shared state. It comes from the launching intent or from a
 * server fetch, and setUser renders it. The photo, nickname and gender handlers change it in
 * place, and clickSubmit sends the whole object back to the server. Each successful fetch or
 * submit puts the current user into a RESULT_OK result intent so the caller can refresh its own
 * copy, and pull-to-refresh fetches again.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarix.component.functionitem.FunctionItem;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.UploadImage;
import com.weltetia.mobile.bean.User;
import com.weltetia.mobile.dialog.EditDialogFragment;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.PickerDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    //刷新控件
    private SwipeRefreshLayout mRefreshLayout;
    //头部布局
    private View mVheader;
    //头像
    private SimpleDraweeView mSdvHead;
    //头像上传状态
    private ImageButton mIbLoad;
    //昵称
    private FunctionItem mFiNickName;
    //性别
    private FunctionItem mFiGender;
    //车主信息集合
    private FunctionItem mFiUserIdCollection;
    //修改密码
    private FunctionItem mFiChangePassword;
    //修改手机号
    private FunctionItem mFiChangePhone;
    //变更控制密码
    private FunctionItem mFiChangeControlPassword;
    //完成按钮
    private Button mButton;
    //用户信息
    private User mUser;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen returns early, so the profile is only reloaded after a child
        // reports success.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // REQUEST_CHANGE_MOBILE comes from clickChangeMobile and
            // REQUEST_COLLECTION_USER_INFO_ACTIVITY from clickUserIdCollection. Both
            // refetch from the server so the summaries show what the child screen saved.
            case C.REQUEST_CHANGE_MOBILE:        //修改手机号码
            case C.REQUEST_COLLECTION_USER_INFO_ACTIVITY:        //收集用户信息
                getUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }


    @Override
    protected void initView() {
        super.initView();
        mRefreshLayout = $(R.id.srl_layout);
        mVheader = $(R.id.ll_header);
        mSdvHead = $(R.id.sdv_head);
        mIbLoad = $(R.id.ib_load);
        mFiNickName = $(R.id.fi_nickname);
        mFiGender = $(R.id.fi_gender);
        mFiUserIdCollection = $(R.id.fi_user_id_collection);
        mFiChangePassword = $(R.id.fi_change_password);
        mFiChangePhone = $(R.id.fi_change_mobile);
        mFiChangeControlPassword = $(R.id.fi_change_control_password);
        mButton = $(R.id.bt_ok);

        //刷新控件样式
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置刷新事件
        mRefreshLayout.setOnRefreshListener(this);
        //设置点击事件
        mVheader.setOnClickListener(this);
        mFiNickName.setOnClickListener(this);
        mFiGender.setOnClickListener(this);
        mFiUserIdCollection.setOnClickListener(this);
        mFiChangePassword.setOnClickListener(this);
        mFiChangePhone.setOnClickListener(this);
        mFiChangeControlPassword.setOnClickListener(this);
        mButton.setOnClickListener(this);

        //获取用户信息,先从传递参数中获取,如果没有则去服务器获取
        mUser = (User) getIntent().getSerializableExtra(C.EXTRA_USER_INFO);
        if (mUser == null) {
            getUserInfo();
        } else {
            setUser(mUser);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header:                    //修改头像
                clickHeader();
                break;
            case R.id.fi_nickname:                  //修改昵称
                clickNickname();
                break;
            case R.id.fi_gender:                    //设置性别
                clickGender();
                break;
            case R.id.fi_user_id_collection:        //信息收集
                clickUserIdCollection();
                break;
            case R.id.fi_change_password:           //修改密码
                clickChangePassword();
                break;
            case R.id.fi_change_mobile:             //修改手机号
                clickChangeMobile();
                break;
            case R.id.fi_change_control_password:   //变更控制密码
                clickChangeControlPassword();
                break;
            case R.id.bt_ok:                        //修改完成
                clickSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        LoadingDialog.showDialog(this);

        // The request carries a freshly constructed User under the key data, and the API code
        // selects the read operation; the reply's data then replaces mUser entirely.
        Map<String, Object> params = new HashMap<>();
        params.put("data", new User());
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USER_INFO_GET, params);
        RetrofitClient.getInstance(this).createBaseApi().apiUserInfo(body).enqueue(new BaseCallback<BaseStatus<User>>(this) {
            @Override
            public void onSuccess(BaseStatus<User> data) {
                super.onSuccess(data);

                mUser = data.getData();
                setUser(mUser);

                // The result is set while the screen stays open, so if the user simply backs out,
                // the caller still receives the freshly loaded profile.
                Intent intent = new Intent();
                intent.putExtra(C.EXTRA_USER_INFO, mUser);
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the spinner that the pull gesture started before onRefresh called this
                // fetch.
                mRefreshLayout.setRefreshing(false);
                // Photo, nickname, gender and submit change the loaded user, so they wait for one.
                mVheader.setEnabled(mUser != null);
                mFiNickName.setEnabled(mUser != null);
                mFiGender.setEnabled(mUser != null);
                mButton.setEnabled(mUser != null);
            }
        });
    }

    /**
     * 设置用户
     *
     * @param user
     */
    private void setUser(User user) {
        // Only fills in views and never assigns mUser, so callers keep the field and the display
        // in step themselves.
        mSdvHead.setImageURI(user.getFace());
        // An empty or null nickname shows the not-set text instead.
        mFiNickName.setSummaryEndString(!TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : getText(R.string.tv_not_set).toString());
        // Gender is an index into R.array.gender, so a gender of 1 shows the second entry; a null
        // gender shows the not-set text.
        mFiGender.setSummaryEndString(user.getGender() != null ? getResources().getStringArray(R.array.gender)[user.getGender()] : getText(R.string.tv_not_set).toString());
        mFiUserIdCollection.setSummaryEndString(user.getCollectFlag());
        mFiChangePhone.setSummaryEndString(user.getMobile());
    }

    /**
     * 更新用户头像
     *
     * @param image 待上传图片信息
     */
    public void setUploadImage(UploadImage image) {
        // The local image is shown whatever the status, so a failed upload still previews the
        // chosen picture while the overlay icon marks the failure.
        mSdvHead.setImageURI(image.getUri());

        switch (image.getStatus()) {
            case 0:     //上传失败
                mIbLoad.setVisibility(View.VISIBLE);
                mIbLoad.setImageResource(R.drawable.svg_sync_problem);
                // The loading animation started for status 2 may still be running, so it is
                // cleared when leaving that state.
                mIbLoad.clearAnimation();
                break;
            case 2:     //上传中
                mIbLoad.setVisibility(View.VISIBLE);
                mIbLoad.setImageResource(R.drawable.svg_loading);
                Animation animation = AnimationUtils.loadAnimation(App.Ct(), R.anim.dialog_loading);
                mIbLoad.startAnimation(animation);
                break;
            case 1:     //上传成功
                // Any status other than 0, 1 or 2 leaves the overlay as it was.
                mIbLoad.setVisibility(View.GONE);
                mIbLoad.clearAnimation();
            default:
                break;
        }
    }

    /**
     * 上传用户头像
     *
     * @param uploadImage 待上传的图片信息
     */
    public void uploadImage(UploadImage uploadImage) {
        LoadingDialog.showDialog(this);

        Utils.uploadImage(this, uploadImage.getFile(), new BaseCallback<BaseStatus<String>>(this) {
            @Override
            public void onSuccess(BaseStatus<String> data) {
                super.onSuccess(data);
                uploadImage.setStatus(1);
                uploadImage.setUrl("http://" + data.getData());

                mUser.setFace(uploadImage.getUrl());
            }

            @Override
            public void onFailure(String failureInfo) {
                super.onFailure(failureInfo);
                uploadImage.setStatus(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Redraws the avatar overlay from whichever status the success or failure handler
                // just set.
                setUploadImage(uploadImage);
            }
        });
    }

    /**
     * 修改头像
     */
    private void clickHeader() {
        // Opens a single-choice picker with a camera option in a three-column grid, and hands the
        // chosen list to Utils.UploadAsyncTask with this activity as its owner.
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .widget(Widget.newDarkBuilder(this)
                        .statusBarColor(0xFF2B2B2B)
                        .toolBarColor(0xFF2B2B2B)
                        .navigationBarColor(0xFF000000)
                        .title("选择图片")
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        new Utils.UploadAsyncTask(UserInfoActivity.this).execute(result);
                    }
                })
                .start();
    }

    /**
     * 修改昵称
     */
    private void clickNickname() {
        // The current nickname pre-fills the edit field; the positive listener attached after show
        // writes the accepted text into mUser and the summary.
        EditDialogFragment dialogFragment = EditDialogFragment.getInstance(
                getText(R.string.dialog_title_edit_nickname).toString(),
                getText(R.string.dialog_title_edit_hint_nickname).toString(),
                mUser.getNickName(), null);
        dialogFragment.show(getSupportFragmentManager(), EditDialogFragment.class.getSimpleName());
        dialogFragment.setOnClickPositive(new NickNameDialogPositive(dialogFragment));
    }

    /**
     * 选择性别
     */
    private void clickGender() {
        // The second and third picker columns are null, so only options1 matters in
        // GenderPickerSelectListener, and it indexes this same gender array.
        PickerDialog.showCustomDialog(this,
                getText(R.string.dialog_title_gender).toString(),
                Arrays.asList(getResources().getStringArray(R.array.gender)),
                null, null, new GenderPickerSelectListener());
    }

    /**
     * 车主信息收集
     */
    private void clickUserIdCollection() {
        // The request code is matched in onActivityResult to reload the user.
        startActivityForResult(new Intent(this, CollectionUserInfoActivity.class), C.REQUEST_COLLECTION_USER_INFO_ACTIVITY);
    }

    /**
     * 修改密码
     */
    private void clickChangePassword() {
        // This screen and the control-password screen start without a request code, so returning
        // from them never reloads the profile.
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // The title is passed as a string resource id, an int, not as text.
        intent.putExtra(C.EXTRA_TITLE, R.string.title_change_password);
        intent.putExtra(C.EXTRA_CONTROL_PASSWORD_IS_RESET, true);
        startActivity(intent);
    }

    /**
     * 修改手机号码
     */
    private void clickChangeMobile() {
        // The request code is matched in onActivityResult to reload the user.
        startActivityForResult(new Intent(this, ResetMobileActivity.class), C.REQUEST_CHANGE_MOBILE);
    }

    /**
     * 变更控制密码
     */
    private void clickChangeControlPassword() {
        Intent intent = new Intent(this, ResetControlPasswordActivity.class);
        intent.putExtra(C.EXTRA_TITLE, R.string.title_change_control_password);
        intent.putExtra(C.EXTRA_CONTROL_PASSWORD_IS_RESET, true);
        startActivity(intent);
    }

    /**
     * 提交个人信息
     */
    private void clickSubmit() {
        LoadingDialog.showDialog(this);

        // The whole mUser, including local edits to photo, nickname and gender, is the payload. It
        // uses the same apiUserInfo call as the fetch, with the API code selecting the update.
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USER_INFO_UPDATE, mUser);
        RetrofitClient.getInstance(this).createBaseApi().apiUserInfo(body).enqueue(new BaseCallback<BaseStatus<User>>(this) {
            @Override
            public void onSuccess(BaseStatus<User> data) {
                super.onSuccess(data);
                // The local mUser, not the server reply, is handed back to the caller before the
                // screen closes.
                Intent intent = new Intent();
                intent.putExtra(C.EXTRA_USER_INFO, mUser);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the full fetch, including its loading dialog and the enabling of
        // the edit controls.
        getUserInfo();
    }

    /**
     * 修改昵称对话框,确定事件
     */
    private class NickNameDialogPositive implements View.OnClickListener {
        /**
         * Kept so the click handler can read from and dismiss the dialog that owns the button.
         */
        EditDialogFragment mDialogFragment;

        public NickNameDialogPositive(EditDialogFragment dialogFragment) {
            mDialogFragment = dialogFragment;
        }

        @Override
        public void onClick(View v) {
            // On invalid input the dialog stays open and a toast is shown, so mUser is left
            // unchanged.
            if (mDialogFragment.validate()) {
                mUser.setNickName(mDialogFragment.getEditText());
                mFiNickName.setSummaryEndString(mUser.getNickName());
                mDialogFragment.dismiss();
            } else {
                ToastUtil.showCustomLong(UserInfoActivity.this, R.string.toast_name_err);
            }
        }
    }

    /**
     * 选择了性别
     */
    private class GenderPickerSelectListener implements OnOptionsSelectListener {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // options1 is used both for the label and as the stored gender value, matching how
            // setUser reads it back from R.array.gender.
            mFiGender.setSummaryEndString(getResources().getStringArray(R.array.gender)[options1]);
            mUser.setGender(options1);
        }
    }

}
