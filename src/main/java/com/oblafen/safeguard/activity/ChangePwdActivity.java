/*
 * Changes the account password. clickSubmit checks the three fields in order and stops with a
 * toast at the first problem; changePassword then sends Md5Util hashes of the old and new
 * passwords and reports the result in a progress dialog. The button and the done action on the
 * confirm field both start this same path. submitDisposable allows only one request at a time and
 * lets the back key cancel it; on success the screen closes once the success dialog is dismissed.
 */
package com.oblafen.safeguard.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.dialog.DialogBackPressedListener;
import com.oblafen.base.dialog.ProgressTipDialog;
import com.oblafen.base.http.HttpManager;
import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;
import com.oblafen.base.rxjava.action.MainThreadAction;
import com.oblafen.base.rxjava.schedulers.SchedulersProvider;
import com.oblafen.base.utils.KeyboardUtils;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.ToolbarView;
import com.oblafen.safeguard.R;
import com.oblafen.safeguard.websocket.uitls.Md5Util;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 修改密码页。
 */
public class ChangePwdActivity extends BaseActivity {

	private EditText etSrcPassword;//原密码
	private EditText etNewPassword;//新密码
	private EditText etConfirmPassword;//确认密码
	private Button btnSubmit;

	private Disposable submitDisposable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.actvity_change_pwd);
		initView();
		initClick();
	}


	private void initView() {
		ToolbarView toolbarView = findViewById(R.id.toolbarView);
		setToolbarView(toolbarView);

		etSrcPassword = findViewById(R.id.et_src_password);
		etNewPassword = findViewById(R.id.et_new_password);
		etConfirmPassword = findViewById(R.id.et_confirm_password);
		btnSubmit = findViewById(R.id.btnSubmit);
	}

	private void initClick() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickSubmit();
			}
		});
		etConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					clickSubmit();
				}
				return false;
			}
		});
	}

	private void clickSubmit() {
		// The keyboard is hidden before any check, so it closes even when validation fails.
		KeyboardUtils.hideKeyboard(this, etConfirmPassword);

		String srcPwd = etSrcPassword.getText().toString().trim();
		if (TextUtils.isEmpty(srcPwd)) {
			ToastUtils.show("请输入原密码");
			return;
		}
		String newPwd = etNewPassword.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd)) {
			ToastUtils.show("请输入新密码");
			return;
		}
		// Length is counted after trim, so leading and trailing spaces are neither counted nor
		// sent; for example "abc12" (5) fails and "abc123" (6) passes.
		if (newPwd.length() < 6 || newPwd.length() > 12) {
			ToastUtils.show("密码输入为6~12位");
			return;
		}
		if (srcPwd.equals(newPwd)) {
			ToastUtils.show("输入的新密码和原密码相同");
			return;
		}

		// Each character is classified once; punctuation and other characters are allowed but set
		// neither flag, and Character.isLetter also accepts non-Latin letters.
		boolean isLetterHave = false;
		boolean isNumHave = false;
		char[] charArr = newPwd.toCharArray();
		for (char c : charArr) {
			if (Character.isDigit(c)) {
				isNumHave = true;
			} else if (Character.isLetter(c)) {
				isLetterHave = true;
			}
		}

		if (!isNumHave || !isLetterHave) {
			ToastUtils.show("密码必须含有字母和数字");
			return;
		}

		// The confirmation is read only after the new password passes its rules, so errors in the
		// new password are shown first.
		String confirmPwd = etConfirmPassword.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPwd)) {
			ToastUtils.show("请输入确认密码");
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			ToastUtils.show("登录新密码和确认密码不一致");
			return;
		}

		changePassword(srcPwd, newPwd);
	}

	private void changePassword(String srcPwd, String newPwd) {
		if (submitDisposable != null && !submitDisposable.isDisposed()) {
			return;
		}

		// Pressing back while loading disposes the running request; returning false leaves the
		// back press to its usual handling.
		final ProgressTipDialog progressTipDialog = showLoadingProgressTipDialog("正在处理…", new DialogBackPressedListener() {
			@Override
			public boolean onBackPressed() {
				if (submitDisposable != null && !submitDisposable.isDisposed()) {
					submitDisposable.dispose();
				}
				return false;
			}
		});
		// Both passwords are sent as lower-cased Md5Util.encrypt results, with the new one first
		// in the argument list.
		submitDisposable = HttpManager.userReset(Md5Util.encrypt(newPwd).toLowerCase(), Md5Util.encrypt(srcPwd).toLowerCase())
				.compose(this.<HttpResponse<String>>bindToDestroy())
				.compose(SchedulersProvider.httpToMain())
				.doFinally(new MainThreadAction() {
					@Override
					public void runOnUiThread() throws Exception {
						if (!isFinishing() && !isDestroyed()) {
							btnSubmit.setEnabled(true);
						}
					}
				})
				.subscribe(new Consumer<HttpResponse<String>>() {
					@Override
					public void accept(HttpResponse<String> response) throws Exception {
						// A completed call can still report failure in its body; its message goes
						// to the error dialog and the screen stays open for another try.
						if (!response.isSucceed()) {
							progressTipDialog.error(response.getMessage());
						} else {
							// The listener is attached before success() so that dismissing the
							// success dialog finishes the activity.
							progressTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									finish();
								}
							});
							progressTipDialog.success("修改成功");
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						HttpError error = HttpError.parseException(throwable);
						progressTipDialog.error(error.getMessage());
					}
				});
	}
}
