/*
 * Shows a vehicle's charging state (state icon and text, voltage, current, remaining time) and
 * three scheduled charging slots, and lets the user start a scheduled charge from a slot's switch.
 * initView reads the stored VIN and calls requestCharge, whose response feeds initData;
 * pull-to-refresh repeats that request. A switch tap goes through SwitchOnClickListener to
 * clickSwitchCharge (password check), then requestSwitchCharge (time shifting and sending the
 * command), then requestCmdResult, which polls the command result every two seconds behind a
 * progress dialog. When App.sIsExp is true, each network step is replaced by a test* method that
 * sleeps on a background thread and works on App's in-memory data. Background threads only sleep;
 * every view change is posted back with runOnUiThread.
 */
package com.weltetia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarix.component.functionitem.FunctionItem;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Charge;
import com.weltetia.mobile.bean.ChargeInfo;
import com.weltetia.mobile.bean.ChargeStatus;
import com.weltetia.mobile.bean.ChargeTask;
import com.weltetia.mobile.bean.CmdResultData;
import com.weltetia.mobile.bean.Status;
import com.weltetia.mobile.db.DataDao;
import com.weltetia.mobile.dialog.BaseDialog;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.PasswordDialog;
import com.weltetia.mobile.dialog.PickerDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.C;
import com.weltetia.mobile.util.DateUtils;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Listens both for clicks on the three slot rows and for swipe-to-refresh of the whole screen.
 */
public class ChargeActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Loaded once, when the class is initialised, through App.Ct(). A dialog message is always
     * CMD_STRING[i] followed by CMD_RESULT[n]: the code shows CMD_RESULT[2] while a command is
     * pending, CMD_RESULT[0] after success and CMD_RESULT[1] after failure.
     */
    private static final String[] CMD_STRING = App.Ct().getResources().getStringArray(R.array.cmd_type);
    private static final String[] CMD_RESULT = App.Ct().getResources().getStringArray(R.array.cmd_result);
    /**
     * Each row is tagged with its slot's task id (1 to 3) in initView, and that tag is how
     * listeners find the matching ChargeTask.
     */
    private FunctionItem mFiTime1, mFiTime2, mFiTime3;
    private TextView mTvState, mTvVoltage, mTvAmpere, mTvResidualTime;
    /**
     * Read once in initView from PrefUtils and reused by every request this screen sends,
     * including the result polling.
     */
    private String mVin;
    /**
     * MessageFormat templates: {0} is replaced by the value with its unit and the result is
     * rendered by Html.fromHtml, putting the enlarged value above its label line; for example a
     * voltage of 12 fills {0} with "12V".
     */
    private static String VOLTAGE = "<big><big>{0}</big></big><br>电压";
    private static String ELECTRIC = "<big><big>{0}</b></big></big><br>电流";
    private static String SURPLUS = "<big><big>{0}</big></big><br>剩余充电时长";
    /**
     * Reset to false each time a result dialog opens and set to true by CmdDialogDismissListener
     * when that dialog goes away; the polling loop checks it before every retry, so closing the
     * dialog ends the polling.
     */
    private boolean mIsCancelCmdDialog;
    /**
     * Its spinner is stopped in requestCharge's onFinish, or by testRequestCharge in mock mode.
     */
    protected SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
    }

    @Override
    protected void initView() {
        super.initView();

        mTvState = $(R.id.tv_charge_state);
        mTvVoltage = $(R.id.tv_charge_voltage);
        mTvAmpere = $(R.id.tv_charge_ampere);
        mTvResidualTime = $(R.id.tv_charge_residual_time);
        mFiTime1 = $(R.id.fi_charge_time_1);
        mFiTime2 = $(R.id.fi_charge_time_2);
        mFiTime3 = $(R.id.fi_charge_time_3);
        mRefreshLayout = $(R.id.srl_layout);

        // The tag must equal the task id: SwitchOnClickListener casts it to int and uses it as the
        // DataDao id and, in mock mode, as list index tag - 1, so tag 1 maps to
        // App.sChargeTaskList.get(0).
        mFiTime1.setTag(1);
        mFiTime2.setTag(2);
        mFiTime3.setTag(3);
        // The row body and its switch have separate listeners: a body click opens the time picker
        // through onClick, while a switch click goes to SwitchOnClickListener and sends a charge
        // command.
        mFiTime1.setOnClickListener(this);
        mFiTime2.setOnClickListener(this);
        mFiTime3.setOnClickListener(this);
        mFiTime1.setSwitchOnClickListener(new SwitchOnClickListener(mFiTime1));
        mFiTime2.setSwitchOnClickListener(new SwitchOnClickListener(mFiTime2));
        mFiTime3.setSwitchOnClickListener(new SwitchOnClickListener(mFiTime3));
        mRefreshLayout.setOnRefreshListener(this);

        mVin = PrefUtils.getVin();
        // The first load happens as soon as the views are wired, so the listeners above are in
        // place before any data arrives.
        requestCharge(mVin);
    }

    /**
     * Fills the status views from a Charge response, then reloads the three slot rows from DataDao
     * or, in mock mode, from App's in-memory list, so slot state always comes from local data
     * rather than the response.
     */
    private void initData(Charge charge) {
        ChargeStatus status = charge.getStatus();
        ChargeInfo info = charge.getInfo();

        int index;
        // A negative state is mapped to 0 so both the drawable name and the array index stay
        // valid; for example state -1 gives "ic_charge_0" and charge_state[0]. Non-negative states
        // are used directly, so they must lie within the charge_state array.
        if (status.getChargeState() < 0) {
            index = 0;
        } else {
            index = status.getChargeState();
        }
        String imgName = "ic_charge_" + index;
        // getIdentifier looks the drawable up by name at runtime and returns 0 when none exists,
        // and passing 0 to setCompoundDrawablesWithIntrinsicBounds leaves the text without a top
        // image.
        int imgId = getResources().getIdentifier(imgName, "drawable", getPackageName());
        mTvState.setCompoundDrawablesWithIntrinsicBounds(0, imgId, 0, 0);
        mTvState.setText(getResources().getStringArray(R.array.charge_state)[index]);

        // A negative voltage is shown as C.NO_DATA instead of a number; otherwise the value gets a
        // "V" suffix before being put into the template.
        mTvVoltage.setText(Html.fromHtml(MessageFormat.format(VOLTAGE, info.getVoltage() < 0 ? C.NO_DATA : info
                .getVoltage() + "V")));
        mTvAmpere.setText(Html.fromHtml(MessageFormat.format(ELECTRIC, info.getElectric() + "A")));
        // The remaining time follows the same rule as the voltage: negative shows C.NO_DATA,
        // anything else gets an "h" suffix, for example 3 becomes "3h".
        mTvResidualTime.setText(Html.fromHtml(MessageFormat.format(SURPLUS, info.getSurplus() < 0 ? C.NO_DATA : info
                .getSurplus() + "h")));


        List<ChargeTask> chargeTasks;
        // In mock mode App.initChargeList runs first so App.sChargeTaskList is filled before it is
        // read.
        if (App.sIsExp) {
            App.initChargeList();
            chargeTasks = App.sChargeTaskList;
        } else {
            chargeTasks = DataDao.getInstance().getChargeTaskList();
        }

        long current = System.currentTimeMillis();
        boolean on;
        for (ChargeTask task : chargeTasks) {
            // A switch is shown on only when the task is enabled, both times are set (greater than
            // 0) and DateUtils.isLongTimeBefore(current, endTime) holds, so an enabled slot whose
            // end time has passed is shown off.
            on = task.isOnOff() && task.getStartTime() > 0 && task.getEndTime() > 0 && DateUtils.isLongTimeBefore(current, task.getEndTime());
            // Tasks with ids other than 1, 2 or 3 are ignored, and a row with no matching task
            // keeps whatever it showed before.
            if (task.getTaskId() == 1) {
                mFiTime1.setTitleString(task.getStartEndString());
                mFiTime1.setSwitchSelected(on);
            } else if (task.getTaskId() == 2) {
                mFiTime2.setTitleString(task.getStartEndString());
                mFiTime2.setSwitchSelected(on);
            } else if (task.getTaskId() == 3) {
                mFiTime3.setTitleString(task.getStartEndString());
                mFiTime3.setSwitchSelected(on);
            }
        }
    }

    /**
     * One instance per row; it keeps its row so the shared click logic can read that row's tag and
     * switch state.
     */
    private class SwitchOnClickListener implements View.OnClickListener {

        private FunctionItem mFi;

        public SwitchOnClickListener(FunctionItem fi) {
            mFi = fi;
        }


        @Override
        public void onClick(View v) {
            // Only switching a slot on is supported: a tap on a switch that is already on just
            // shows a toast, which is why instruct is always 2 below.
            if (mFi.isSwitchSelected()) {
                ToastUtil.showCustomLong(ChargeActivity.this, "暂不支持停止（预约）充电");
                return;
            }
            int taskId = (int) mFi.getTag();
            ChargeTask task;
            if (App.sIsExp) {
                // In mock mode the list is indexed by taskId - 1, so App.sChargeTaskList must hold
                // the slots in id order starting at 1.
                task = App.sChargeTaskList.get(taskId - 1);
            } else {
                task = DataDao.getInstance().getChargeTask(taskId);
            }
            // A start or end of 0 means no time was picked for the slot, so the user gets a toast
            // and no command is sent.
            if (task == null || task.getStartTime() == 0 || task.getEndTime() == 0) {
                ToastUtil.showCustomLong(ChargeActivity.this, R.string.toast_no_time);
            } else {
                clickSwitchCharge(mFi, mVin, 2, task);
            }
        }
    }

    @Override
    public void onRefresh() {
        requestCharge(mVin);
    }

    @Override
    public void onClick(View v) {
        // While a slot's switch is on, editing its time is refused with a toast; otherwise
        // PickerDialog opens for that row.
        switch (v.getId()) {
            case R.id.fi_charge_time_1:
                if (mFiTime1.isSwitchSelected()) {
                    ToastUtil.showCustomLong(ChargeActivity.this, "已开充电期间禁止定时");
                    return;
                }
                PickerDialog.showTimePickerDialog(this, mFiTime1);
                break;
            case R.id.fi_charge_time_2:
                if (mFiTime2.isSwitchSelected()) {
                    ToastUtil.showCustomLong(ChargeActivity.this, "已开充电期间禁止定时");
                    return;
                }
                PickerDialog.showTimePickerDialog(this, mFiTime2);
                break;
            case R.id.fi_charge_time_3:
                if (mFiTime3.isSwitchSelected()) {
                    ToastUtil.showCustomLong(ChargeActivity.this, "已开充电期间禁止定时");
                    return;
                }
                PickerDialog.showTimePickerDialog(this, mFiTime3);
                break;
        }
    }

    /**
     * Loads charge info for the given VIN and passes the response data to initData; in mock mode
     * testRequestCharge does this with App's data instead.
     */
    private void requestCharge(String vin) {
        if (App.sIsExp) {
            testRequestCharge();
            return;
        }

        LoadingDialog.showDialog(this);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("vin", vin);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_GET_CHARGE_INFO, mapParams);

        // onFinish stops the pull-to-refresh spinner, so a refresh started by swiping always ends
        // with the spinner hidden.
        RetrofitClient.getInstance(this).createBaseApi().apiCharge(requestBody).enqueue(new BaseCallback<BaseStatus<Charge>>(this) {

            @Override
            public void onSuccess(BaseStatus<Charge> chargeBaseStatus) {
                super.onSuccess(chargeBaseStatus);
                Charge data = chargeBaseStatus.getData();
                initData(data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Before sending a command, asks the server whether a remote-control password exists. If its
     * status is 1 the user must enter it; otherwise ResetControlPasswordActivity opens and no
     * command is sent. Mock mode skips the check and passes a null password.
     */
    private void clickSwitchCharge(final FunctionItem fi, final String vin, final int instruct, final ChargeTask chargeTask) {
        if (App.sIsExp) {
            requestSwitchCharge(fi, vin, null, instruct, chargeTask);
            return;
        }

        LoadingDialog.showDialog(this);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_QUERY_TELECONTROL_PASSWORD, null);

        RetrofitClient.getInstance(this).createBaseApi().apiQueryTelecontrolPasswrod(requestBody).enqueue(new
                BaseCallback<BaseStatus<Status>>(this) {
                    @Override
                    public void onSuccess(BaseStatus<Status> statusBaseStatus) {
                        super.onSuccess(statusBaseStatus);
                        if (statusBaseStatus.getData().getStatus() == 1) {
                            final PasswordDialog dialog = new PasswordDialog();
                            // The dialog cannot be closed by back or by touching outside; the
                            // positive handler dismisses it only after a valid entry.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.setOnClickPositive(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The password must be exactly 4 characters; for example "123"
                                    // is rejected with a toast and the dialog stays open.
                                    if (TextUtils.isEmpty(dialog.getPassword()) || dialog.getPassword().length() != 4) {
                                        ToastUtil.showCustomLong(ChargeActivity.this, R.string.toast_control_password_empty);
                                        return;
                                    }
                                    dialog.dismiss();
                                    // Only the MD5 hash from Utils.stringToMD5 is sent as pwd,
                                    // never the typed text.
                                    String password = Utils.stringToMD5(dialog.getPassword());
                                    requestSwitchCharge(fi, vin, password, instruct, chargeTask);
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "PasswordDialog_clickStart");
                        } else {
                            Intent intent = new Intent(ChargeActivity.this, ResetControlPasswordActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }


    private void requestSwitchCharge(final FunctionItem fi, final String vin, final String pwd, final int instruct, final ChargeTask
            chargeTask) {
        // Turns the slot's clock times into a future window. If the end is before the start the
        // window crosses midnight, so the end moves one day later; then if the start is already
        // past, both move one day. Example at 23:00: a 22:00–06:00 slot gets end 06:00 tomorrow,
        // then, as 22:00 today has passed, 22:00 tomorrow to 06:00 the day after.
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = chargeTask.getStartTime();
        long endTime;
        if (chargeTask.getEndTime() < chargeTask.getStartTime()) {
            endTime = DateUtils.addOneDay(chargeTask.getEndTime());
        } else {
            endTime = chargeTask.getEndTime();
        }

        if (DateUtils.isLongTimeBefore(startTime, currentTimeMillis)) {
            startTime = DateUtils.addOneDay(startTime);
            endTime = DateUtils.addOneDay(endTime);
        }
        // The shifted times are written back into chargeTask, so the object that is later saved,
        // or kept in App.sChargeTaskList in mock mode, holds the same times that were sent.
        chargeTask.setStartTime(startTime);
        chargeTask.setEndTime(endTime);


        // The shifting runs before the mock branch, so both modes apply the same time rules.
        if (App.sIsExp) {
            testRequestSwitchCharge(fi, vin, instruct, chargeTask);
            return;
        }

        LoadingDialog.showDialog(this);
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("vin", vin);
        mapParams.put("pwd", pwd);
        mapParams.put("instruct", instruct);
        mapParams.put("startTime", startTime);
        mapParams.put("endTime", endTime);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_START_CHARGE, mapParams);

        // A successful reply only means the command was accepted; its real outcome is polled by
        // requestCmdResult with command index 0.
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody).enqueue(new BaseCallback<BaseStatus>(this) {

            @Override
            public void onSuccess(BaseStatus commonBaseStatus) {
                super.onSuccess(commonBaseStatus);
                requestCmdResult(fi, chargeTask, 0);
            }
        });
    }


    private void requestCmdResult(final FunctionItem fi, final ChargeTask chargeTask, final int i) {
        // Reset first so a dismissal of an earlier dialog does not stop polling for this new
        // command.
        mIsCancelCmdDialog = false;
        // Builds a progress dialog showing the pending text, then hands the dialog and its message
        // view to the polling overload, which updates and finally dismisses them.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_toast, null);
        TextView tvMessage = $(view, R.id.tv_message);
        tvMessage.setText(CMD_STRING[i] + CMD_RESULT[2]);

        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setContainer(view);
        baseDialog.setCanceledOnTouchOutside(false);
        // Any dismissal sets mIsCancelCmdDialog, including the ones this code performs after
        // success or failure.
        baseDialog.setDismissListener(new CmdDialogDismissListener());
        baseDialog.show(getSupportFragmentManager(), BaseDialog.class.getSimpleName());

        requestCmdResult(fi, chargeTask, i, baseDialog, tvMessage);
    }


    private class CmdDialogDismissListener implements BaseDialog.OnDialogDismissListener {

        @Override
        public void onDismiss() {
            mIsCancelCmdDialog = true;
        }
    }

    /**
     * Each call sends one API_TELECONTROL_RESULT request for mVin. Status 0 marks success, 1
     * failure and 2 pending; each case shows its text, and pending calls this method again after
     * two seconds. Any other status leaves the dialog as it is.
     */
    private void requestCmdResult(final FunctionItem fi, final ChargeTask chargeTask, final int i, final BaseDialog baseDialog, final
    TextView tvMessage) {
        if (App.sIsExp) {
            testRequestCmdResult(fi, i, baseDialog, tvMessage, chargeTask);
            return;
        }

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("vin", mVin);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_TELECONTROL_RESULT, mapParams);

        RetrofitClient.getInstance(this).createBaseApi().apiCmdResult(requestBody).enqueue(new
                BaseCallback<BaseStatus<CmdResultData>>(this) {

                    @Override
                    public void onSuccess(BaseStatus<CmdResultData> cmdResultDataBaseStatus) {
                        super.onSuccess(cmdResultDataBaseStatus);

                        final int status = cmdResultDataBaseStatus.getData().getStatus();
                        switch (status) {
                            case 0:
                                // The thread exists only to wait two seconds off the UI thread;
                                // every view and data change is posted back with runOnUiThread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // On success the caller that started this screen for
                                                    // a result gets RESULT_OK, the row's switch is
                                                    // flipped on, the task is saved as enabled, and one
                                                    // other enabled slot is switched off.
                                                    setResult(RESULT_OK);
                                                    fi.switchToggle();
                                                    tvMessage.setText(CMD_STRING[i] + CMD_RESULT[status]);
                                                    chargeTask.setOnOff(true);
                                                    DataDao.getInstance().saveDate(chargeTask);
                                                    closeOtherSwitch(chargeTask.getTaskId());
                                                }
                                            });
                                            Thread.sleep(2000);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    baseDialog.dismiss();
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                                break;
                            case 1:
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tvMessage.setText(CMD_STRING[i] + CMD_RESULT[status]);
                                                }
                                            });
                                            Thread.sleep(2000);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    baseDialog.dismiss();
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                                break;
                            case 2:
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tvMessage.setText(CMD_STRING[i] + CMD_RESULT[status]);
                                                }
                                            });
                                            Thread.sleep(2000);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The poll loop runs every two seconds until the
                                                    // server returns 0 or 1, the request fails, or the
                                                    // dialog is dismissed.
                                                    if (!mIsCancelCmdDialog) {
                                                        requestCmdResult(fi, chargeTask, i, baseDialog, tvMessage);
                                                    }
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // On a failed request the failure text shows for two seconds, then the
                        // dialog closes and requestCharge reloads the screen so the rows show
                        // stored state again.
                        super.onFailure(errMsg);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvMessage.setText(CMD_STRING[i] + CMD_RESULT[1]);
                                        }
                                    });
                                    Thread.sleep(2000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            baseDialog.dismiss();
                                            requestCharge(mVin);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });
    }


    //关闭其他定时充电
    private void closeOtherSwitch(int taskId) {
        // Keeps other slots from staying on alongside taskId: the scan skips taskId, turns off the
        // first other enabled slot it finds, updates that row and saves it, then stops, so at most
        // one other slot changes per call.
        List<ChargeTask> chargeTasks;
        if (App.sIsExp) {
            chargeTasks = App.sChargeTaskList;
        } else {
            chargeTasks = DataDao.getInstance().getChargeTaskList();
        }

        for (ChargeTask task : chargeTasks) {
            if (task.getTaskId() == taskId) {
                continue;
            }
            if (task.isOnOff()) {
                task.setOnOff(false);
                setSwitchOff(task.getTaskId());
                DataDao.getInstance().saveDate(task);
                break;
            }
        }
    }

    /**
     * Changes only the row's switch display, not stored data; ids outside 1 to 3 do nothing.
     */
    private void setSwitchOff(int taskId) {
        switch (taskId) {
            case 1:
                mFiTime1.setSwitchSelected(false);
                break;
            case 2:
                mFiTime2.setSwitchSelected(false);
                break;
            case 3:
                mFiTime3.setSwitchSelected(false);
                break;
        }
    }

    //==============================================MOCK================================================================
    private void testRequestCharge() {
        // Mock of requestCharge: after a two-second wait, App.initCharge fills App.sCharge, which
        // goes through the same initData path. Because no BaseCallback is involved, this method
        // closes the loading dialog and the refresh spinner itself.
        LoadingDialog.showDialog(this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            App.initCharge();
                            initData(App.sCharge);
                            LoadingDialog.dismissDialog();
                            mRefreshLayout.setRefreshing(false);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void testRequestSwitchCharge(final FunctionItem fi, final String s, final int i, final ChargeTask chargeTask) {
        // Mock of the command send: after two seconds it closes the loading dialog and opens the
        // same result dialog with command index 0, with no password check or network call.
        LoadingDialog.showDialog(this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissDialog();
                            requestCmdResult(fi, chargeTask, 0);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private void testRequestCmdResult(final FunctionItem fi, final int i, final BaseDialog baseDialog, final TextView tvMessage, final ChargeTask chargeTask) {
        // Mock of the polling: it shows the pending text, then after two seconds always applies a
        // success like status 0, but keeps the result in memory in App rather than DataDao, and
        // after two more seconds closes the dialog.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMessage.setText(CMD_STRING[i] + CMD_RESULT[2]);
                        }
                    });
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            fi.switchToggle();
                            chargeTask.setOnOff(true);
                            // chargeTask was just set on, so the home status charge flag is always
                            // set to 1 here.
                            App.sHomeData.getStatus().setCharge(chargeTask.isOnOff() ? 1 : 0);
                            // Stores the task back at index tag - 1 so a later initData in mock
                            // mode sees it as enabled.
                            App.sChargeTaskList.set(((int) fi.getTag()) - 1, chargeTask);
                            tvMessage.setText(CMD_STRING[i] + CMD_RESULT[0]);
                            closeOtherSwitch(chargeTask.getTaskId());
                        }
                    });
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            baseDialog.dismiss();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
