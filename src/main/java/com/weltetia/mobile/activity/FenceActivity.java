/*
 * Shows and manages the account's single electronic fence. Once a background task has parsed the
 * province, city and district lists, the screen fetches the fence from the server. It then sets
 * the on/off switch and the place label, and shows either the fence row or the add item. Add and
 * edit both open the same city picker, whose selection is written into the shared mFence before
 * the add or edit request is posted. Delete first asks for confirmation. Every request shows the
 * loading dialog first, and all callbacks read and replace the one mFence record.
 */
package com.weltetia.mobile.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.CityBean;
import com.weltetia.mobile.bean.DistrictBean;
import com.weltetia.mobile.bean.Fence;
import com.weltetia.mobile.bean.ProvinceBean;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.dialog.PickerDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.CityParseHelper;
import com.weltetia.mobile.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class FenceActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefreshLayout;
    FunctionItem mFunctionSwitch;
    FunctionItem mFiAddFence;
    View mVItemFence;
    TextView mTvFence;
    ImageButton mIbDelete;
    ImageButton mIbEdit;
    /**
     * The one fence record used by fetch, picker, add, edit and delete. A refresh replaces it with
     * the server's data. If the server returned none, requestFence's onFinish swaps in an empty
     * Fence, so the picker listener always has an object to write into.
     */
    Fence mFence;
    /**
     * Holds the nested province, city and district lists that the picker's indices point into.
     * They are filled by initData on the background thread before the first fence fetch.
     */
    CityParseHelper mCityParseHelper = new CityParseHelper();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void initView() {
        mRefreshLayout = $(R.id.srl_layout);
        mFunctionSwitch = $(R.id.fi_electronic_fence);
        mFiAddFence = $(R.id.fi_electronic_add_fence);
        mVItemFence = $(R.id.rl_item_fence);
        mTvFence = $(R.id.tv_fence);
        mIbDelete = $(R.id.ib_delete);
        mIbEdit = $(R.id.ib_edit);

        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mRefreshLayout.setOnRefreshListener(this);

        mIbDelete.setOnClickListener(this);
        mIbEdit.setOnClickListener(this);
        mFiAddFence.setOnClickListener(this);
        // The switch has its own listener because it flips locally first and then sends the new
        // state to the server.
        mFunctionSwitch.setSwitchOnClickListener(new SwitchOnClickListener());
        new LoadingCityAsyncTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_delete:
                showMessageDialog();
                break;
            case R.id.ib_edit:
                // Seeds the picker with the place stored in mFence, so editing opens at the saved
                // location. These clicks assume requestFence has already set mFence.
                mCityParseHelper.initDefaultCityPositions(mFence.getProvince(),
                        mFence.getCity(), mFence.getCounty());
                PickerDialog.showCityPickerDialog(this, mCityParseHelper, new PickerSelectListener(false));
                break;
            // Adding reuses the same mFence object. After a delete it still holds the old fields
            // and id, because deleteFence leaves it unchanged. Only the true flag routes the
            // selection to addFence.
            case R.id.fi_electronic_add_fence:
                mCityParseHelper.initDefaultCityPositions(mFence.getProvince(),
                        mFence.getCity(), mFence.getCounty());
                PickerDialog.showCityPickerDialog(this, mCityParseHelper, new PickerSelectListener(true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh entry point. The spinner it starts is cleared in requestFence's
        // onFinish.
        LoadingDialog.showDialog(this);
        requestFence();
    }

    /**
     * Joins the three names with single spaces: province P, city C and county D give "P C D". A
     * null part is printed as "null" by string concatenation.
     */
    private String getCityString(Fence fence) {
        return fence.getProvince() + " " + fence.getCity() + " " + fence.getCounty();
    }

    /**
     * Receives the state the switch already shows. On success the delete and edit buttons are
     * enabled only while the fence is on. On failure the switch is toggled back so it again
     * matches the server.
     */
    private void setFenceSwitch(final boolean isChecked) {
        LoadingDialog.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("open", isChecked);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_FENCE_SWITCH, params);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody)
                .enqueue(new BaseCallback<BaseStatus>(this) {
                    @Override
                    public void onSuccess(BaseStatus result) {
                        super.onSuccess(result);
                        if (isChecked) {
                            mIbDelete.setEnabled(true);
                            mIbEdit.setEnabled(true);
                        } else {
                            mIbDelete.setEnabled(false);
                            mIbEdit.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(String text) {
                        super.onFailure(text);
                        mFunctionSwitch.switchToggle();
                    }
                });
    }

    /**
     * The dialog has no title. Its positive button is wired right after show, and it starts the
     * delete of the current mFence.
     */
    private void showMessageDialog() {
        MessageDialogFragment dialog = MessageDialogFragment.getInstance(null,
                String.valueOf(getText(R.string.dialog_message_delete_fence)));
        dialog.show(getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
        dialog.setOnClickPositive(new DialogPositiveClickListener(dialog));
    }

    /**
     * The search request carries no parameters. A null data field in the reply means the account
     * has no fence, and the add item is shown instead of the row.
     */
    private void requestFence() {
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_FENCE_SEARCH, null);
        RetrofitClient.getInstance(this).createBaseApi().apiFenceInfo(requestBody)
                .enqueue(new BaseCallback<BaseStatus<Fence>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<Fence> result) {
                        super.onSuccess(result);
                        mFence = result.getData();
                        if (mFence != null) {
                            mFunctionSwitch.setSwitchSelected(mFence.isEnabled());
                            mTvFence.setText(getCityString(mFence));
                        }
                        isShowFenceItem(mFence != null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Falls back to an empty Fence when none is held, so the add flow has an
                        // object to fill.
                        if (mFence == null) {
                            mFence = new Fence();
                        }
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Only the id is sent. On success the row is hidden and the add item shown, but mFence's
     * fields are left as they were.
     */
    private void deleteFence(Fence fence) {
        LoadingDialog.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        LogUtils.LOGD(this.getClass().getSimpleName(), "deleteFence() id :" + fence.getId());
        map.put("id", fence.getId());
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_FENCE_DELETE, map);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody)
                .enqueue(new BaseCallback<BaseStatus>(this) {
                    @Override
                    public void onSuccess(BaseStatus result) {
                        super.onSuccess(result);
                        isShowFenceItem(false);
                    }
                });
    }

    /**
     * Sends the id, the district id and the three names. The picker has already written the new
     * values into mFence, so the label is redrawn from mFence only once the server accepts.
     */
    private void editFence(Fence fence) {
        LoadingDialog.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("id", fence.getId());
        map.put("district", fence.getDistrict());
        map.put("province", fence.getProvince());
        map.put("city", fence.getCity());
        map.put("county", fence.getCounty());
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_FENCE_EDIT, map);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody)
                .enqueue(new BaseCallback<BaseStatus>(this) {
                    @Override
                    public void onSuccess(BaseStatus result) {
                        super.onSuccess(result);
                        mTvFence.setText(getCityString(mFence));
                    }
                });
    }

    /**
     * No id is sent. The server returns the new id as its data, and it is stored in mFence so
     * later edits and deletes target this fence.
     */
    private void addFence(Fence fence) {
        LoadingDialog.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("district", fence.getDistrict());
        map.put("province", fence.getProvince());
        map.put("city", fence.getCity());
        map.put("county", fence.getCounty());
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_FENCE_ADD, map);
        RetrofitClient.getInstance(this).createBaseApi().apiAddFenceInfo(requestBody)
                .enqueue(new BaseCallback<BaseStatus<Integer>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<Integer> result) {
                        super.onSuccess(result);
                        mFence.setId(result.getData());
                        mTvFence.setText(getCityString(mFence));
                        isShowFenceItem(true);
                    }
                });
    }

    /**
     * Keeps exactly one of the fence row and the add item visible.
     */
    private void isShowFenceItem(boolean isShow) {
        if (isShow) {
            mVItemFence.setVisibility(View.VISIBLE);
            mFiAddFence.setVisibility(View.GONE);
        } else {
            mVItemFence.setVisibility(View.GONE);
            mFiAddFence.setVisibility(View.VISIBLE);
        }
    }

    private class DialogPositiveClickListener implements View.OnClickListener {
        MessageDialogFragment mDialogFragment;

        public DialogPositiveClickListener(MessageDialogFragment dialogFragment) {
            mDialogFragment = dialogFragment;
        }

        @Override
        public void onClick(View view) {
            mDialogFragment.dismiss();
            deleteFence(mFence);
        }
    }

    /**
     * switchToggle flips the switch, and its boolean result is passed on as the state to send.
     */
    private class SwitchOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            setFenceSwitch(mFunctionSwitch.switchToggle());
        }
    }

    /**
     * Turns a picker choice into fence fields. The flag chosen at click time decides between add
     * and edit.
     */
    private class PickerSelectListener implements OnOptionsSelectListener {
        private boolean mIsAdd;

        public PickerSelectListener(boolean isAdd) {
            mIsAdd = isAdd;
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            // The three indices walk the nested lists. For example, choice (2, 0, 5) takes
            // province 2, city 0 of that province, and district 5 of that city.
            ProvinceBean provinceBean = mCityParseHelper.getProvinceBeanArrayList().get(options1);
            CityBean cityBean = mCityParseHelper.getCityBeanArrayList().get(options1).get(option2);
            DistrictBean districtBean = mCityParseHelper.getDistrictBeanArrayList().get(options1).get(option2).get(options3);
            // The district field takes the district bean's id, while province, city and county
            // take display names.
            mFence.setDistrict(districtBean.getId());
            mFence.setProvince(provinceBean.getName());
            mFence.setCity(cityBean.getName());
            mFence.setCounty(districtBean.getName());
            if (mIsAdd) {
                addFence(mFence);
            } else {
                editFence(mFence);
            }
        }
    }

    /**
     * Holds the activity only weakly, so a finished screen is not kept alive while the lists are
     * parsed.
     */
    private static class LoadingCityAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<FenceActivity> mWeakReference;

        public LoadingCityAsyncTask(FenceActivity context) {
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showDialog(mWeakReference.get());
        }

        /**
         * Nothing is read or requested once the screen is gone.
         */
        @Override
        protected Void doInBackground(Void... params) {
            FenceActivity activity = mWeakReference.get();
            if (activity != null) {
                // The city data is parsed here, off the main thread.
                activity.mCityParseHelper.initData(activity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The fence fetch is chained after parsing and is skipped if the activity has been
            // collected.
            FenceActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.requestFence();
            }
        }
    }
}
