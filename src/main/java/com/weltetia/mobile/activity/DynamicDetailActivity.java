/*
 * Shows one feed post with its author, date, text and picture grid, plus comment and praise tabs,
 * and lets the user praise, comment or reply, share or report it. The post row arrives as an
 * intent extra, and its id drives requestDynamicInfo. The result of that request fills the header
 * through initData, copies the counts back into the row and refreshes both tab fragments. Praise
 * and comment requests set mIsDataChange and refetch the post, and finish returns the updated row
 * with its list index when that flag is set. The comment box's tag carries the id of the comment
 * being replied to, and is cleared after a send or when the keyboard hides.
 */
package com.weltetia.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.DynamicInfo;
import com.weltetia.mobile.bean.DynamicRows;
import com.weltetia.mobile.dialog.BaseDialog;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.fragment.CommentFragment;
import com.weltetia.mobile.fragment.PraiseFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.DateUtils;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.SoftKeyBoardListener;
import com.weltetia.mobile.view.ToastUtil;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;
import com.weltetia.mobile.view.nineGridLayout.MyNineGridLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class DynamicDetailActivity extends BaseActivity implements LazyFragmentPagerAdapter.Laziable, View.OnClickListener {
    public static DynamicDetailActivity getInstance() {
        return new DynamicDetailActivity();
    }

    private SectionsPagerAdapter mPagerAdapter;
    /**
     * Created once with the activity. The pager adapter hands out these same instances and
     * initData refreshes them by index, so index 0 must stay the comment fragment and index 1 the
     * praise fragment.
     */
    private Fragment[] mListFragments = new Fragment[]{CommentFragment.getInstance(), PraiseFragment.getInstance()};
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    public EditText mEtComment;
    private ImageButton mIbPraise;
    private ImageButton mIbShare;
    private ImageButton mIbReport;
    private Button mBtSend;
    /**
     * Latest detail from the server. It stays null until the first detail request succeeds.
     */
    public DynamicInfo mDynamicInfo;
    private SimpleDraweeView mSdvHead;
    private TextView mTvDate;
    private TextView mTvContent;
    private MyNineGridLayout mNineGridLayout;
    private View mLlPraise;
    private TextView mTvAlias;
    private DynamicRows mDynamicRows;
    /**
     * Set after a successful praise or comment. finish reads it to decide whether to return a
     * result.
     */
    public boolean mIsDataChange;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
    }

    @Override
    protected void initView() {
        // Read first, because every request and the report screen take their post id from this
        // row.
        mDynamicRows = (DynamicRows) getIntent().getSerializableExtra(C.EXTRA_USER_DETAIL);

        mTabLayout = $(R.id.tabs);
        mViewPager = $(R.id.container);
        mTvAlias = $(R.id.tv_alias);
        mTvDate = $(R.id.tv_date);
        mTvContent = $(R.id.tv_content);
        mSdvHead = $(R.id.sdv_head);
        mNineGridLayout = $(R.id.ngl);
        mEtComment = $(R.id.lev_comment);
        mIbPraise = $(R.id.ib_praise);
        mIbShare = $(R.id.ib_share);
        mIbReport = $(R.id.ib_report);
        mBtSend = $(R.id.bt_send);
        mLlPraise = $(R.id.ll_praise);

        mPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

        mIbPraise.setOnClickListener(this);
        mIbShare.setOnClickListener(this);
        mIbReport.setOnClickListener(this);
        mBtSend.setOnClickListener(this);
        mEtComment.addTextChangedListener(new EditTextWatcher());
        // Second page listener on the pager. PageChangeListener toggles the comment box, this one
        // keeps the selected tab in step with the page, and the tab listener on the next line
        // moves the pager when a tab is tapped.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardChangeListener());

        // Loads the post last, after all views and listeners exist, because its callback writes to
        // them.
        requestDynamicInfo();
    }

    @Override
    public void finish() {
        // A result is set only after a praise, comment or comment delete succeeded. Otherwise the
        // caller gets the default RESULT_CANCELED.
        if (mIsDataChange) {
            // Falls back to index 0 if the caller passed no index.
            int index = getIntent().getIntExtra(C.EXTRA_USER_DETAIL_INDEX, 0);
            Intent intent = new Intent();
            intent.putExtra(C.EXTRA_USER_DETAIL, mDynamicRows);
            intent.putExtra(C.EXTRA_USER_DETAIL_INDEX, index);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    private void initData(DynamicInfo dynamicInfo) {
        mTvAlias.setText(dynamicInfo.getCarOwnerName());
        mTvDate.setText(DateUtils.format(dynamicInfo.getPublishTime()));
        mTvContent.setText(dynamicInfo.getContent());
        // Each tab title is the label plus the server count. For example, a comment count of 3
        // gives the comment label followed by " 3".
        mTabLayout.getTabAt(0).setText(getText(R.string.tab_comment).toString() + " " + dynamicInfo.getCommentCount());
        mTabLayout.getTabAt(1).setText(getText(R.string.tab_praise).toString() + " " + dynamicInfo.getLikeCount());
        mSdvHead.setImageURI(dynamicInfo.getCarOwnerPicUrl());
        // Only the exact string "1" marks the post as liked. Any other value, null included,
        // leaves the button unselected.
        mIbPraise.setSelected("1".equals(dynamicInfo.getMyLike()));
        mNineGridLayout.setIsShowAll(false);
        // Picture URLs arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two grid
        // entries. A null or empty string passes null to the grid.
        List<String> list = !TextUtils.isEmpty(dynamicInfo.getPictureUrl()) ? Arrays.asList(dynamicInfo.getPictureUrl().split(",")) : null;
        mNineGridLayout.setUrlList(list);

        // Copies the server counts and like state into the row returned to the caller, then both
        // tab fragments reload.
        mDynamicRows.setLikeCount(dynamicInfo.getLikeCount());
        mDynamicRows.setCommentCount(dynamicInfo.getCommentCount());
        mDynamicRows.setMyLike(dynamicInfo.getMyLike());

        ((CommentFragment) mListFragments[0]).onRefresh();
        ((PraiseFragment) mListFragments[1]).onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_praise:
                // Sends "add" when the button is not selected and "cancel" when it is. The button
                // state changes only after the refetch. The id is the passed row's, as mDynamicInfo
                // is set only once the detail request has succeeded.
                clickPraise(mDynamicRows.getId(), !mIbPraise.isSelected());
                break;
            case R.id.ib_share:
                showBottomDialog();
                break;
            case R.id.ib_report:
                clickReport();
                break;
            case R.id.bt_send:
                // The tag holds the id of the comment being replied to, and with no tag the id is
                // -1. Any id above 0 makes this a reply (type 2), otherwise it is a plain comment
                // (type 1). For example, tag 42 sends beReplyId 42 with commentType 2, and no tag
                // sends -1 with type 1. The cast requires the tag to be an Integer.
                int beReplyId = mEtComment.getTag() != null ? (int) mEtComment.getTag() : -1;
                int commentType = beReplyId > 0 ? 2 : 1;
                clickSend(mDynamicRows.getId(), String.valueOf(mEtComment.getText()), beReplyId, commentType);
                break;
        }
    }

    /**
     * Each call shows the loading dialog. On success it replaces mDynamicInfo and redraws the
     * whole screen, including both tabs.
     */
    public void requestDynamicInfo() {
        LoadingDialog.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("id", mDynamicRows.getId());
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_DYNAMIC_INFO, map);
        RetrofitClient.getInstance(this).createBaseApi().apiDynamicInfo(requestBody).enqueue(new BaseCallback<BaseStatus<DynamicInfo>>(this) {
            @Override
            public void onSuccess(BaseStatus<DynamicInfo> response) {
                super.onSuccess(response);
                mDynamicInfo = response.getData();
                initData(mDynamicInfo);
            }
        });
    }

    private void clickPraise(int dynamicId, boolean check) {
        LoadingDialog.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        // A check of true calls the praise endpoint and false calls the cancel endpoint. Only the
        // endpoint differs, and the body holds just dynamicId.
        FormBody requestBody = HttpCfg.getRequestBody(check ? HttpCfg.API_DYNAMIC_PRAISE : HttpCfg.API_DYNAMIC_PRAISE_CANCEL, map);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody).enqueue(new BaseCallback<BaseStatus>(this) {
            @Override
            public void onSuccess(BaseStatus response) {
                super.onSuccess(response);
                // The refetch, not this callback, updates the praise button and the counts.
                mIsDataChange = true;
                requestDynamicInfo();
            }
        });
    }

    private void clickSend(int dynamicId, String content, int beReplyId, int commentType) {
        // Empty text shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showCustomLong(this, R.string.toast_empty);
            return;
        }
        LoadingDialog.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        map.put("content", content);
        map.put("beReplyId", beReplyId);
        map.put("commentType", commentType);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_DYNAMIC_COMMENT, map);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody).enqueue(new BaseCallback<BaseStatus>(this) {
            @Override
            public void onSuccess(BaseStatus response) {
                super.onSuccess(response);
                mIsDataChange = true;
                // Resets the reply target and the text. Clearing the text also fires
                // EditTextWatcher, which hides the send button and shows the praise row again.
                mEtComment.setHint(R.string.tv_hint_comment);
                mEtComment.setTag(null);
                mEtComment.setText(null);
                mEtComment.clearFocus();
                requestDynamicInfo();
            }
        });
    }

    private void clickReport() {
        Intent intent = new Intent(this, ReportActivity.class);
        // The report screen receives only the post id.
        intent.putExtra(C.EXTRA_DYNAMIC_ID, mDynamicRows.getId());
        startActivity(intent);
    }

    private void showBottomDialog() {
        final BaseDialog dialog = new BaseDialog();
        ShareClickListener listener = new ShareClickListener(dialog);

        // Inflated without a parent because the dialog hosts this view through setContainer.
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_share, null);
        final Button btShareQQ = $(view, R.id.bt_share_qq);
        final Button btSharePYQ = $(view, R.id.bt_share_pyq);
        final Button btShareWX = $(view, R.id.bt_share_wx);
        final Button btCancel = $(view, R.id.bt_cancel);

        dialog.setWindowGravity(Gravity.BOTTOM);
        dialog.setWindowAnimations(R.style.picker_view_slide_anim);
        dialog.setContainer(view);
        dialog.show(getSupportFragmentManager(), "onShareClick");

        // All four buttons share one listener, so each of them, cancel included, has the same
        // effect.
        btShareQQ.setOnClickListener(listener);
        btSharePYQ.setOnClickListener(listener);
        btShareWX.setOnClickListener(listener);
        btCancel.setOnClickListener(listener);
    }

    private class ShareClickListener implements View.OnClickListener {
        private BaseDialog mDialog;

        public ShareClickListener(BaseDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Whichever button was pressed, a share text containing the row id is logged and the
            // dialog is dismissed.
            LogUtils.LOGD(getClass().getSimpleName(), "动态详情分享链接：http://operation.demo.example/dynamicApp/detail?id=" + mDynamicRows.getId());
            mDialog.dismiss();
        }
    }

    public class SectionsPagerAdapter extends LazyFragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(ViewGroup container, int position) {
            // Returns the prebuilt fragment for the page, so the pager shows the same instances
            // that initData refreshes.
            return mListFragments[position];
        }

        @Override
        public int getCount() {
            // Matches the two-entry fragment array, so position is always 0 or 1.
            return 2;
        }
    }

    private class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows the praise row, and any text shows the send button instead.
            // INVISIBLE, rather than GONE, keeps each view's layout space while they swap.
            if (TextUtils.isEmpty(s)) {
                mBtSend.setVisibility(View.INVISIBLE);
                mLlPraise.setVisibility(View.VISIBLE);
            } else {
                mBtSend.setVisibility(View.VISIBLE);
                mLlPraise.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class SoftKeyBoardChangeListener implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
        @Override
        public void keyBoardShow(int height) {
        }

        @Override
        public void keyBoardHide(int height) {
            // Hiding the keyboard abandons a pending reply. The hint returns to the default and
            // the tag is cleared, so the next send is a plain comment.
            mEtComment.setHint(R.string.tv_hint_comment);
            mEtComment.setTag(null);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Comments can be typed only on the comment tab (page 0); the praise tab disables the
            // box.
            mEtComment.setEnabled(position == 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
