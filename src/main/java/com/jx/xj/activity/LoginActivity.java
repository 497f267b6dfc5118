/*
 * Login screen that reads the account name and password, asks the client for an access token, then
 * fetches the user's profile with that token. On success the user id goes to the client, and the
 * profile fields and password go to local preferences. The user object goes to the application,
 * and MainActivity opens in place of this screen. A null result or a request error leaves the user
 * here with a failure dialog.
 */
package com.jx.xj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.jx.client.AccessToken;
import com.jx.client.Client;
import com.jx.common.DialogFactory;
import com.jx.xj.R;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.data.Account;
import com.jx.xj.data.entity.system.sys_loginUser;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // UI references.
    private EditText mEdtLoginName;
    private EditText mEdtPassword;
    private String mLoginName;
    private String mPassword;

    private Button mBtnLogin;
    
    private Dialog mDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mBtnLogin = (Button)findViewById(R.id.login_btn);
        mBtnLogin.setOnClickListener(this);

        // Set up the login form.
        mEdtLoginName = (EditText) findViewById(R.id.lgoin_accounts);
        mEdtPassword = (EditText) findViewById(R.id.login_password);
    }

    private void showRequestDialog() {
        // Dismissing an earlier dialog first keeps at most one progress dialog on screen when
        // login is tapped repeatedly.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在验证账号...");
        mDialog.show();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                doLogin();
                break;

            default:
                break;
        }
    }

    //显示登陆失败对话框
    private void showInvalidUserDialog(String msg) {
        // Closes the progress dialog before the failure message appears; the field is not cleared,
        // and showRequestDialog dismisses it again later.
        if (mDialog != null) mDialog.dismiss();
        DialogFactory.messageDialog(this, getResources().getString(R.string.app_name)+"登录", msg);
    }

    private void doLogin() {
        mLoginName = mEdtLoginName.getText().toString();
        mPassword = mEdtPassword.getText().toString();

        // Empty fields are rejected locally without contacting the server.
        if (mLoginName.length() == 0 || mPassword.length() == 0) {
            showInvalidUserDialog("登录帐号或密码不能为空。");
        }
        else {
            // 显示验证对话框
            showRequestDialog();
            // 发送验证请求
    		final Client client = Client.getClient();
            client.getAccessToken(mLoginName, mPassword, new JsonCallback<AccessToken>() {
				@Override
				public void onSuccess(AccessToken result, Call call, Response response) {
					if(null != result) {
						client.setAccessToken(result);   //一定要在执行 getLoginUser 前设置好 accessToken，因为访问服务器时，需要token。
						Account account = new Account();
						String registrationId = "";
						// A registration id is fetched from the push library only when none is
						// stored; otherwise an empty string is sent. For example, a stored "" and
						// a fetched "abc" sends "abc" and saves it below, while an already stored
						// id sends "" and saves nothing.
						if (app.sp.getRegistrationId().equals("")) { //当前还没有id
							registrationId = JPushInterface.getRegistrationID(getApplicationContext());
						}
						final String regId = registrationId;
						account.getLoginUser(mLoginName, registrationId, new JsonCallback<sys_loginUser>() {
							@Override
							public void onSuccess(sys_loginUser loginUser, Call call, Response response) {
								if (null != loginUser) {
									if (!regId.equals("")) {  //之前没有ID
										app.sp.setRegistrationId(regId);
									}
									// The user id is set on the client before MainActivity starts,
									// because MainActivity builds the photo URL from it.
									client.setUserId(loginUser.getUserId());  //设置 user id 到 client 中。
									sp.setUserId(loginUser.getUserId());  //保存用户 id 到本地缓存。
									sp.setUserName(loginUser.getUserName());
									sp.setLoginName(loginUser.getLoginName());
									sp.setPassword(mPassword);
									sp.setUserType(loginUser.getUserType());
									// MainActivity reads this user in onCreate, so it must be set
									// before startMainActivity runs.
									app.setLoginUser(loginUser);
									startMainActivity();
								}
								else {
									showInvalidUserDialog("您输入的用户名或密码不正确，请检查。");
								}
							}
						}, this);
					}
					else {
						showInvalidUserDialog("您输入的用户名或密码不正确，请检查。");
					}
				}
				@Override
				public void onError(Call call, Response response, Exception e) {
					showInvalidUserDialog("您输入的用户名或密码不正确，请检查。");
				}
			}, this);
        }
    }

    /**开始主页面*/
    private void startMainActivity()  {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // The dialog is dismissed before finish so it does not outlive the activity, and finishing
        // means Back will not return to the login screen.
        if (mDialog != null) mDialog.dismiss();
        finish();
    }


}
