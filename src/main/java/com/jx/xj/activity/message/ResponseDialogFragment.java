/*
 * Shows a 回执 dialog that lists the message's response options as a single choice and hands the
 * chosen option's name to the hosting ViewMessageActivity. onCreateDialog reads the question and
 * the comma-joined options from the fragment arguments and builds the list and adapter. onStart
 * runs after the dialog exists and takes over the positive button, so the dialog stays open until
 * an option is picked. mAdapter is the state the two methods share.
 */
package com.jx.xj.activity.message;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.xj.R;
import com.jx.xj.data.entity.com_check_entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看消息 -> 回执：选择一个回执选项
 *
 */
public class ResponseDialogFragment extends DialogFragment {

    /**
     * Created in onCreateDialog and read by the button listener set in onStart, so it is already
     * set by the time 确定 can be pressed.
     */
    private ResponseDialogAdapter mAdapter;

    /**
     * Arguments: "question" and "responseOptions", the options separated by commas.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_response, null);
        TextView tvQuestion = (TextView) view.findViewById(R.id.message_question);
        // Both arguments must be present, because a missing responseOptions makes the split below
        // throw.
        tvQuestion.setText(getArguments().getString("question"));

        List<com_check_entity> options = new ArrayList<>();
        // String.split drops trailing empty parts, so "同意,不同意," gives two options. An empty part
        // between two commas becomes an option with an empty name.
        for (String option : getArguments().getString("responseOptions").split(",")) {
            com_check_entity entity = new com_check_entity();
            entity.setName(option);
            options.add(entity);
        }
        mAdapter = new ResponseDialogAdapter(getActivity(), options);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);

        return builder.setView(view)
                .setTitle("回执")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Replaced in onStart by the listener that checks a choice was made.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    //-----对话框显示后再设置确定按钮的监听，未选择时不关闭对话框---------------------------------------
    @Override
    public void onStart() {
        super.onStart();
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            // Tapping outside no longer closes the dialog, but 取消 and the back key still do.
            d.setCanceledOnTouchOutside(false);
            // getButton returns a button only once the dialog has been created, which is why this
            // is done here and not in onCreateDialog.
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = mAdapter.getSelectedName();
                    // getSelectedName gives null while nothing is chosen. In that case the toast
                    // shows and the dialog stays open.
                    if (name == null) {
                        Toast.makeText(getContext(), "请选择一个回执选项。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ((ViewMessageActivity) getActivity()).doResponse(name);

                    // The host must be a ViewMessageActivity, or the cast above throws. Dismissing
                    // here is explicit because this listener replaced the one that closed the
                    // dialog on its own.
                    ResponseDialogFragment.this.dismiss();
                }
            });
        }
    }
}
