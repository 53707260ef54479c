/*
 * Profile tab: loads the current user from the server, shows the avatar and nickname, and sends
 * taps on its buttons and items to other screens. initView finds the views, registers this
 * fragment as click and refresh listener, and starts the first load; a pull to refresh repeats
 * that same load. mUser holds the last user, either loaded from the server or returned by
 * UserInfoActivity. Tapping the header sends mUser to UserInfoActivity, whose RESULT_OK reply
 * carries an updated user that replaces mUser and is shown again.
 */
package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.AboutActivity;
import com.weltetia.mobile.activity.CarManageActivity;
import com.weltetia.mobile.activity.EscrowAccountActivity;
import com.weltetia.mobile.activity.FeedbackActivity;
import com.weltetia.mobile.activity.HelpActivity;
import com.weltetia.mobile.activity.SettingActivity;
import com.weltetia.mobile.activity.UserDynamicActivity;
import com.weltetia.mobile.activity.UserInfoActivity;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.User;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class MineFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LazyFragmentPagerAdapter.Laziable {

    private SwipeRefreshLayout mRefreshLayout;
    private SimpleDraweeView mSdvHead;
    private TextView mTvNickName;

    /**
     * Null until the first load succeeds, so a header tap before then sends UserInfoActivity a
     * null user extra.
     */
    private User mUser;

    public MineFragment() {

    }

    public static MineFragment getInstance() {
        return new MineFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the list fragments, this one inflates its own layout instead of calling a base
        // onCreateView.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only UserInfoActivity's request code is handled. With RESULT_OK, data must be non-null
        // and carry the User under EXTRA_USER_INFO, or the read and setUser fail.
        if (resultCode == Activity.RESULT_OK && requestCode == C.REQUEST_USER_INFO_ACTIVITY) {
            // 修改了头像 列别等信息,刷新页面
            mUser = (User) data.getSerializableExtra(C.EXTRA_USER_INFO);
            setUser(mUser);
        }
    }

    public void initView(View view) {
        LogUtils.LOGD(getClass().getSimpleName(), "initView()");

        mRefreshLayout = (SwipeRefreshLayout) $(view, R.id.srl_layout);
        View llUserInfo = $(view, R.id.ll_user_info);
        mSdvHead = (SimpleDraweeView) $(view, R.id.iv_head);
        mTvNickName = (TextView) $(view, R.id.tv_nickname);
        Button btUserHome = (Button) $(view, R.id.bt_user_home);
        Button btUserSetting = (Button) $(view, R.id.bt_user_setting);

        // 车辆管理
        Button btCarManage = (Button) $(view, R.id.bt_car_manage);

        FunctionItem fiEscrowAccount = (FunctionItem) $(view, R.id.fi_escrow_account);
        FunctionItem fiFeedback = (FunctionItem) $(view, R.id.fi_feedback);
        FunctionItem fiHelp = (FunctionItem) $(view, R.id.fi_help);
        FunctionItem fiAbout = (FunctionItem) $(view, R.id.fi_about);
        Button btLogout = (Button) $(view, R.id.bt_logout);

        // The spinner uses the app's primary color on a white circle.
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mRefreshLayout.setOnRefreshListener(this);

        btUserHome.setOnClickListener(this);
        btUserSetting.setOnClickListener(this);
        btCarManage.setOnClickListener(this);
        fiEscrowAccount.setOnClickListener(this);
        fiFeedback.setOnClickListener(this);
        fiHelp.setOnClickListener(this);
        fiAbout.setOnClickListener(this);
        // The whole user-info row is clickable, not only the avatar, and it leads to clickHeader.
        llUserInfo.setOnClickListener(this);
        btLogout.setOnClickListener(this);

        // The load starts as soon as the views exist; the refresh listener set above must already
        // be in place because onFinish stops mRefreshLayout.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Every registered view shares this one listener and is told apart by its id; ids not
        // listed fall to default and are ignored.
        switch (v.getId()) {
            case R.id.bt_logout:
                Utils.clickLogout(getActivity());
                break;
            case R.id.fi_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.fi_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.fi_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.fi_escrow_account:
                startActivity(new Intent(getActivity(), EscrowAccountActivity.class));
                break;
            case R.id.bt_car_manage:
                startActivity(new Intent(getActivity(), CarManageActivity.class));
                break;
            case R.id.bt_user_home:
                clickUserHome();
                break;
            case R.id.bt_user_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            // Only this case and the user-home button go through helper methods; the header needs
            // a result back, so it cannot use a plain startActivity.
            case R.id.ll_user_info:
                clickHeader();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getUserInfo();
    }

    // 获取用户信息
    private void getUserInfo() {
        LoadingDialog.showDialog(getActivity());
        Map<String, Object> params = new HashMap<>();
        // The request carries a newly created User under "data", and no field of it is set here.
        User owner = new User();

        params.put("data", owner);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_USER_INFO_GET, params);
        RetrofitClient.getInstance(getActivity()).createBaseApi().apiUserInfo(requestBody)
                .enqueue(new BaseCallback<BaseStatus<User>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseStatus<User> response) {
                        super.onSuccess(response);
                        // Both the field and the screen take the server's user, so a later header
                        // tap sends the newly loaded data.
                        mUser = response.getData();
                        setUser(mUser);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the spinner started by a pull to refresh; on the first load it
                        // simply stays off.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * user must be non-null. Shared by the server load and the result from UserInfoActivity, so
     * both paths show the user the same way.
     */
    private void setUser(User user) {
        // 设置车主信息
        mSdvHead.setImageURI(user.getFace());
        // TextUtils.isEmpty covers both null and "", so a nickname of either shows the tv_not_set
        // text instead of a blank.
        mTvNickName.setText(TextUtils.isEmpty(user.getNickName()) ? getString(R.string.tv_not_set) : user.getNickName());
    }

    // 点击头像
    private void clickHeader() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        // User goes in as a Serializable extra and comes back the same way in onActivityResult,
        // under the same key.
        intent.putExtra(C.EXTRA_USER_INFO, mUser);
        startActivityForResult(intent, C.REQUEST_USER_INFO_ACTIVITY);
    }

    // 点击个人主页
    private void clickUserHome() {
        Intent intent = new Intent(getActivity(), UserDynamicActivity.class);
        // The type is sent as a String, so the receiving activity must read it with
        // getStringExtra.
        intent.putExtra(C.EXTRA_CAR_OWNER_TYPE, "0");
        startActivity(intent);
    }
}
