/*
 * Lets a teacher or other employee view and edit their own phone, email, bank name and bank
 * account. Account.getEmployee loads the record. On success, each field is filled and passed
 * through setEditable, which locks fields not named in the record's editable-field string and
 * clears mReadOnlyAll when any field stays open; on error, the same four calls run without new
 * data. Saving either closes the screen or copies the four texts into the loaded record and sends
 * it with Account.updateEmployee, closing only on a reported success.
 */
package com.jx.xj.activity.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.common.bean.PostResult;
import com.jx.xj.data.Account;
import com.jx.xj.data.entity.baseData.bas_employee;

import okhttp3.Call;
import okhttp3.Response;

// set my info for teacher user
public class MyInfoTeacherActivity extends SwipeBackActivity {

    private EditText etPhone;
    private EditText etEmail;
    private EditText etBankName;
    private EditText etBankAccount;

    private LinearLayout phone_container;
    private LinearLayout email_container;
    private LinearLayout bankName_container;
    private LinearLayout bankAccount_container;

    /**
     * The record loaded by getMyInfo; saveAndExist changes and resends this object, so an update
     * needs a successful load first.
     */
    private bas_employee mEmployee;
    /**
     * Starts true and is cleared only by setEditable on an editable match; while it stays true,
     * saving just closes the screen.
     */
    private boolean mReadOnlyAll = true;
    /**
     * Either "*" for all fields, or field names each followed by a comma.
     */
    private String mEditableFields;

    private Account mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_teacher);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //-- add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etPhone =(EditText)findViewById(R.id.phone);
        etEmail = (EditText)findViewById(R.id.email);
        etBankName =(EditText)findViewById(R.id.bankName);
        etBankAccount =(EditText)findViewById(R.id.bankAccount);

        phone_container = (LinearLayout)findViewById(R.id.phone_container);
        email_container = (LinearLayout)findViewById(R.id.email_container);
        bankName_container = (LinearLayout)findViewById(R.id.bankName_container);
        bankAccount_container = (LinearLayout)findViewById(R.id.bankAccount_container);

        Button btn = (Button) findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                saveAndExist();
            }
        });

        mService = new Account();

        getMyInfo();
    }

    private void getMyInfo() {
        mService.getEmployee(new DialogCallback<bas_employee>(this) {
            @Override
            public void onSuccess(bas_employee employee, Call call, Response response) {
                mEmployee = employee;
                // The list must be set before the setEditable calls below, because each of them
                // reads it.
                mEditableFields = mEmployee.getEditableFields();
                etPhone.setText(employee.getPhone());
                setEditable("phone", etPhone, phone_container);

                etEmail.setText(employee.getEmail());
                setEditable("email", etEmail, email_container);

                etBankName.setText(employee.getBankName());
                setEditable("bankName", etBankName, bankName_container);

                etBankAccount.setText(employee.getBankAccount());
                setEditable("bankAccount", etBankAccount, bankAccount_container);
            }

            // On a failed first load mEditableFields is still null, so all four fields are locked
            // and mReadOnlyAll stays true. The save button then closes the screen without sending
            // anything.
            @Override
            public void onError(Call call, Response response, Exception e) {
                setEditable("phone", etPhone, phone_container);
                setEditable("email", etEmail, email_container);
                setEditable("bankName", etBankName, bankName_container);
                setEditable("bankAccount", etBankAccount, bankAccount_container);
            }
        }, this);
    }

    /**
     * A field stays editable when the list is "*" or contains its name followed by a comma. For
     * example, "email,bankAccount," leaves email and bankAccount open and locks phone and
     * bankName; a null or empty list locks everything. A match returns before any view is changed.
     */
    private void setEditable(String field, EditText edit, LinearLayout container) {
        if (mEditableFields != null && !mEditableFields.isEmpty()) {
            if (mEditableFields.equals("*") || mEditableFields.contains(field+",")) {
                mReadOnlyAll = false;
                return;
            }
        }
        // to this point, readonly
        edit.setInputType(InputType.TYPE_NULL);
        edit.setBackgroundResource(R.color.sc_transparent_background);
        container.setBackgroundResource(R.drawable.bg_my_info_disable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item counts as handled; only the home arrow has an effect, finishing the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    private void saveAndExist() {
        if (mReadOnlyAll) {
            finish();
        } else {
            // All four values are copied, including locked ones, which still hold the text loaded
            // from the server.
            mEmployee.setPhone(etPhone.getText().toString());
            mEmployee.setEmail(etEmail.getText().toString());
            mEmployee.setBankName(etBankName.getText().toString());
            mEmployee.setBankAccount(etBankAccount.getText().toString());

            mService.updateEmployee(mEmployee,
                    new DialogCallback<PostResult>(this, "正在更新个人信息...") {
                        @Override
                        public void onSuccess(PostResult result, Call call, Response response) {
                            // On failure the screen stays open and the server's reason is shown,
                            // so the user can retry.
                            if (result.getSuccess()) {
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),"个人信息更新失败，原因为:" + result.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        }
                    }, this);
        }
    }
}
