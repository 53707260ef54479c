/*
 * Runs the remote vehicle-control screen. It loads the control status for the VIN stored in
 * preferences and reflects the engine and air-conditioning state in the buttons and the
 * temperature label. Start, stop, cooling and heating commands first ask the server whether a
 * control password exists: if one does, a four-character password dialog collects it, and if not,
 * the password reset screen opens. Once a command is accepted, a dialog polls its result every two
 * seconds and then reloads the control status. When App.sIsExp is set, each request method hands
 * off to a test method that waits two seconds and writes into App.sControl and App.sHomeData
 * instead of calling the network.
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

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.CmdResultData;
import com.weltetia.mobile.bean.Control;
import com.weltetia.mobile.bean.ControlAir;
import com.weltetia.mobile.bean.ControlStatus;
import com.weltetia.mobile.bean.Status;
import com.weltetia.mobile.dialog.BaseDialog;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.PasswordDialog;
import com.weltetia.mobile.dialog.PickerDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.PrefUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * @TODO: 远程控制界面
 */
public class ControlActivity extends BaseActivity implements View.OnClickListener,
	SwipeRefreshLayout.OnRefreshListener
{
	
	private View           mBtCarStart;
	private View           mBtCarFlameout;
	private View           mBtAirCool;
	private View           mBtAirHot;
	private TextView       mTvTemperature;
	protected  SwipeRefreshLayout mRefreshLayout;
	private   boolean        mIsCancelCmdDialog;   //车辆指令请求时，状态处于等待确认结果，点击确定知否允许接下来的请求
	private   String         mVin;
	/**
	 * Loaded once at class initialisation through App.Ct(). It is indexed by the command type
	 * given to requestCmdResult: 2 or 3 for start and stop, 4 or 5 for cooling and heating.
	 */
	private static final String[] CMD_STRING = App.Ct().getResources().getStringArray(R.array
	 .cmd_type);
	/**
	 * Indexed by result status: 0 on success, 1 on failure (also used when the result request
	 * itself fails), and 2 while the command is still waiting.
	 */
	private static final String[] CMD_RESULT = App.Ct().getResources().getStringArray(R.array
	 .cmd_result);
	/**
	 * MessageFormat pattern rendered through Html.fromHtml. {0} becomes the enlarged mode-and-gear
	 * text and {1} the air-started label on the next line.
	 */
	private static       String    AIR_ON     = "<big><big>{0}</big></big><br>{1}";
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
	}
	
	@Override
	protected void initView() {
		super.initView();
		//初始化控件
		mBtCarStart = $(R.id.bt_control_start);
		mBtCarFlameout = $(R.id.bt_control_flameout);
		mBtAirCool = $(R.id.bt_control_air_cool);
		mBtAirHot = $(R.id.bt_control_air_hot);
		mTvTemperature = $(R.id.tv_control_temperature);
		mRefreshLayout = $(R.id.srl_layout);
		//设置监听
		mBtCarStart.setOnClickListener(this);
		mBtCarFlameout.setOnClickListener(this);
		mBtAirCool.setOnClickListener(this);
		mBtAirHot.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		//首选项记载vin
		mVin = PrefUtils.getVin();
		//获取车机状态并初始化
		requestControlInfo(mVin);
	}
	
	/**
	 * @param control
	 * @TODO: 根据车机状态，初始化UI
	 */
	private void initData(Control control) {
		// Both the status and air parts of the response are read without a null check. A startup
		// value of 1 means running, and any other value is treated as stopped.
		ControlStatus status = control.getStatus();
		ControlAir air = control.getAir();
		carStart((status.getStartup() == 1));
		airSwitch(status.getAir(),
		 air.getDirection(),
		 air.getPosition());
	}
	
	@Override
	public void onClick(View v) {
		// Start and stop go straight to the password flow. Cooling and heating first open a gear
		// picker, whose selection later calls clickAirSwitch with model 1 or 2.
		switch (v.getId()) {
			case R.id.bt_control_start: //车辆启动
				clickStart(mVin, true);
				break;
			case R.id.bt_control_flameout: //车辆熄火
				clickStart(mVin, false);
				break;
			case R.id.bt_control_air_cool: //空调制冷
				//打开档位选择框
				PickerDialog.showCustomDialog(this,
				 getText(R.string.dialog_title_temperature).toString(), Arrays.asList(getResources()
				 .getStringArray(R.array.air_gears)), null, null, new
				 PickerSelectListener(mVin, 1));
				//空调模式为1
				break;
			case R.id.bt_control_air_hot: //空调制热
				//打开档位选择框
				PickerDialog.showCustomDialog(this,
				 getText(R.string.dialog_title_temperature).toString(), Arrays.asList(getResources()
				 .getStringArray(R.array.air_gears)), null, null, new
				 PickerSelectListener(mVin, 2));
				//空调模式为2
				break;
		}
	}
	
	@Override
	public void onRefresh() {
		//下拉刷新车机状态
		requestControlInfo(mVin);
	}
	
	/**
	 * @TODO: 请求发送远程启动、熄火指令，先请求是否已设置控车密码，
	 * status != 1时，表示未设置，启动重置密码界面
	 * status=1时，弹出密码输入框，若密码为空，提示不能为空
	 * ，符合格式手动隐藏对话框，并发送远程控制指令
	 * ，指令结果见： {@link #requestCarSwitch(String, String, boolean)}
	 */
	private void clickStart(final String vin, final boolean onOff) {
		// With App.sIsExp set, the password query is skipped and a null password is handed on,
		// since the simulated path ignores it.
		if (App.sIsExp) {
			requestCarSwitch(vin, null, onOff);
			return;
		}
		LoadingDialog.showDialog(this);
		FormBody body = HttpCfg.getRequestBody(HttpCfg.API_QUERY_TELECONTROL_PASSWORD, null);
		RetrofitClient.getInstance(this).createBaseApi().apiQueryTelecontrolPasswrod(body)
		 .enqueue(new BaseCallback<BaseStatus<Status>>(this) {
			 @Override
			 public void onSuccess(BaseStatus<Status> control) {
				 super.onSuccess(control);
				 // Only status 1 means a password is set. Any other value opens
				 // ResetControlPasswordActivity, and no command is sent.
				 if (control.getData().getStatus() == 1) {
					 final PasswordDialog dialog = new PasswordDialog();
					 dialog.setCanceledOnTouchOutside(false);
					 dialog.setCancelable(false);
					 dialog.setOnClickPositive(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 // Rejects empty input and anything not exactly four characters,
							 // leaving the dialog open for another try.
							 if (TextUtils.isEmpty(dialog.getPassword())
							  || dialog.getPassword().length() != 4) {
								 ToastUtil.showCustomLong(ControlActivity.this,
								  R.string.toast_control_password_empty);
								 return;
							 }
							 dialog.dismiss();
							 // The typed password is passed through Utils.stringToMD5 before it is
							 // sent.
							 requestCarSwitch(vin, Utils.stringToMD5(dialog.getPassword()), onOff);
						 }
					 });
					 dialog.show(getSupportFragmentManager(), "PasswordDialog_clickStart");
				 } else {
					 startActivity(new Intent(ControlActivity.this,
					  ResetControlPasswordActivity.class));
				 }
				 
			 }
		 });
	}
	
	/**
	 * 发送控制空调指令，先请求是否已设置控车密码，status != 1时，
	 * 表示未设置，启动重置密码界面
	 * 。status=1时，弹出密码输入框，若密码为空，提示不能为空，
	 * 符合格式手动隐藏对话框，并发送空调控制指令
	 */
	private void clickAirSwitch(final String vin, final int onOff, final int model, final int
	 gear) {
		// Mirrors clickStart step for step. It differs only in the dialog tag and in forwarding
		// onOff, model and gear to requestAirSwitch.
		if (App.sIsExp) {
			requestAirSwitch(vin, null, onOff, model, gear);
			return;
		}
		LoadingDialog.showDialog(this);
		FormBody body = HttpCfg.getRequestBody(HttpCfg.API_QUERY_TELECONTROL_PASSWORD, null);
		RetrofitClient.getInstance(this).createBaseApi().apiQueryTelecontrolPasswrod(body)
		 .enqueue(new BaseCallback<BaseStatus<Status>>(this) {
			 @Override
			 public void onSuccess(BaseStatus<Status> control) {
				 super.onSuccess(control);
				 if (control.getData().getStatus() == 1) {
					 final PasswordDialog dialog = new PasswordDialog();
					 dialog.setCanceledOnTouchOutside(false);
					 dialog.setCancelable(false);
					 dialog.setOnClickPositive(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 if (TextUtils.isEmpty(dialog.getPassword())
							  || dialog.getPassword().length() != 4) {
								 ToastUtil.showCustomLong(ControlActivity.this,
								  R.string.toast_control_password_empty);
								 return;
							 }
							 dialog.dismiss();
							 requestAirSwitch(vin, Utils.stringToMD5(dialog.getPassword()), onOff,
							  model, gear);
						 }
					 });
					 dialog.show(getSupportFragmentManager(), "PasswordDialog_clickAirSwitch");
				 } else {
					 startActivity(new Intent(ControlActivity.this,
					  ResetControlPasswordActivity.class));
				 }
				 
			 }
		 });
		
	}
	
	/**
	 * @param air
	 * @param direction
	 * @param position
	 * @TODO: 空调状态
	 */
	private void airSwitch(int air, int direction, int position) {
		// An air value of 1 means on: the label shows and both mode buttons hide. Any other value
		// hides the label and shows the buttons, leaving the label's old text untouched.
		mTvTemperature.setVisibility((air == 1) ? View.VISIBLE : View.INVISIBLE);
		mBtAirCool.setVisibility((air == 1) ? View.INVISIBLE : View.VISIBLE);
		mBtAirHot.setVisibility((air == 1) ? View.INVISIBLE : View.VISIBLE);
		if (air == 1) {
			StringBuilder sb = new StringBuilder();
			// Direction 1 picks the cooling label and anything else picks heating. Position is
			// 1-based, so gear 1 reads air_gears[0], which matches PickerSelectListener adding 1
			// to the picked row.
			sb.append(getText((direction == 1) ? R.string.bt_t_control_air_cool : R.string
			 .bt_t_control_air_hot)).append("  ").append(getResources().getStringArray(R.array
			 .air_gears)[position - 1]);
			
			mTvTemperature.setText(Html.fromHtml(MessageFormat.format(AIR_ON, sb
			 .toString(), getText(R.string.tv_control_air_start))));
		}
	}
	
	/**
	 * 车辆启动状态
	 */
	private void carStart(boolean startup) {
		// The two buttons are kept in opposite states so that only the action that changes the
		// current state is enabled. For example, while running, start is selected and disabled and
		// stop is enabled.
		mBtCarStart.setSelected(startup);
		mBtCarStart.setEnabled(!startup);
		mBtCarFlameout.setSelected(!startup);
		mBtCarFlameout.setEnabled(startup);
	}
	
	/**
	 * @param vin
	 * @param pwd
	 * @param onOff
	 * @TODO: 发送远程启动、熄火指令
	 */
	private void requestCarSwitch(String vin, String pwd, final boolean onOff) {
		if (App.sIsExp) {
			testRequestCarSwitch(onOff);
			return;
		}
		LoadingDialog.showDialog(this);
		Map<String, Object> params = new HashMap<>();
		params.put("vin", vin);
		// The boolean is sent as onoff 1 or 0. On this path pwd is the digest from the password
		// dialog, because the App.sIsExp case has already returned.
		params.put("onoff", onOff ? 1 : 0);
		params.put("pwd", pwd);
		FormBody body = HttpCfg.getRequestBody(HttpCfg.API_CAR_SWITCH, params);
		RetrofitClient.getInstance(this).createBaseApi().apiBase(body)
		 .enqueue(new BaseCallback<BaseStatus>(this) {
			 @Override
			 public void onSuccess(BaseStatus control) {
				 super.onSuccess(control);
				 // The buttons switch as soon as the server accepts the command, before the result
				 // poll. Command type 2 is start and 3 is stop, and the poll ends with a status
				 // reload.
				 carStart(onOff);
				 requestCmdResult(onOff ? 2 : 3);
			 }
		 });
	}
	
	/**
	 * @param vin
	 * @param pwd
	 * @param onOff
	 * @param model
	 * @param gear
	 * @TODO: 请求打开空调
	 */
	private void requestAirSwitch(String vin, String pwd, final int onOff, final int model, final
	int gear) {
		if (App.sIsExp) {
			testRequestAirSwitch(onOff, model, gear);
			return;
		}
		LoadingDialog.showDialog(this);
		Map<String, Object> params = new HashMap<>();
		params.put("vin", vin);
		params.put("onoff", onOff);
		params.put("model", model);
		// tmpModel is always sent as 2, and the picked gear goes in tmpGear.
		params.put("tmpModel", 2);
		params.put("tmpGear", gear);
		params.put("pwd", pwd);
		FormBody body = HttpCfg.getRequestBody(HttpCfg.API_AIR_SWITCH, params);
		RetrofitClient.getInstance(this).createBaseApi().apiBase(body)
		 .enqueue(new BaseCallback<BaseStatus>(this) {
			 @Override
			 public void onSuccess(BaseStatus control) {
				 super.onSuccess(control);
				 // Here model serves as airSwitch's direction and gear as its 1-based position.
				 // Model 1 polls as command type 4 and any other model as 5.
				 airSwitch(onOff, model, gear);
				 requestCmdResult((model == 1) ? 4 : 5);
			 }
		 });
		
	}
	
	/**
	 * @param vin
	 * @TODO: 获取车机控制相关信息，以及初始化车控界面
	 */
	private void requestControlInfo(String vin) {
		if (App.sIsExp) {
			testRequestControlInfo();
			return;
		}
		LoadingDialog.showDialog(this);
		Map<String, Object> params = new HashMap<>();
		params.put("vin", vin);
		FormBody body = HttpCfg.getRequestBody(HttpCfg.API_CONTROL_INFO, params);
		RetrofitClient.getInstance(this).createBaseApi().apiControl(body)
		 .enqueue(new BaseCallback<BaseStatus<Control>>(this) {
			 @Override
			 public void onSuccess(BaseStatus<Control> control) {
				 super.onSuccess(control);
				 initData(control.getData());
			 }
			 
			 @Override
			 public void onFinish() {
				 // The pull-to-refresh spinner is cleared in onFinish rather than in onSuccess.
				 super.onFinish();
				 mRefreshLayout.setRefreshing(false);
			 }
		 });
	}
	
	/**
	 * @TODO: 弹出 等待台车响应对话框，以2秒的时间间隔查询车辆指令执行结果，查询结果见：
	 * {@link #requestCmdResult(int, BaseDialog, TextView)}
	 */
	private void requestCmdResult(int cmdType) {
		// Reset before the dialog opens so that the poll loop may run. The dismiss listener sets
		// it to true, which stops any further poll from being queued.
		mIsCancelCmdDialog = false;
		View msgLayout = LayoutInflater.from(this).inflate(R.layout.dialog_toast, null);
		TextView tvMsg = $(msgLayout, R.id.tv_message);
		// The dialog opens showing the waiting text, CMD_RESULT[2], for this command.
		tvMsg.setText(CMD_STRING[cmdType] + CMD_RESULT[2]);
		BaseDialog cmdDialog = new BaseDialog();
		cmdDialog.setContainer(msgLayout);
		cmdDialog.setCanceledOnTouchOutside(false);
		cmdDialog.setDismissListener(new CmdDialogDismissListener());
		cmdDialog.show(getSupportFragmentManager(), BaseDialog.class.getSimpleName());
		requestCmdResult(cmdType, cmdDialog, tvMsg);
	}
	
	/**
	 * Performs one poll of the command result for mVin and picks the next step from the returned
	 * status. Each branch starts a plain Thread that posts a text update to the UI thread, sleeps
	 * two seconds off the UI thread, and then posts the follow-up step.
	 */
	private void requestCmdResult(final int cmdType, final BaseDialog cmdDialog, final TextView
	 tvMsg) {
		if (App.sIsExp) {
			testRequestCmdResult(cmdType, cmdDialog, tvMsg);
			return;
		}
		
		Map<String, Object> params = new HashMap<>();
		params.put("vin", mVin);
		FormBody body = HttpCfg.getRequestBody(HttpCfg.API_TELECONTROL_RESULT, params);
		RetrofitClient.getInstance(this).createBaseApi().apiCmdResult(body)
		 .enqueue(new BaseCallback<BaseStatus<CmdResultData>>(this) {
			 @Override
			 public void onSuccess(BaseStatus<CmdResultData> result) {
				 super.onSuccess(result);
				 // The status is used directly as the index into CMD_RESULT.
				 final int status = result.getData().getStatus();
				 switch (status) {
					 // On success it sets RESULT_OK for the calling activity and shows the result
					 // for two seconds. It then closes the dialog and reloads the control status.
					 case 0: //执行成功
						 new Thread() {
							 @Override
							 public void run() {
								 super.run();
								 try {
									 runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 setResult(RESULT_OK);
											 tvMsg.setText(CMD_STRING[cmdType]
											  + CMD_RESULT[status]);
										 }
									 });
									 Thread.sleep(2000);
									 runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 cmdDialog.dismiss();
											 requestControlInfo(mVin);
										 }
									 });
								 } catch (InterruptedException e) {
									 e.printStackTrace();
								 }
								 
							 }
						 }.start();
						 
						 break;
					 // On failure it shows the failure text for two seconds, then closes the
					 // dialog and reloads the status, without setting a result.
					 case 1: //执行失败
						 new Thread() {
							 @Override
							 public void run() {
								 super.run();
								 try {
									 runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 tvMsg.setText(CMD_STRING[cmdType]
											  + CMD_RESULT[status]);
										 }
									 });
									 Thread.sleep(2000);
									 runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 cmdDialog.dismiss();
											 requestControlInfo(mVin);
										 }
									 });
								 } catch (InterruptedException e) {
									 e.printStackTrace();
								 }
								 
							 }
						 }.start();
						 break;
					 // While the command is still running, the same poll repeats after two seconds
					 // with the same dialog and label.
					 case 2: //执行中
						 new Thread() {
							 @Override
							 public void run() {
								 super.run();
								 try {
									 runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 tvMsg.setText(CMD_STRING[cmdType]
											  + CMD_RESULT[status]);
										 }
									 });
									 Thread.sleep(2000);
									 runOnUiThread(new Runnable() {
										 @Override
										 public void run() {
											 // If the dialog was dismissed during the two-second
											 // wait, the loop stops here instead of polling again.
											 if (!mIsCancelCmdDialog) {
												 requestCmdResult(cmdType, cmdDialog, tvMsg);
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
			 public void onFailure(String error) {
				 super.onFailure(error);
				 // When the result request fails, it shows CMD_RESULT[1] and then closes and
				 // reloads just as in the failure branch.
				 new Thread() {
					 @Override
					 public void run() {
						 super.run();
						 try {
							 runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
									 tvMsg.setText(CMD_STRING[cmdType] + CMD_RESULT[1]);
								 }
							 });
							 Thread.sleep(2000);
							 runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
									 cmdDialog.dismiss();
									 requestControlInfo(mVin);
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
	
	/**
	 * Dismissing the result dialog sets the flag that the running branch checks, which ends the
	 * poll loop.
	 */
	private class CmdDialogDismissListener implements BaseDialog.OnDialogDismissListener {
		
		@Override
		public void onDismiss() {
			mIsCancelCmdDialog = true;
		}
	}
	
	/**
	 * Carries the VIN and the air mode (1 for cooling, 2 for heating) from the pressed button to
	 * the picker callback.
	 */
	private class PickerSelectListener implements OnOptionsSelectListener {
		
		private String mVin;
		private int    mModel;
		
		public PickerSelectListener(String vin, int model) {
			mVin = vin;
			mModel = model;
		}
		
		@Override
		public void onOptionsSelect(int options1, int option2, int options3, View v) {
			// Picker rows are 0-based while gears are 1-based, so picking the third row sends gear
			// 3. onOff is 1 here, since this path only turns the air on.
			clickAirSwitch(mVin, 1, mModel, options1 + 1);
		}
	}
	
	/**
	 * Under App.sIsExp, it waits two seconds, calls App.initControl() and renders App.sControl. It
	 * then closes the loading dialog and the refresh spinner itself.
	 */
	private void testRequestControlInfo() {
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
							App.initControl();
							initData(App.sControl);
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
	
	/**
	 * The simulated start or stop waits two seconds and writes the new startup value into both
	 * App.sHomeData and App.sControl. It then continues into the result dialog the same way the
	 * network path does.
	 */
	private void testRequestCarSwitch(final boolean onOff) {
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
							setResult(RESULT_OK);
							App.sHomeData.getStatus().setStartup(onOff ? 1 : 0);
							App.sControl.getStatus().setStartup(onOff ? 1 : 0);
							carStart(onOff);
							LoadingDialog.dismissDialog();
							requestCmdResult(onOff ? 2 : 3);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}.start();
		
	}
	
	private void testRequestAirSwitch(final int onOff, final int model, final int gear) {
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
							setResult(RESULT_OK);
							// App.sHomeData stores the mode (1 or 2) while the air is on and 0
							// when it is off. App.sControl keeps on/off, gear and mode in separate
							// fields.
							App.sHomeData.getStatus().setAir((onOff == 1) ? model : 0);
							App.sControl.getStatus().setAir(onOff);
							App.sControl.getAir().setStartup(onOff);
							App.sControl.getAir().setPosition(gear);
							App.sControl.getAir().setDirection(model);
							airSwitch(onOff, model, gear);
							LoadingDialog.dismissDialog();
							requestCmdResult((model == 1) ? 4 : 5);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}.start();
		
	}
	
	/**
	 * The simulated poll always shows waiting, then success two seconds later, then closes the
	 * dialog after two more seconds. It does not reload the control status.
	 */
	private void testRequestCmdResult(final int cmdType, final BaseDialog cmdDialog, final
	TextView tvMsg) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvMsg.setText(CMD_STRING[cmdType] + CMD_RESULT[2]);
						}
					});
					Thread.sleep(2000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvMsg.setText(CMD_STRING[cmdType] + CMD_RESULT[0]);
						}
					});
					Thread.sleep(2000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cmdDialog.dismiss();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
