/*
 * Presents a login screen that can be driven by a remote's keys as well as by touch: a device-ID
 * button, a username button and a username/password form. onCreateView connects the views to this
 * fragment and to the small listener classes in this package, fills the form from saved
 * preferences and chooses which view gets focus. Submitting checks the fields, saves username,
 * password and login mode to preferences, then posts a message to Spark.mainHandler.
 * showLoginError turns a saved result code into an error line. onKey adds remote navigation, a
 * double BACK to exit and a four-press MENU log upload.
 */
package app.login;

import static app.strings.LocalStrings.GetLocalString;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.live.BaseKeyFragment;
import app.util.AppUtils;
import app.util.ClearExitFlagTask;
import app.util.LogUtils;

import com.lzy.okgo.OkGo;
import com.p1s.app.R;
import com.tencent.mars.xlog.Log;

import java.io.File;

import org.bitspark.android.AccountConfig;
import org.bitspark.android.PrefKeys;
import org.bitspark.android.SessionInfo;
import org.bitspark.android.Spark;

public class LoginFragment extends BaseKeyFragment implements View.OnClickListener, View.OnKeyListener {
	public static final String TAG = GetLocalString("");
	public ImageView userIcon;
	public android.widget.Button deviceIdLoginButton;
	public android.widget.Button usernameLoginButton;
	public RelativeLayout usernameLoginLayout;
	public EditText usernameEdit, passwordEdit;
	public Button submitButton;
	public String username, password;
	public TextView errorText;
	public CheckBox eyeCheckBox;
	public Context mContext;
	/**
	 * Set by layoutChangeListener on each layout pass. BACK only asks to exit while this is false,
	 * so a BACK pressed while the keyboard is shown falls through to the base class.
	 */
	public boolean keyboardVisible = false;
	/**
	 * Count of MENU presses in the current burst and the time of the last one; onKey uses both to
	 * detect four quick presses.
	 */
	public int menuPressCount = 0;
	public long lastMenuPressTime = 0;

	// 注册布局变化监听器
	// 当键盘出现或消失时，布局会发生变化，触发此方法
	// 我们通过检测可视区域高度与屏幕高度的差异来判断键盘状态
	// 注意要在 onDestroyView() 中移除监听器
	public final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootView.getRootView().getHeight();
            // Height of the window hidden below the visible frame. Example: a 1920 screen with
            // frame bottom 1100 gives 820, which is above the 288 threshold (15% of 1920), so the
            // keyboard counts as visible.
            int keypadHeight = (screenHeight - r.bottom);
            keyboardVisible = keypadHeight > screenHeight * 0.15;
            Log.i(GetLocalString(""), GetLocalString("") + keyboardVisible);
		}
	};
	/**
	 * The view the layout listener is attached to, kept so onDestroyView detaches it from the same
	 * view.
	 */
	public View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();
		View view = inflater.inflate(R.layout.userviewpager_login, null); 

		userIcon = (ImageView)view.findViewById(R.id.userlogin_icon);
		deviceIdLoginButton = (android.widget.Button)view.findViewById(R.id.deviceId_login_btn);
		usernameLoginButton = (android.widget.Button)view.findViewById(R.id.username_login_btn);
		usernameLoginLayout = (RelativeLayout)view.findViewById(R.id.username_login_layout);

		RelativeLayout usernameLoginForm = (RelativeLayout)view.findViewById(R.id.username_login_form);
        usernameEdit = (EditText)view.findViewById(R.id.et_username);
		usernameEdit.setFocusableInTouchMode(true);
        passwordEdit = (EditText)view.findViewById(R.id.old_password);
        submitButton = (Button)view.findViewById(R.id.username_login_submit_btn);
		errorText = (TextView)view.findViewById(R.id.login_error);
		eyeCheckBox = (CheckBox)view.findViewById(R.id.eyeIcon);

        // Stays hidden until showLoginError has a message for the saved result code.
        errorText.setVisibility(View.INVISIBLE);

		deviceIdLoginButton.setOnClickListener(this);
		usernameLoginButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		deviceIdLoginButton.setOnKeyListener(this);
		usernameLoginButton.setOnKeyListener(this);
		eyeCheckBox.setOnKeyListener(this);
		submitButton.setOnKeyListener(this);

		eyeCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		eyeCheckBox.setButtonDrawable(R.drawable.shape_eye_checkbox_select_border);

		// A view holds only one key listener, so both text fields use these listeners rather than
		// this fragment's onKey.
		usernameEdit.setOnKeyListener(new SearchKeyListener(this));
		passwordEdit.setOnKeyListener(new PasswordKeyListener(this));

		// Any touch on the username button opens the form straight away, without waiting for the
		// click.
		usernameLoginButton.setOnTouchListener(new UsernameTouchListener(this));

		// The saved name has the account suffix stripped, so the field shows only the part the
		// user types.
		String username = AppUtils.getStringPref(PrefKeys.USERNAME, "").replace(AccountConfig.USERNAME_SUFFIX, "");
		int autoLogin = AppUtils.getIntPref(PrefKeys.LOGIN_MODE, 0);
		// With login mode 2 the shown name is cut to six characters, so abcdefgh becomes abcdef. A
		// form submit always saves mode 1.
		if (autoLogin == 2 && username.length() > 6)
			username = username.substring(0, 6);
		usernameEdit.setText(username);
		usernameEdit.setSelection(usernameEdit.getText().length());

		String password = AppUtils.getStringPref(PrefKeys.PASSWORD, "");
		passwordEdit.setText(password);
		passwordEdit.setSelection(passwordEdit.getText().length());
		// With no saved name the form opens with the username field focused. Otherwise the same
		// form appears with focus on submit, so saved credentials need only one press.
		if (TextUtils.isEmpty(username))
            showUsernameLogin();
        else {
			userIcon.setVisibility(View.GONE);
			deviceIdLoginButton.setVisibility(View.GONE);
			usernameLoginButton.setVisibility(View.GONE);
			usernameLoginLayout.setVisibility(View.VISIBLE);
			submitButton.requestFocus();
        }

		// 找到 Fragment 的根视图，并为其添加布局监听器
		rootView = view.getRootView(); 
		rootView.addOnLayoutChangeListener(layoutChangeListener);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the code from removing a listener that was never registered.
		if (rootView != null) {
			// 移除布局监听器
			rootView.removeOnLayoutChangeListener(layoutChangeListener);
		}
	}

	@Override
	public void onPause() {
		Log.i(TAG, GetLocalString(""));
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i(TAG, GetLocalString(""));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == deviceIdLoginButton.getId()) {
			Spark.mainHandler.sendEmptyMessage(Spark.MSG_LOGIN_DEVICE);
		} else if (vid == submitButton.getId()) {
			// The toast is shown before the checks run, so it also appears when one of them fails.
			showToast("Conectando Por Favor Aguarde...");

			submitButton.clearFocus();
			errorText.setVisibility(View.INVISIBLE);
			username = usernameEdit.getText().toString().trim();
			password = passwordEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure, which focuses that field: empty
			// name, name under 4 characters, empty password, password under 4. Values are trimmed
			// first, so two letters padded with spaces still fail the length check.
			if (TextUtils.isEmpty(username)) {
				usernameEdit.requestFocus();
				usernameEdit.requestFocusFromTouch();
				Spark.showMessage(R.string.username_cannot_blank);
			} else if (username.length() < 4) {
				usernameEdit.requestFocus();
				usernameEdit.requestFocusFromTouch();
				Spark.showText(String.format(getString(R.string.username_too_short), 4), 0);
			} else if (TextUtils.isEmpty(password)) {
                passwordEdit.requestFocus();
				passwordEdit.requestFocusFromTouch();
				Spark.showMessage(R.string.password_cannot_blank);
			} else if (password.length() < 4) {
				passwordEdit.requestFocus();
				passwordEdit.requestFocusFromTouch();
				Spark.showText(String.format(getString(R.string.password_too_short), 4), 0);
			} else {
				if (!username.contains(GetLocalString("")))
					username += AccountConfig.USERNAME_SUFFIX;
				Log.i(TAG, GetLocalString("") + username);
				// Mode, name and password are all written to preferences before MSG_LOGIN is sent.
				AppUtils.putIntPref(PrefKeys.LOGIN_MODE, 1);
				AppUtils.putStringPref(PrefKeys.USERNAME, username);
				AppUtils.putStringPref(PrefKeys.PASSWORD, password);
				Spark.mainHandler.sendEmptyMessage(Spark.MSG_LOGIN);
			}
		} else if (vid == usernameLoginButton.getId()) {
			// Same effect as touching the button through UsernameTouchListener.
			usernameLoginLayout.setVisibility(View.VISIBLE);
            showUsernameLogin();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Log.i(TAG, GetLocalString("") + keyCode + GetLocalString("") + event.getAction());
		int vid = v.getId();
		// True only for the first down event of a press, so a held key does not repeat the actions
		// below. The MENU check above counts every down event.
		boolean actionDown = (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN);
		// Pressing MENU four times in quick succession uploads the latest log file
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			// Each MENU down within 1000 ms of the previous one adds to the count, and the fourth
			// in a row starts the upload and resets the count. Trace: presses at t, t+400, t+800
			// and t+1200 ms give counts 1, 2, 3, then 4. A gap of 1000 ms or more sends control to
			// the else branch, which restarts the count at 1.
			if (currentTime - lastMenuPressTime < 1000 && ++menuPressCount >= 4) {
				menuPressCount = 0;
				String filePath = LogUtils.findLatestLogFile();
				if (filePath != null && !filePath.isEmpty()) {
					Log.i(TAG, GetLocalString("") + filePath);
					Spark.showText(GetLocalString(""), 0);
					// Posts the newest log file as an upload tagged with this fragment, with a
					// header built around SessionInfo.sid. The response goes to
					// LoginRequestCallback.
					OkGo.<String>post(GetLocalString(""))
							.tag(this)
							.headers(GetLocalString(""), GetLocalString("") + SessionInfo.sid + GetLocalString(""))
							.upFile(new File(filePath)) // 上传文件, 文件路径
							.execute(new LoginRequestCallback(this));
					lastMenuPressTime = currentTime;
				}
			} else {
				menuPressCount = currentTime - lastMenuPressTime < 1000 ? menuPressCount : 1;
				lastMenuPressTime = currentTime;
			}
		}

		if (actionDown) {
			// The first BACK sets AppUtils.exiting, shows a hint and posts a ClearExitFlagTask for
			// 1000 ms later. A BACK while the flag is still set sends MSG_EXIT.
			if (keyCode == KeyEvent.KEYCODE_BACK && usernameLoginLayout.getVisibility() == View.VISIBLE && !keyboardVisible){//FUNCTION(BACK) + USERNAME(VISIBLE) + KEYBOARD(INVISIBLE) = SHOULD EXIT APP
				if (AppUtils.exiting) {
					Spark.mainHandler.sendEmptyMessage(Spark.MSG_EXIT);
				} else {
					AppUtils.exiting = true;
					Spark.showMessage(R.string.Back_twice_to_exit);
					new Handler().postDelayed(new ClearExitFlagTask(), 1000);
				}

				return true;
			}else if (vid == deviceIdLoginButton.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				deviceIdLoginButton.requestFocus();
				deviceIdLoginButton.setSelected(true);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//left
				// Inside a text field with the caret past the start, LEFT is returned unhandled so
				// the field can move the caret itself.
				if ((vid == usernameEdit.getId() && usernameEdit.getText().length() > 0 && usernameEdit.getSelectionStart() > 0) ||
						(vid == passwordEdit.getId() && passwordEdit.getText().length() > 0 && passwordEdit.getSelectionStart() > 0)) {
                    return false;
                } else if (vid == eyeCheckBox.getId()) {
					passwordEdit.requestFocus();
					int length = passwordEdit.getText().length();
					passwordEdit.setSelection(length);
					return true;
				} else {
					// Any other LEFT moves focus to the host activity's navigation tab. The cast
					// requires that activity to be a Spark.
					Spark parent = (Spark) getActivity();
					parent.navigationTab.requestFocus();
					parent.navigationTab.setChecked(true);
					
					return true;
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && vid == eyeCheckBox.getId()) //right
				return true;
		}
		// Keys not consumed above, including all key-up events, go to BaseKeyFragment's handling.
		return super.onKey(v, keyCode, event);
	}

	/**
	 * Maps the saved LOGIN_RESULT code to a message. The default -65535 and any code not listed
	 * match no case, so the error text is left as it was.
	 */
	public void showLoginError() {

		String resultMsg = "";

		switch (AppUtils.getIntPref(PrefKeys.LOGIN_RESULT, -65535)) {
		case -12:
			resultMsg = getString(R.string.disabled_or_expired_err); 
			break;
		case -11:
			resultMsg = getString(R.string.no_such_accout_err); 
			break;
		case -10:
			resultMsg = getString(R.string.password_err); 
			break;
		case -1:
			resultMsg = getString(R.string.server_err); 
			break;
		case -2:
			resultMsg = getString(R.string.no_input_data_err);
		}
		
		if (!resultMsg.equals("")) {
			errorText.setText(resultMsg);
			errorText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the icon and both choice buttons, shows the form and gives focus to the username
	 * field.
	 */
	public void showUsernameLogin() {
		userIcon.setVisibility(View.GONE);
		deviceIdLoginButton.setVisibility(View.GONE);
		usernameLoginButton.setVisibility(View.GONE);
		usernameLoginLayout.setVisibility(View.VISIBLE);
		Log.i(TAG, GetLocalString(""));
		usernameEdit.requestFocusFromTouch();
		usernameEdit.requestFocus();
	}

	/**
	 * mContext is set in onCreateView, so calls made before then show nothing.
	 */
	public void showToast(String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

}
