/*
 * Drives the settings screen built from the pref_settings XML. Its two actions are logging out and
 * changing the password. Each time the fragment starts, register attaches click handlers to both
 * preferences. Logout blanks the stored credentials on the application object, closes the host
 * activity and broadcasts a relogin action. Change password opens a three-field dialog, checks the
 * input locally, calls Account.changePassword, and on success stores the new password in the same
 * application store that logout clears.
 */
package com.jx.xj.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jx.common.Utils;
import com.jx.xj.R;
import com.jx.xj.XjApplication;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.bean.PostResult;
import com.jx.xj.data.Account;

import okhttp3.Call;
import okhttp3.Response;

public class SettingsFragment extends PreferenceFragmentCompat {
    private static String TAG = "xj.activity.settings";

    /**
     * Called from onStart, not onCreate, so the preferences from onCreatePreferences already
     * exist. setOnPreferenceClickListener holds a single listener, so each restart replaces the
     * earlier handlers instead of stacking them.
     */
    private void register() {

        Preference userLogoutPref = findPreference(R.string.pref_key_user_logout);
        userLogoutPref.setOnPreferenceClickListener (new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // clear the user from sp
                XjApplication app = (XjApplication) getActivity().getApplicationContext();
                // Login name, user name and password are all blanked before the activity closes
                // and before the relogin broadcast.
                app.sp.setLoginName("");
                app.sp.setUserName("");
                app.sp.setPassword("");

                // Close the activity
                Activity activity = getActivity();
                // finish() only schedules the close, so the same activity can still send the
                // broadcast on the next lines.
                activity.finish();

                Intent msgIntent = new Intent("jx.xj.com.user.relogin");
                activity.sendBroadcast(msgIntent);

                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

        Preference userChangePasswordPref = findPreference(R.string.pref_key_user_change_password);
        userChangePasswordPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                changePassword();
                return true;
            }
        });

    }


    private void changePassword(){
        final Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent because the AlertDialog hosts it through setView.
        View dialogView = inflater.inflate(R.layout.dialog_change_password, null);

        final EditText  etOldPasword   = (EditText)dialogView.findViewById(R.id.oldPassword);
        final EditText   etNewPasword  = (EditText)dialogView.findViewById(R.id.newPassword);
        final EditText  etCofirmPasword= (EditText)dialogView.findViewById(R.id.cofirmPassword);

        // 定义Builder对象
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("修改密码")
                .setView(dialogView)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String oldPssword = etOldPasword.getText().toString();
                        String newPassword = etNewPasword.getText().toString();
                        String confirmPassword = etCofirmPasword.getText().toString();

                        // Checks run in order: any empty field stops with a "password cannot be
                        // empty" toast, then the new and confirm values must match exactly. Only
                        // then is a request sent; the old password is not compared locally.
                        if(Utils.isEmpty(oldPssword) ||
                                Utils.isEmpty(newPassword) ||
                                Utils.isEmpty(confirmPassword) ){
                            Toast.makeText(context, "密码不能为空。", Toast.LENGTH_SHORT).show();
                        }else if(!newPassword.equals(confirmPassword)){
                            Toast.makeText(context, "新密码与确认新密码不一致。", Toast.LENGTH_SHORT).show();
                        }else {
                            Account account = new Account();
                            account.changePassword(oldPssword, newPassword, new DialogCallback<PostResult>(getActivity()) {
                                @Override
                                public void onSuccess(PostResult result, Call call, Response response) {
                                    if (result.getSuccess()) {
                                        // Here dialog is the DialogInterface passed into onClick.
                                        dialog.dismiss(); //success, then close it
                                        //save the password back to sp
                                        ((XjApplication) getActivity().getApplication()).sp.setPassword(newPassword);
                                        Toast.makeText(context, "您的密码已更改。", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // On failure the server's reason is shown in a long toast.
                                        Toast.makeText(context, "修改密码失败，原因为:" + result.getMsg(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, this);
                        }

                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    // The cancel button only dismisses the dialog; nothing is sent or stored.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Turns a string resource into its preference key and looks it up through the String overload;
     * a key that is missing from pref_settings yields null.
     */
    private Preference findPreference(int resId) {
        String key = getString(resId);
        return findPreference(key);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Builds the preference hierarchy that findPreference searches; this must run before
        // register attaches its listeners.
        addPreferencesFromResource(R.xml.pref_settings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the click handlers every time the fragment becomes visible.
        register();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
