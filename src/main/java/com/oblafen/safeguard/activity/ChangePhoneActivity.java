/*
 * Rebinds the logged-in account to a new phone number in two steps: request a verification code
 * for the new number, then submit the number with the code. Both steps check the input in the same
 * order: the number is not empty, differs from the number shown in tvSrcPhone, and passes the
 * format check. A code request drives a 180-second countdown on btnTimes. Submission goes through
 * a confirmation dialog, then a request that on success resets the stored user info, logs out and
 * leads to the login screen. submitConfirmDialog and submitDisposable block duplicate dialogs and
 * duplicate requests.
 */
package com.oblafen.safeguard.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.base.AppManager;
import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.ConfirmDialog;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.DialogPositiveListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.ApiException;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.rxjava.action.MainThreadAction;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.PhoneFormatCheckUtils;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 更换手机号码页。
 */
public class ChangePhoneActivity extends BaseActivity {

	private TextView tvSrcPhone;
	private EditText etNewPhone;
	private EditText etPhoneCheckCode;
	private TextView btnTimes;
	private TextView btnSubmit;

	/**
	 * Kept so that a second tap while the dialog is showing does not stack another dialog.
	 */
	private ConfirmDialog submitConfirmDialog;
	/**
	 * Holds the running change request; while it is not disposed, new submissions are ignored.
	 */
	private Disposable submitDisposable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actvity_change_phone);
		initView();
		initClick();
	}


	private void initView() {
		ToolbarView toolbarView = findViewById(R.id.toolbarView);
		setToolbarView(toolbarView);

		tvSrcPhone = findViewById(R.id.tvSrcPhone);

		etNewPhone = findViewById(R.id.etNewPhone);

		etPhoneCheckCode = findViewById(R.id.etPhoneCheckCode);
		btnTimes = findViewById(R.id.btnTimes);

		btnSubmit = findViewById(R.id.btnSubmit);
	}

	private void initClick() {
		// The current number is shown only when the user info has one; the equality checks below
		// compare against whatever text this view holds.
		String phone = AppManager.getUserInfo().getPhone();
		if (phone != null) {
			tvSrcPhone.setText(phone);
		}

		btnTimes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String toPhone = etNewPhone.getText().toString().trim();
				if (TextUtils.isEmpty(toPhone)) {
					ToastUtils.show("请输入新手机号");
					return;
				}
				String srcToPhone = tvSrcPhone.getText().toString().trim();
				if (toPhone.equals(srcToPhone)) {
					ToastUtils.show("该手机号与当前绑定的手机号相同");
					return;
				}
				if (!PhoneFormatCheckUtils.isPhoneLegal(toPhone)) {
					ToastUtils.show("请输入正确的手机号");
					return;
				}
				getCheckCode(toPhone);
			}
		});

		// Pressing done on the keyboard submits the same way as the button; returning false leaves
		// the event to the default handling too.
		etPhoneCheckCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					clickSubmit();
				}
				return false;
			}
		});


		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSubmit();
			}
		});
	}

	private void clickSubmit() {
		String newPhone = etNewPhone.getText().toString().trim();
		if (TextUtils.isEmpty(newPhone)) {
			ToastUtils.show("请输入新手机号");
			return;
		}
		String srcToPhone = tvSrcPhone.getText().toString().trim();
		if (newPhone.equals(srcToPhone)) {
			ToastUtils.show("该手机号与当前绑定的手机号相同");
			return;
		}
		if (!PhoneFormatCheckUtils.isPhoneLegal(newPhone)) {
			ToastUtils.show("请输入正确的手机号");
			return;
		}

		// The code is only checked for being non-empty and is otherwise sent as typed.
		String verCode = etPhoneCheckCode.getText().toString().trim();
		if (TextUtils.isEmpty(verCode)) {
			ToastUtils.show("请输入验证码");
			return;
		}

		showChangePhoneConfirmDialog(newPhone, verCode);
	}


	private void showChangePhoneConfirmDialog(final String newPhone, final String verCode) {
		//更换成功后将会退出当前登录，确定更换？
		//更换手机号
		if (submitConfirmDialog != null && submitConfirmDialog.isShowing()) {
			return;
		}

		submitConfirmDialog = new ConfirmDialog.Builder(this)
				.setMessage("更换成功后将会退出当前登录，确定更换？")
				.setCanceledOnTouchOutside(false)
				.setDialogPositiveListener(new DialogPositiveListener() {
					@Override
					public boolean onPositive() {
						submitChangePhone(newPhone, verCode);
						return false;
					}
				})
				.create();
		submitConfirmDialog.show();
	}


	/**
	 * 获取验证码
	 */
	private void getCheckCode(String toPhone) {
		// The button stays disabled through the request and the whole countdown; doFinally below
		// re-enables it after completion, error or disposal.
		btnTimes.setEnabled(false);
		//获取验证码接口
		HttpManager.userGetCode(toPhone)//获取验证码
				.compose(this.<HttpResponse<String>>bindToDestroy())//不管当前Activity在前台还是后台都会继续执行
				.compose(this.<HttpResponse<String>>bindProgressDialog("正在获取验证码…", true))
				.subscribeOn(SchedulersProvider.onHttp())
				.flatMap(new Function<HttpResponse<String>, Observable<String>>() {
					@Override
					public Observable<String> apply(HttpResponse<String> response) throws Exception {

						if (!response.isSucceed()) {
							// A failed response becomes an error that carries the server message,
							// so the countdown never starts and the error consumer shows that
							// text.
							return Observable.error(new ApiException(10005, response.getMessage()));
						}

						// Emits 0 through 180 one second apart, the first one at once; mapping to
						// 180 - elapsed gives 180, 179, … 0, so the label counts down for three
						// minutes and then the stream completes.
						return Observable.intervalRange(0, 181, 0, 1, TimeUnit.SECONDS, Schedulers.newThread())
								.map(new Function<Long, String>() {
									@Override
									public String apply(Long elapsed) throws Exception {
										return String.valueOf(180 - elapsed);
									}
								});
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doFinally(new MainThreadAction() {
					@Override
					public void runOnUiThread() throws Exception {
						// The reset is skipped once the activity is finishing or destroyed,
						// because its views are going away.
						if (!isFinishing() && !isDestroyed()) {
							btnTimes.setText("获取验证码");
							btnTimes.setEnabled(true);
						}
					}
				})
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						btnTimes.setText(s + "秒后重试");
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Any failure, including the ApiException above, is turned into a message
						// for the toast.
						HttpError error = HttpError.parseException(throwable);
						ToastUtils.show(error.getMessage());
					}
				});
	}


	private void submitChangePhone(String newPhone, String verCode) {
		// A request still in flight makes repeat submissions return early; once it completes or
		// fails, the disposable reports disposed and a new submission can start.
		if (submitDisposable != null && !submitDisposable.isDisposed()) {
			return;
		}

		final ProgressTipDialog progressTipDialog = showLoadingProgressTipDialog("正在处理…", new DialogBackPressedListener() {
			@Override
			public boolean onBackPressed() {
				return true;
			}
		});
		submitDisposable = HttpManager.userChangePhone(verCode, newPhone).compose(this.<HttpResponse<String>>bindToDestroy())
				.subscribeOn(SchedulersProvider.onHttp())
				.flatMap(new Function<HttpResponse<String>, ObservableSource<HttpResponse<String>>>() {
					@Override
					public ObservableSource<HttpResponse<String>> apply(final HttpResponse<String> response) throws Exception {
						if (!response.isSucceed()) {
							return Observable.error(new Throwable(response.getMessage()));
						}

						// These run inside flatMap on the HTTP scheduler, right after a successful
						// response and before the delay, so the local session is already cleared
						// when the success message appears.
						AppManager.resetUserInfoByChangePhone(newPhone);
						AppManager.logoutClearData("更换手机号", ChangePhoneActivity.this);

						// The timer holds back the success emission for 8 seconds, then passes the
						// original response on to the subscriber.
						return Observable.timer(8, TimeUnit.SECONDS, Schedulers.newThread()).map(new Function<Long, HttpResponse<String>>() {
							@Override
							public HttpResponse<String> apply(Long o) throws Exception {
								return response;
							}
						});
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<HttpResponse<String>>() {
					@Override
					public void accept(HttpResponse<String> response) throws Exception {
						// The dismiss listener is set before success() so that closing the success
						// dialog leads to the login screen.
						progressTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								//跳转到登录界面
								AppManager.startLoginActivity(ChangePhoneActivity.this, null);
							}
						});
						progressTipDialog.success("更换手机号成功");
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// Failed responses, turned into a Throwable above, and request errors both
						// end here and show their message in the same dialog.
						HttpError error = HttpError.parseException(throwable);
						progressTipDialog.error(error.getMessage());
					}
				});
	}

}
