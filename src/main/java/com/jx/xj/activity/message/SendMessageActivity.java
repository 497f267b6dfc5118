/*
 * Composes a message for the tag and recipient ids passed in as "tagId" and "userIds". The message
 * has a title, content, optional image attachments, an optional question with response options,
 * and an optional scheduled time. To send, the content must be non-empty. Attachments, if any, are
 * uploaded first, and the returned attachment ids go into the msg_message passed to
 * Message.sendMessage. On success the screen returns to MainActivity, broadcasts
 * Constants.MESSAGE_RECEIVED_ACTION and finishes. The question and schedule checkboxes are kept in
 * step with mQuestion/mResponse and mScheduleDate by the check listeners and by the public do*
 * methods, which store a confirmed value or uncheck the box.
 */
package com.jx.xj.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.common.DateTimeDialogFragment;
import com.jx.common.Utils;
import com.jx.common.takephotos.PhotoUtil;
import com.jx.xj.R;
import com.jx.xj.activity.MainActivity;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.callback.StringDialogCallback;
import com.jx.xj.common.Constants;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.bean.PostResult;
import com.jx.xj.data.Message;
import com.jx.xj.data.entity.message.msg_message;
import com.jx.xj.data.entity.message.sys_attachment_upload;
import com.lzy.okgo.request.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SendMessageActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Used as the fragment tag for both the question dialog and the date-time dialog.
     */
    private final String TAG = SendMessageActivity.class.getName();

    private TextView mTvTitle;
    private TextView mTvContent;
    private RecyclerView mAttachmentRecyclerView;
    private CheckBox mCbMessageResponse;
    private TextView mTvMessageQuestion;
    private CheckBox mCbMessageSchedule;
    private TextView mTvMessageScheduleDate;

    private int mTagId;
    /**
     * Recipient ids from SelectTagUserActivity; null if the intent carries no "userIds" extra.
     */
    private List<String> mUserIds;

    /**
     * mQuestion and mResponse are null while no question is configured. doPositiveClick sets them
     * together, and unchecking the response box clears them together.
     */
    private String mQuestion = null;
    private String mResponse = null;
    /**
     * Scheduled time in the display pattern "yyyy年MM月dd日 HH:mm", or null when none is set.
     * getMessageObject converts it before sending.
     */
    private String mScheduleDate = null;

    private PhotoUtil mPhotoUtil;
    /**
     * Null until the first attachment is added, when addAttachment creates it along with
     * mAttachmentAdapter.
     */
    private List<sys_attachment_upload> mAttachments;
    private UploadAttachmentAdapter mAttachmentAdapter;

    private Message mMessageService;

    /**
     * Blocks a second send while one is in progress. It is set after validation and reset only on
     * a failed request or upload; on success the activity finishes.
     */
    private boolean mIsSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_message);

        Intent intent = getIntent();
        mTagId = intent.getIntExtra("tagId", 0);
        mUserIds = intent.getStringArrayListExtra("userIds");

        mMessageService = new Message();
        mTvTitle = (TextView) findViewById(R.id.message_title);
        mTvContent = (TextView) findViewById(R.id.message_content);

        mAttachmentRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mCbMessageResponse = (CheckBox) findViewById(R.id.cb_message_response);
        mCbMessageResponse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                messageQuestionCheckChanged(checked);
            }
        });
        mTvMessageQuestion = (TextView) findViewById(R.id.message_question);
        mTvMessageQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the question text reopens the dialog only once a question exists; before
                // that, checking the box is what opens it.
                if (mQuestion != null) {
                    configQuestion();
                }
            }
        });

        mCbMessageSchedule = (CheckBox) findViewById(R.id.cb_message_schedule);
        mCbMessageSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                messageScheduleCheckChanged(isChecked);
            }
        });
        mTvMessageScheduleDate = (TextView) findViewById(R.id.message_schedule_date);
        mTvMessageScheduleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScheduleDate != null) {
                    configSchedule();
                }
            }
        });
        // Clearing the date text unchecks the schedule box. That calls
        // messageScheduleCheckChanged(false), which sets the text to "" again. On that second pass
        // the box is already unchecked, and setChecked does not notify when the state does not
        // change, so the chain stops.
        mTvMessageScheduleDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mTvMessageScheduleDate.getText().length() == 0) {
                    mCbMessageSchedule.setChecked(false);
                }
            }
        });

        ImageButton btnTakePhoto = (ImageButton) findViewById(R.id.btn_take_photo);
        btnTakePhoto.setOnClickListener(this);
        ImageButton btnSelectFile = (ImageButton) findViewById(R.id.btn_select_file);
        btnSelectFile.setOnClickListener(this);
        ImageButton btnRecord = (ImageButton) findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);

        Button btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mPhotoUtil = new PhotoUtil(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // Request codes 1 (camera) and 2 (picker) must match the cases in
                // onActivityResult.
                mPhotoUtil.takePicture(1);
                break;
            case R.id.btn_select_file:
                mPhotoUtil.selectPicture(2);
                break;
            case R.id.btn_send:
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        // Ignores repeat taps while a send or upload is still pending.
        if (mIsSending) return;

        if (mTvContent.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入消息内容。", Toast.LENGTH_SHORT).show();
            return;
        }

        // Set only after the content check, so an empty-content attempt does not block later
        // sends.
        mIsSending = true;

        // With attachments, their local paths are uploaded in list order, and the message is sent
        // only from the upload's success callback. Without attachments, the message goes straight
        // out with null ids.
        if (mAttachments != null && mAttachments.size() > 0) {
            ArrayList<String> uploadFiles = new ArrayList<>();
            for (sys_attachment_upload attachment : mAttachments) {
                uploadFiles.add(attachment.getPath());
            }
            mMessageService.uploadAttachment(uploadFiles, new StringDialogCallback(this, "正在发送消息...") {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        // The upload reply must be a JSON object with an "attachmentIds" string.
                        // If the parse fails or the key is missing, the code jumps to the catch
                        // block and no message is sent.
                        JSONObject jObject = new JSONObject(s);
                        sendMessageContent(jObject.getString("attachmentIds"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply without attachment ids sends nothing, so the user may send again.
                        Toast.makeText(getApplicationContext(), "上传附件失败。", Toast.LENGTH_SHORT).show();
                        mIsSending = false;
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Reset after the superclass has handled the error, so the user can tap send
                    // again.
                    mIsSending = false;
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                }
            }, this);
        } else {
            sendMessageContent(null);
        }
    }

    /**
     * A non-null attachmentIds marks the message as having attachments and passes the id string
     * through unchanged.
     */
    private void sendMessageContent(String attachmentIds) {
        msg_message msg = getMessageObject();
        if (attachmentIds != null) {
            msg.setHasAttachment("1");
            msg.setAttachmentIds(attachmentIds);
        }

        mMessageService.sendMessage(msg, new JsonCallback<PostResult>() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // Shows a network error toast and re-enables sending; the screen keeps its
                // content.
                Toast.makeText(getApplicationContext(), "网络请求失败，请检查您的网络。", Toast.LENGTH_SHORT).show();
                mIsSending = false;
            }

            @Override
            public void onSuccess(PostResult postResult, Call call, Response response) {
                // CLEAR_TOP brings back the MainActivity already in the task instead of stacking a
                // new one. mIsSending stays true because this activity finishes.
                Intent intent = new Intent(SendMessageActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                Intent msgIntent = new Intent(Constants.MESSAGE_RECEIVED_ACTION);
                sendBroadcast(msgIntent);

                finish();
            }
        }, this);
    }

    /**
     * Built fresh from the current fields at send time, with message type 0 and the sender taken
     * from the logged-in user. The question is included only when its box is checked and mResponse
     * is set. The schedule is included only when its box is checked and mScheduleDate is set.
     */
    private msg_message getMessageObject() {
        msg_message result = new msg_message();

        result.setMsgType(0);
        result.setSenderId(app.getLoginUser().getUserId());
        result.setSenderName(app.getLoginUser().getUserName());
        result.setTitle(mTvTitle.getText().toString());
        result.setContent(mTvContent.getText().toString());
        result.setTagId(mTagId);
        result.setUserIds(mUserIds);
        if (mCbMessageResponse.isChecked() && mResponse != null) {
            result.setNeedResponse("1");
            result.setQuestion(mQuestion);
            result.setResponseOptions(mResponse);
        }
        if (mCbMessageSchedule.isChecked() && mScheduleDate != null) {
            result.setIsSchedule("1");
            // Converts the display pattern to the sent one: "yyyy年MM月dd日 HH:mm" becomes
            // "yyyy-MM-dd HH:mm".
            result.setScheduleDate(mScheduleDate.replace("年", "-").replace("月", "-").replace("日", ""));
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored. Code 1 uses the photo path PhotoUtil
        // recorded for the camera shot. Code 2 resolves the picked URI to a file path and skips it
        // if no path comes back. Both are added as image attachments.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (mPhotoUtil.mCurrentPhotoPath != null) {
                        addAttachment(mPhotoUtil.mCurrentPhotoPath, Constants.ATTACHMENT_TYPE_IMAGE);
                    }
                    break;
                case 2:
                    if (data != null) {
                        String path = Utils.getRealPathFromURI(this, data.getData());
                        if (path != null) {
                            addAttachment(path, Constants.ATTACHMENT_TYPE_IMAGE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The first call creates the list, the adapter, a horizontal layout manager and the delete
     * handler; later calls only append. The strip is made visible on every add, because deleting
     * the last item hides it.
     */
    private void addAttachment(String path, int type) {
        if (mAttachments == null) {
            mAttachments = new ArrayList<>();
            mAttachmentAdapter = new UploadAttachmentAdapter(this, mAttachments);
            mAttachmentRecyclerView.setAdapter(mAttachmentAdapter);
            mAttachmentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mAttachmentAdapter.setOnItemClickListener(new OnItemClickListener<sys_attachment_upload>() {
                @Override
                public void onItemClick(int position, sys_attachment_upload attachment, View v) {
                    attachmentItemClicked(position, attachment, v);
                }
            });
        }
        mAttachmentRecyclerView.setVisibility(View.VISIBLE);
        sys_attachment_upload attachment = new sys_attachment_upload();
        attachment.setPath(path);
        attachment.setType(type);
        mAttachments.add(attachment);
        mAttachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Only taps on the delete button act: the item is removed by its adapter position. When the
     * last item goes, the strip is hidden, but the list stays non-null and empty, so sendMessage
     * checks its size as well.
     */
    private void attachmentItemClicked(int position, sys_attachment_upload attachment, View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                mAttachments.remove(position);
                mAttachmentAdapter.notifyDataSetChanged();
                if (mAttachments.size() == 0) {
                    mAttachmentRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Checking the box opens the question dialog. Unchecking it discards the question, the
     * response options and their text.
     */
    private void messageQuestionCheckChanged(Boolean checked) {
        if (checked) {
            configQuestion();
        } else {
            mQuestion = null;
            mResponse = null;

            mTvMessageQuestion.setText("");
        }
    }

    private void configQuestion() {
        FragmentManager fm = getSupportFragmentManager();
        ConfigResponseDialogFragment dialog = new ConfigResponseDialogFragment();
        Bundle args = new Bundle();
        args.putString("question", mQuestion);
        args.putString("response", mResponse);
        dialog.setArguments(args);
        dialog.show(fm, TAG);
    }

    /**
     * Stores the confirmed question and options and shows them as "question(response)".
     */
    public void doPositiveClick(String question, String response) {
        mQuestion = question;
        mResponse = response;

        mTvMessageQuestion.setText(question + "(" + response + ")");
    }

    /**
     * Cancelling a first-time question unchecks the box. Cancelling an edit keeps the saved
     * question and leaves the box checked.
     */
    public void doNegativeClick() {
        if (mQuestion == null) {
            mCbMessageResponse.setChecked(false);
        }
    }

    /**
     * The text is set before mScheduleDate, but it is non-empty, so the text watcher leaves the
     * box checked.
     */
    public void doSchedulePositiveClick(String scheduleDate) {
        mTvMessageScheduleDate.setText(scheduleDate);

        mScheduleDate = scheduleDate;
    }

    /**
     * As with the question, cancelling a first-time schedule unchecks the box, while cancelling an
     * edit keeps the saved date.
     */
    public void doScheduleNegativeClick() {
        if (mScheduleDate == null) {
            mCbMessageSchedule.setChecked(false);
        }
    }

    private void messageScheduleCheckChanged(Boolean checked) {
        if (checked) {
            configSchedule();
        } else {
            mScheduleDate = null;
            mTvMessageScheduleDate.setText("");
        }
    }

    /**
     * The picker starts from the saved date, or otherwise from the current time formatted in the
     * same pattern that getMessageObject later converts.
     */
    private void configSchedule() {
        String initDateTime = mScheduleDate;
        if (initDateTime == null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Date curDate = new Date(System.currentTimeMillis());
            initDateTime = formatter.format(curDate);
        }
        FragmentManager fm = getSupportFragmentManager();
        DateTimeDialogFragment dialog = DateTimeDialogFragment.newInstance(initDateTime);
        dialog.show(fm, TAG);
    }
}
