/*
 * Lets the sender edit a receipt question and its comma-separated answer options, prefilled from
 * the "question" and "response" arguments. onCreateDialog builds the AlertDialog. onStart then
 * replaces the positive button's handler so that invalid input keeps the dialog open. The host
 * activity must be a SendMessageActivity: valid input goes to its doPositiveClick and a cancel
 * goes to its doNegativeClick.
 */
package com.jx.xj.activity.message;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jx.xj.R;

import org.apache.commons.lang.StringUtils;

/**
 * 送消息 -> 设置回执内容
 *
 */
public class ConfigResponseDialogFragment extends DialogFragment {

    private EditText mEvQuestion;
    private EditText mEvResponse;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_message_response, null);
        mEvQuestion = (EditText) view.findViewById(R.id.message_question);
        mEvResponse = (EditText) view.findViewById(R.id.message_response);

        // Whoever shows this dialog must set the arguments first.
        String question = getArguments().getString("question");
        String response = getArguments().getString("response");
        mEvQuestion.setText(question);
        mEvResponse.setText(response);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        return builder.setView(view)
                .setTitle("回执设置")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Empty, because the listener set in onStart handles this button; an
                    // AlertDialog button listener set here would dismiss the dialog after running.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((SendMessageActivity) getActivity()).doNegativeClick();
                    }
                })
                .create();
    }

    //-----对话框显示后再设置确定按钮的监听，校验不通过时不关闭对话框---------------------------------------
    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        AlertDialog d = (AlertDialog) getDialog();
        // getDialog() is null when the fragment is shown embedded rather than as a dialog, and
        // then the button setup is skipped.
        if (d != null) {
            // Touching outside the dialog does not close it, so the user leaves only through the
            // buttons or back.
            d.setCanceledOnTouchOutside(false);
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String question = mEvQuestion.getText().toString().trim();
                    String response = mEvResponse.getText().toString().trim();

                    if (question.length() == 0 || response.length() == 0) {
                        Toast.makeText(getContext(), "回执问题或回执选项不能为空。", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Full-width commas become ASCII commas and one trailing comma is removed, so
                    // "是，否，" becomes "是,否".
                    response = StringUtils.removeEnd(response.replace("，", ",").trim(), ",");
                    // At least two options, meaning at least one comma, are required; "是" alone is
                    // rejected.
                    if (response.indexOf(",") == -1) {
                        Toast.makeText(getContext(), "回执选项不正确。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ((SendMessageActivity) getActivity()).doPositiveClick(question, response);

                    // The dialog is dismissed only here, after success. Both rejection paths
                    // return earlier and keep it open.
                    ConfigResponseDialogFragment.this.dismiss();
                }
            });
        }
    }
}
