/*
 * Manages the saved-address list inside NaviActivity. Rows come from the activity's cached list,
 * and each change is sent to the server before the activity is asked to reload. Adding (through
 * the toolbar menu) and editing both open SearchMapActivity for a result, and onActivityResult
 * sends the returned address to requestEditAddress. Deleting first asks for confirmation in a
 * MessageDialogFragment whose positive button calls requestDeleteAddress. Tapping a row asks the
 * activity for a route to it and hides the address panel. initView must run before any of these,
 * since it sets mActivity and mAdapter.
 */
package com.weltetia.mobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.LatLonPoint;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.NaviActivity;
import com.weltetia.mobile.activity.SearchMapActivity;
import com.weltetia.mobile.adapter.BaseRecyclerViewAdapter;
import com.weltetia.mobile.adapter.UsualRecyclerViewAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.UsualAddress;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import retrofit2.Call;

public class UsualFragment extends BaseListFragment<UsualRecyclerViewAdapter> implements UsualRecyclerViewAdapter.OnDeleteListener<UsualAddress>, UsualRecyclerViewAdapter.OnEditListener<UsualAddress>, BaseRecyclerViewAdapter.OnItemClickListener<UsualAddress> {
    /**
     * Set in initView by casting the host, so the host must be a NaviActivity; it supplies the
     * address list, reloads and route search.
     */
    private NaviActivity mActivity;

    public static UsualFragment getInstance() {
        return new UsualFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // REQUEST_USUAL_ADDRESS matches the one set in goSearchMap. The returned address is
            // saved through the edit call.
            if (requestCode == C.REQUEST_USUAL_ADDRESS) {
                UsualAddress item = data.getParcelableExtra(C.EXTRA_SEARCH_MAP_DATA);
                requestEditAddress(item);
            }
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mActivity = (NaviActivity) getActivity();

        rootView.setBackgroundResource(R.drawable.ic_item_bg_normal);
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // If the root's params are not margin params, they are wrapped in new MarginLayoutParams
        // so margins can be set. The same value is used on start and end, and another on top and
        // bottom.
        ViewGroup.MarginLayoutParams marginLp = lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : new ViewGroup.MarginLayoutParams(lp);
        int marginUpDown = getResources().getDimensionPixelOffset(R.dimen.usual_list_margin_top_bottom);
        int marginStartEnd = getResources().getDimensionPixelOffset(R.dimen.usual_list_margin_start_end);
        marginLp.setMargins(marginStartEnd, marginUpDown, marginStartEnd, marginUpDown);
        rootView.setLayoutParams(marginLp);

        mAdapter = new UsualRecyclerViewAdapter();
        mAdapter.setOnDeleteListener(this);
        mAdapter.setOnEditListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setAdapter(mAdapter);

        mTvEmptyView.setText(R.string.tv_empty_usual);

        // The host's toolbar menu view becomes the add button, which opens the search screen with
        // no address.
        mActivity.mTvToolbarMenu.setOnClickListener(new ClickAddListener());

        getDataList(1);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and lets the activity make the request instead of this
        // fragment.
        mCurrentPage = 1;
        mActivity.requestUsualAddress(mCurrentPage);
    }

    @Override
    public void onDeleteClick(View v, int position, UsualAddress item) {
        MessageDialogFragment dialog = MessageDialogFragment.getInstance(null, MessageFormat.format(getString(R.string.dialog_usual_address_delete), item.getAlias()));
        dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        // The listener carries both the dialog and the item's id, so the delete request can
        // dismiss the dialog once it succeeds.
        dialog.setOnClickPositive(new DeleteDialogClickPositiveListener(dialog, item.getId()));
    }

    /**
     * 删除对话框点击确定
     */
    private class DeleteDialogClickPositiveListener implements View.OnClickListener {
        MessageDialogFragment mDialogFragment;
        private int mId;

        public DeleteDialogClickPositiveListener(MessageDialogFragment dialogFragment, int id) {
            mDialogFragment = dialogFragment;
            mId = id;
        }

        @Override
        public void onClick(View v) {
            // The qualified call reaches the outer fragment's private method from the inner
            // listener.
            UsualFragment.this.requestDeleteAddress(mDialogFragment, mId);
        }
    }

    @Override
    public void onEditClick(View v, int position, UsualAddress item) {
        goSearchMap(item);
    }

    /**
     * 添加常用地址
     */
    private class ClickAddListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goSearchMap(null);
        }
    }

    /**
     * 跳转到搜索地图页面
     */
    private void goSearchMap(UsualAddress item) {
        Intent intent = new Intent(mActivity, SearchMapActivity.class);
        // The search type and request code are read back in onActivityResult.
        intent.putExtra(C.EXTRA_SEARCH_TYPE, C.EXTRA_SEARCH_TYPE_SELECT);
        if (item != null) {
            intent.putExtra(C.EXTRA_SEARCH_MAP_DATA, item);
        }
        startActivityForResult(intent, C.REQUEST_USUAL_ADDRESS);
    }

    @Override
    protected void getDataList(final int page) {
        // When the activity has no list yet, the current rows stay as they are and only the empty
        // view is updated.
        List<UsualAddress> list = mActivity.getUsualAddressList();
        if (list != null) {
            mAdapter.getDataList().clear();
            mAdapter.getDataList().addAll(list);
            mAdapter.notifyDataSetChanged();
        }
        emtpyView();
    }

    public void notifyDataChange() {
        if (mAdapter != null) {
            // getDataList ignores its page, so 0 simply reloads from the activity's list. The null
            // check skips calls made before initView created the adapter.
            getDataList(0);
        }
    }

    public void cancelRefreshing() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void requestDeleteAddress(final MessageDialogFragment dialogFragment, int id) {
        LoadingDialog.showDialog(mActivity);
        Map<String, Object> map = new HashMap<>();
        // The form carries only the id, built by HttpCfg.getRequestBody for the delete API.
        map.put("id", id);
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USUAL_DELETE, map);
        Call<BaseStatus> request = RetrofitClient.getInstance(mActivity).createBaseApi().apiBase(body);
        request.enqueue(new BaseCallback<BaseStatus>(getActivity()) {
            @Override
            public void onSuccess(BaseStatus data) {
                super.onSuccess(data);
                // The dialog closes only on success, after which the list is reloaded from page 1.
                dialogFragment.dismiss();
                mActivity.requestUsualAddress(1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops any refresh indicator once the request finishes.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void requestEditAddress(UsualAddress item) {
        LoadingDialog.showDialog(mActivity);
        Map<String, Object> map = new HashMap<>();
        // An id of -1 leaves the id field out of the form; any other id is sent.
        if (item.getId() != -1) {
            map.put("id", item.getId());
        }
        map.put("alias", item.getAlias());
        map.put("address", item.getAddress());
        map.put("listTop", item.getListTop());
        map.put("longitude", item.getLongitude());
        map.put("latitude", item.getLatitude());
        map.put("addressType", item.getAddressType());
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USUAL_EDIT, map);
        Call<BaseStatus> request = RetrofitClient.getInstance(mActivity).createBaseApi().apiBase(body);
        request.enqueue(new BaseCallback<BaseStatus>(getActivity()) {
            @Override
            public void onSuccess(BaseStatus data) {
                super.onSuccess(data);
                // Reloads the page held in mCurrentPage rather than always page 1.
                mActivity.requestUsualAddress(mCurrentPage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, UsualAddress item) {
        // LatLonPoint takes latitude first and longitude second.
        mActivity.searchRoute(new LatLonPoint(item.getLatitude(), item.getLongitude()));
        mActivity.showUsualAddress(false);
    }
}
