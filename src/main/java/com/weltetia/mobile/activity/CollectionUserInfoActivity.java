/*
 * Shows and edits an identity card record: name, card number, validity start and end dates, and
 * one card photo. initView wires the listeners and starts requestIdCard, whose response fills the
 * shared mIdCard and the views. The date pickers, the photo upload and the save step all write
 * into that same mIdCard. clickOk validates it, sends it with the update API, and finishes with
 * RESULT_OK on success. Once a record carrying a card number is loaded, the form turns read-only.
 */
package com.weltetia.mobile.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarix.component.logineditview.LoginEditView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.IdCard;
import com.weltetia.mobile.bean.UploadImage;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.DateUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.FormBody;

/**
 * Implements the click and swipe-refresh listeners itself, so onClick routes by view id and
 * onRefresh reloads the record.
 */
public class CollectionUserInfoActivity extends BaseActivity
		implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mRefreshLayout;
	private LoginEditView mLevUserName;
	private LoginEditView mLevUserIdCardNo;
	private TextView mTvIdCardEffDate;
	private TextView mTvIdCardExpDate;
	private SimpleDraweeView mSdvUserIdCardPhoto;
	
	private TextView mTvHoldIdCard;
	private TextView mTvAddIdCard;
	/**
	 * Status overlay on the photo: a spinning loading icon, a sync-problem icon, or hidden once an
	 * upload succeeds.
	 */
	private ImageButton mIbLoad;
	
	private Button mBtSave;

	/**
	 * Null until the first successful load. Pickers, upload and save all dereference it, so they
	 * must not run before requestIdCard has assigned it.
	 */
	private IdCard mIdCard;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_user_info);
	}

	@Override
	protected void initView() {
		super.initView();
		mRefreshLayout = $(R.id.srl_layout);
		mLevUserName = $(R.id.lev_user_name);
		mLevUserIdCardNo = $(R.id.lev_user_id_card_no);
		mTvIdCardEffDate = $(R.id.lev_user_id_card_eff_date);
		mTvIdCardExpDate = $(R.id.lev_user_id_card_exp_date);
		
		mTvAddIdCard = $(R.id.tv_add_id_card);
		mTvHoldIdCard = $(R.id.tv_hold_id_card);
		mSdvUserIdCardPhoto = $(R.id.sdv_user_id_card_image);
		mIbLoad = $(R.id.ib_load);
		
		mBtSave = $(R.id.bt_ok);
		
		mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
		mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		mRefreshLayout.setOnRefreshListener(this);

		mTvIdCardEffDate.setOnClickListener(this);
		mTvIdCardExpDate.setOnClickListener(this);
		mSdvUserIdCardPhoto.setOnClickListener(this);
		mBtSave.setOnClickListener(this);

		/** 请求数据 */
		requestIdCard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lev_user_id_card_eff_date:
				clickEffDate();
				break;
			case R.id.lev_user_id_card_exp_date:
				clickExpDate();
				break;
			case R.id.sdv_user_id_card_image:
				clickIdCardImage();
				break;
			case R.id.bt_ok:
				clickOk();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the picker at the stored start date, or at the current time when none is stored yet.
	 */
	private void clickEffDate() {
		Utils.showDatePickerDialog(this, mIdCard.getCardBeginDate() == null ?
				Calendar.getInstance().getTimeInMillis() :  mIdCard.getCardBeginDate(),
				new OnDateSetListener(true));
	}

	private void clickExpDate() {
		Utils.showDatePickerDialog(this,  mIdCard.getCardEndDate()== null ?
						Calendar.getInstance().getTimeInMillis() : mIdCard.getCardEndDate(),
				new OnDateSetListener(false));
	}

	/**
	 * Opens a single-choice album with camera capture and hands the chosen files to
	 * Utils.UploadAsyncTask.
	 */
	private void clickIdCardImage() {
		Album.image(this).singleChoice().camera(true)
				.columnCount(3).widget(Widget.newDarkBuilder(this)
				.statusBarColor(0xFF2B2B2B).toolBarColor(0xFF2B2B2B)
				.navigationBarColor(0xFF000000).title(getString(R.string.toast_select_image)).build())
				.onResult(new Action<ArrayList<AlbumFile>>() {
					@Override
					public void onAction(@NonNull ArrayList<AlbumFile> files) {
						new Utils.UploadAsyncTask(CollectionUserInfoActivity.this).execute(files);
					}
				}).start();
	}
	
	/**
	 * One class serves both pickers. The flag given at construction says which date it edits, so
	 * each picker needs its own instance.
	 */
	private class OnDateSetListener implements DatePickerDialog.OnDateSetListener {
		private boolean mIsClickEffDate;
		
		public OnDateSetListener(boolean isClickEffDate) {
			mIsClickEffDate = isClickEffDate;
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// DatePicker months are zero-based like Calendar's, so they pass straight through. The
			// value is local midnight with milliseconds cleared, so picking the same day for both
			// dates gives equal millis.
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, dayOfMonth, 0, 0, 0);
			calendar.clear(Calendar.MILLISECOND);
			long millis = calendar.getTimeInMillis();
			
			if (mIsClickEffDate) {
				// The start date must be strictly before the end date. Equal millis (same day) is
				// rejected too, and nothing is stored.
				if (mIdCard.getCardEndDate() != null && millis >= mIdCard.getCardEndDate()) {
					ToastUtil.showCustomLong(CollectionUserInfoActivity.this, R.string.toast_id_user_date_err);
				} else {
					mIdCard.setCardBeginDate(millis);
					setEffDate(millis);
				}
			} else {
				// Mirror check for the end date, which must be strictly after the start date. A
				// rejected pick leaves both the record and the text unchanged.
				if (mIdCard.getCardBeginDate() != null && millis <= mIdCard.getCardBeginDate()) {
					ToastUtil.showCustomLong(CollectionUserInfoActivity.this, R.string.toast_id_user_date_err);
				} else {
					mIdCard.setCardEndDate(millis);
					setExpDate(millis);
				}
			}
		}
	}
	
	/**
	 * Sends nothing unless every check passes. Only onSuccess is overridden, so failure handling
	 * is whatever BaseCallback does.
	 */
	private void clickOk() {
		if (validateAll()) {
			LoadingDialog.showDialog(this);
			FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USER_INFO_COLLECTION_UPDATE, getIdCard());
			RetrofitClient.getInstance(this).createBaseApi().apiBase(body)
					.enqueue(new BaseCallback<BaseStatus>(this) {
						@Override
						public void onSuccess(BaseStatus response) {
							super.onSuccess(response);
							CollectionUserInfoActivity.this.setResult(RESULT_OK);
							CollectionUserInfoActivity.this.finish();
						}
					});
		}
	}
	
	/**
	 * Copies the two text fields into mIdCard and returns that same object. Dates and photo URL
	 * are already there from the pickers and upload.
	 */
	@SuppressWarnings("ConstantConditions")
	private IdCard getIdCard() {
		mIdCard.setUserName(mLevUserName.getEditText());
		mIdCard.setCardId(mLevUserIdCardNo.getEditText());
		return mIdCard;
	}
	
	/**
	 * Loads the saved record. Only a successful response assigns mIdCard. The date pickers, save
	 * and photo upload all read mIdCard, so a failed load leaves them disabled.
	 */
	private void requestIdCard() {
		LoadingDialog.showDialog(this);
		FormBody body = HttpCfg.getRequestBody(HttpCfg.API_USER_INFO_COLLECTION_GET, null);
		RetrofitClient.getInstance(this).createBaseApi().apiIdCard(body)
				.enqueue(new BaseCallback<BaseStatus<IdCard>>(this) {
					@Override
					public void onSuccess(BaseStatus<IdCard> response) {
						super.onSuccess(response);
						// A null payload becomes an empty IdCard. Its card number is empty, so
						// setIdCardInfo leaves the form editable for a new entry.
						mIdCard = response.getData() == null ? new IdCard() : response.getData();
						setIdCardInfo(mIdCard);
					}

					@Override
					public void onFailure(String error) {
						super.onFailure(error);
						// If an earlier load already succeeded, the form keeps its current state
						// instead of being locked.
						if (mIdCard == null) {
							setEditEnabled(false);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, so the swipe spinner always stops.
						mRefreshLayout.setRefreshing(false);
					}
				});
	}
	
	/**
	 * Status 2 means uploading, 1 done and 0 failed. Any other value only updates the photo and
	 * hides the add hint.
	 */
	public void setUploadImage(UploadImage uploadImage) {
		mSdvUserIdCardPhoto.setImageURI(uploadImage.getUri());
		mTvAddIdCard.setVisibility(View.GONE);
		
		switch (uploadImage.getStatus()) {
			// loading
			case 2:
				mIbLoad.setVisibility(View.VISIBLE);
				mIbLoad.setImageResource(R.drawable.svg_loading);
				Animation animation = AnimationUtils.loadAnimation(App.Ct(), R.anim.dialog_loading);
				mIbLoad.startAnimation(animation);
				break;
			// success
			case 1:
				mIbLoad.setVisibility(View.GONE);
				mIbLoad.clearAnimation();
				break;
			// failed
			case 0:
				mIbLoad.setVisibility(View.VISIBLE);
				mIbLoad.setImageResource(R.drawable.svg_sync_problem);
				mIbLoad.clearAnimation();
				break;
			default:
				break;
		}
	}
	
	public void uploadImage(final UploadImage uploadImage) {
		// The result is written back into uploadImage and shown in onFinish, so the overlay
		// reflects success or failure once the request ends.
		Utils.uploadImage(this, uploadImage.getFile(), new BaseCallback<BaseStatus<String>>(this) {
			@Override
			public void onSuccess(BaseStatus<String> response) {
				super.onSuccess(response);
				uploadImage.setStatus(1);
				uploadImage.setUrl("http://" + response.getData());
				mIdCard.setCardPicOne(uploadImage.getUrl());
			}

			@Override
			public void onFailure(String message) {
				super.onFailure(message);
				// On failure cardPicOne is not touched, so a photo from an earlier successful
				// upload still counts for validation.
				uploadImage.setStatus(0);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				setUploadImage(uploadImage);
			}
		});
	}
	
	/**
	 * Besides toggling input, hides the hold and add hints and the save button when disabled.
	 */
	private void setEditEnabled(boolean isEnabled) {
		mLevUserName.setEditTextEnabled(isEnabled);
		mLevUserIdCardNo.setEditTextEnabled(isEnabled);
		mTvIdCardEffDate.setEnabled(isEnabled);
		mTvIdCardExpDate.setEnabled(isEnabled);
		mSdvUserIdCardPhoto.setEnabled(isEnabled);
		mTvHoldIdCard.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
		mTvAddIdCard.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
		mBtSave.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
	}
	
	private void setIdCardInfo(IdCard idCard) {
		mLevUserName.setEditText(idCard.getUserName());
		mLevUserIdCardNo.setEditText(idCard.getCardId());

		// A null date clears the text view, so it never shows a date the record doesn't hold.
		if (idCard.getCardBeginDate() != null)
			setEffDate(idCard.getCardBeginDate());
		else
			mTvIdCardEffDate.setText(null);

		if (idCard.getCardEndDate() != null)
			setExpDate(idCard.getCardEndDate());
		else
			mTvIdCardExpDate.setText(null);

		mSdvUserIdCardPhoto.setImageURI(idCard.getCardPicOne());
		// The form is editable only while the record has no card number. A loaded number makes the
		// whole screen read-only and hides save.
		setEditEnabled(TextUtils.isEmpty(idCard.getCardId()));
	}
	
	/**
	 * A ParseException from formatting is only logged, and the text view keeps its previous value.
	 */
	private void setEffDate(long effDate) {
		try {
			mTvIdCardEffDate.setText(DateUtils.longToString(effDate, DateUtils.DATE_FORMAT_TYPE1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private void setExpDate(long expDate) {
		try {
			mTvIdCardExpDate.setText(DateUtils.longToString(expDate, DateUtils.DATE_FORMAT_TYPE1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks run in a fixed order: name, card number, both dates present, start before end, then
	 * photo. Only the first failure shows a toast.
	 */
	private boolean validateAll() {
		if (!mLevUserName.validate()) {
			/** 姓名格式不正确 */
			ToastUtil.showCustomLong(this, R.string.toast_name_err);
			return false;
		} else if (!mLevUserIdCardNo.validate()) {
			/** 身份证号码格式不正确 */
			ToastUtil.showCustomLong(this, R.string.toast_id_card_no_err);
			return false;
		} else if (mIdCard.getCardBeginDate() == null || mIdCard.getCardEndDate() == null) {
			/** 身份证生效日期和失效日期 */
			ToastUtil.showCustomLong(this, R.string.toast_id_user_date_null_err);
			return false;
		} else if (mIdCard.getCardBeginDate() >= mIdCard.getCardEndDate()) {
			/** 身份证失效日期不能在生效日期之前 */
			ToastUtil.showCustomLong(this, R.string.toast_id_user_date_err);
			return false;
		} else if (TextUtils.isEmpty(mIdCard.getCardPicOne())) {
			/** 身份证照片不能为空 */
			ToastUtil.showCustomLong(this, R.string.toast_id_user_image_err);
			return false;
		}
		return true;
	}

	@Override
	public void onRefresh() {
		requestIdCard();
	}
}
