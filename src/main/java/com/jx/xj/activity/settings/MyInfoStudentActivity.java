/*
 * Lets a student view and edit their own phone, email, bank name and bank card number. On create,
 * Account.getStudent fetches the student record. Its success callback fills each field and runs
 * setEditable, which locks every field not named in the record's editable-field string and clears
 * mReadOnlyAll if at least one field stays open. The save button then either just closes the
 * screen, or writes all four values back into the same record and posts it with
 * Account.updateStudent, closing only when the server reports success.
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
import com.jx.xj.data.entity.baseData.bas_student;

import okhttp3.Call;
import okhttp3.Response;

// set my info for student user
public class MyInfoStudentActivity extends SwipeBackActivity {

    private EditText etPhone;
    private EditText etEmail;
    private EditText etBankName;
    private EditText etBankCardNo;

    private LinearLayout phone_container;
    private LinearLayout email_container;
    private LinearLayout bankName_container;
    private LinearLayout bankCardNo_container;

    /**
     * Holds the record loaded by getMyInfo; saveAndExist changes and resends this same object, so
     * it must be loaded before any update is sent.
     */
    private bas_student mStudent;
    /**
     * Starts true and only setEditable clears it; if loading never succeeds it stays true, and the
     * save button simply closes the screen.
     */
    private boolean mReadOnlyAll = true;
    /**
     * Either "*" for all fields, or field names each followed by a comma, as read by setEditable.
     */
    private String mEditableFields;

    private Account mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_student);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //-- add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        etPhone =(EditText)findViewById(R.id.phone);
        etEmail = (EditText)findViewById(R.id.email);
        etBankName =(EditText)findViewById(R.id.bankName);
        etBankCardNo =(EditText)findViewById(R.id.bankCardNo);

        phone_container = (LinearLayout)findViewById(R.id.phone_container);
        email_container = (LinearLayout)findViewById(R.id.email_container);
        bankCardNo_container = (LinearLayout)findViewById(R.id.bankCardNo_container);
        bankName_container = (LinearLayout)findViewById(R.id.bankName_container);

        Button btn = (Button) findViewById(R.id.btn_save);
        btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                saveAndExist();
            }
        });

        mService = new Account();

        // The fields stay empty and unlocked until the request's success callback fills them and
        // applies the lock rules.
        getMyInfo();
    }

    private void getMyInfo() {
        mService.getStudent(new DialogCallback<bas_student>(this) {
            @Override
            public void onSuccess(bas_student student, Call call, Response response) {
                mStudent = student;
                mEditableFields = mStudent.getEditableFields();
                etPhone.setText(student.getPhone());
                setEditable("phone", etPhone, phone_container);

                etEmail.setText(student.getEmail());
                setEditable("email", etEmail, email_container);

                etBankName.setText(student.getBankName());
                setEditable("bankName", etBankName, bankName_container);

                etBankCardNo.setText(student.getBankCardNo());
                setEditable("bankCardNo", etBankCardNo, bankCardNo_container);
            }
        }, this);
    }

    /**
     * A field stays editable when the list is "*" or contains its name followed by a comma. With
     * "phone,email,", phone and email stay open while bankName and bankCardNo are locked; a null
     * or empty list locks all four. A match returns early and leaves the view as it is.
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
        // Every item is reported as handled, but only the home arrow does anything: it closes the
        // screen.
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
        // With nothing editable there is nothing to send, so the screen closes without a request.
        if (mReadOnlyAll) {
            finish();
        } else {
            // All four values are copied, including locked ones, which still hold the text loaded
            // from the server.
            mStudent.setPhone(etPhone.getText().toString());
            mStudent.setEmail(etEmail.getText().toString());
            mStudent.setBankName(etBankName.getText().toString());
            mStudent.setBankCardNo(etBankCardNo.getText().toString());

            mService.updateStudent(mStudent,
                    new DialogCallback<PostResult>(this, "正在更新个人信息...") {
                        @Override
                        public void onSuccess(PostResult result, Call call, Response response) {
                            // On failure the screen stays open and the server's reason is shown,
                            // so the user can edit and save again.
                            if (result.getSuccess()) {
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "个人信息更新失败，原因为:" + result.getMsg(), Toast.LENGTH_LONG).show();

                            }
                        }
                    }, this);
        }
    }
}
