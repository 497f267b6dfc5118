/*
 * Shows one locally stored message to the logged-in user and runs the server calls around it.
 * onCreate loads the message by the "msgId" extra and works out whether the user sent it and
 * whether it is new. bindMessage then fills the views and calls bindAttachment and bindResponse,
 * and calls bindStatistics for senders; setReceivedMark reports receipt last. The message model,
 * its id and the sender and need-response flags are shared fields that later callbacks read.
 * bindResponse must run before bindStatistics, because the statistics request sends mNeedResponse.
 * Server replies arrive through JsonCallback or FileCallback and update both the views and the
 * local store through the Message service.
 */
package com.jx.xj.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jx.common.CacheUtils;
import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.JsonCallback;
import com.jx.xj.common.OnItemClickListener;
import com.jx.xj.common.VerticalLineDecorator;
import com.jx.xj.data.Message;
import com.jx.xj.data.entity.com_bool_entity;
import com.jx.xj.data.entity.message.msg_message;
import com.jx.xj.data.entity.message.msg_statistics;
import com.jx.xj.data.entity.message.msg_statistics_response;
import com.jx.xj.data.entity.message.sys_attachment;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ViewMessageActivity extends SwipeBackActivity {
    private final String TAG = ViewMessageActivity.class.getName();
    private Message mService;
    private TextView mMessageSenderName;
    private LinearLayout title_container;
    private TextView mMessageTitle;
    private TextView mMessageContent;
    private TextView  mMessageSchduleDate;
    private RecyclerView mRecyclerViewAttachments;
    private TextView mMessageQuestion;
    private TextView mMessageResponse;
    private RecyclerView mRecyclerViewMessageResponses;
    private View mMessageAttachmentContainer;
    private View mMessageSchduleContainer;
    private View mMessageStatisticsContainer;
    private View mMessageNeedResponseContainer;
    /**
     * Loaded once in onCreate. doResponse writes the new input option into it, because
     * showResponsed reads the reply text from this model.
     */
    private msg_message mMessageModel;
    private String mMsgId;
    private List<sys_attachment> mAttachments;
    private AttachmentAdapter mAttachmentAdapter;
    private CacheUtils mCacheUtils;
    /**
     * True when the logged-in user's id equals the sender id. It decides whether statistics are
     * fetched and how the reply state is shown.
     */
    private Boolean mIsSender;
    /**
     * True only when the stored new flag is exactly "1". Null or any other value leaves it false,
     * and the receipt report is skipped.
     */
    private Boolean mIsNewMessage;
    /**
     * Set in bindResponse and read by bindStatistics and showStatistics, so it stays null until
     * bindResponse has run.
     */
    private Boolean mNeedResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The message must already be stored locally, because its sender id is dereferenced right
        // away.
        mMsgId = getIntent().getStringExtra("msgId");
        mService = new Message();
        mMessageModel = mService.getLocalMsg(mMsgId);
        mIsSender = mMessageModel.getSenderId().equals(app.getLoginUser().getUserId());
        // Equality is checked on the literal, so a null flag gives false instead of throwing.
        mIsNewMessage = "1".equals(mMessageModel.getIsNewMessage());
        bindMessage();
        // Runs after binding, so the page is drawn from local data and the receipt report does not
        // hold it up.
        setReceivedMark();
    }

    private void bindMessage(){
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(mMessageModel.getSenderName());

        mMessageSenderName = (TextView) findViewById(R.id.message_senderName);
        title_container = (LinearLayout) findViewById(R.id.title_container);
        mMessageTitle = (TextView) findViewById(R.id.message_title);
        mMessageContent = (TextView) findViewById(R.id.message_content);
        mMessageSchduleContainer = findViewById(R.id.message_schdule_container);
        mMessageSchduleDate = (TextView) findViewById(R.id.message_schedule_date);

        mMessageAttachmentContainer = findViewById(R.id.message_attachment_container);
        mRecyclerViewAttachments = (RecyclerView) findViewById(R.id.message_attachments);

        mMessageNeedResponseContainer = findViewById(R.id.message_needResponse_container);
        mMessageQuestion = (TextView) findViewById(R.id.message_question);
        mMessageResponse = (TextView) findViewById(R.id.message_response);
        mRecyclerViewMessageResponses = (RecyclerView) findViewById(R.id.message_responses);

        mMessageSenderName.setText(mMessageModel.getSendDate());

        // A null or empty title hides the whole title row instead of leaving a blank line.
        if(mMessageModel.getTitle() == null || mMessageModel.getTitle().isEmpty()){
            title_container.setVisibility(View.GONE);
        }
        else
            mMessageTitle.setText(mMessageModel.getTitle());

        mMessageContent.setText(mMessageModel.getContent());

        mMessageStatisticsContainer = findViewById(R.id.message_statistics_container);

        String isSchdule = mMessageModel.getIsSchedule();
        // Null or "0" hides the schedule block. Any other value, such as "1", shows the scheduled
        // date.
        if(isSchdule == null || isSchdule.equals("0"))
            mMessageSchduleContainer.setVisibility(View.GONE);
        else
            mMessageSchduleDate.setText(mMessageModel.getScheduleDate());

        // Attachments and reply state are bound before statistics, because bindResponse sets the
        // mNeedResponse flag that bindStatistics sends.
        bindAttachment();
        bindResponse();

        // Only the sender gets the viewed and not-viewed counts; receivers never see that
        // container.
        if(mIsSender) {
            bindStatistics();
        }
        else{
            mMessageStatisticsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the reply line from three inputs: whether a reply is asked, whether the user is the
     * sender, and whether an answer (input option) is stored. For example, a receiver of a message
     * with need-response "1" and no stored option gets the red tap-to-reply prompt. With a stored
     * option, that receiver sees their answer instead.
     */
    private void  bindResponse(){

        String needResponse = mMessageModel.getNeedResponse();
        // Null or "0" means no reply is asked; any other value means one is.
        mNeedResponse = needResponse != null && !needResponse.equals("0");

        if (mNeedResponse == false) {
            mMessageNeedResponseContainer.setVisibility(View.GONE);

            if(mIsSender) {
                // The server is asked only while the stored responded flag is "0". Once the check
                // has cleared it, later opens skip this request.
                if (mMessageModel.getIsResponsed().equals("0")) {
                    checkSenderIsReceiver();
                }
                return; //发件人看自己发的，不用管是否是回复的消息
            }
        }
        else {
            // The question text is set only when a reply is asked; otherwise its container is
            // hidden above.
            mMessageQuestion.setText(mMessageModel.getQuestion());

            if(mIsSender){
                // A sender who has already answered sees the answer. Otherwise the receiver check
                // decides whether the prompt is offered.
                if (mMessageModel.getInputOption()!=null){
                    showResponsed();
                }
                else {
                    if(mMessageModel.getIsResponsed().equals("0")) {
                        checkSenderIsReceiver();
                    }
                }
            }
            else{  //在此处收件人不解析回复， 显示回复解析在发件人看统计的时候
                if (mMessageModel.getInputOption()==null){
                    showNotResponse();
                }
                else{
                    showResponsed();
                }
            }
        }
    }

    /**
     * Runs asynchronously. If the sender is also a receiver, it shows the reply prompt. Otherwise
     * it stores the message as responded, so later opens skip this check.
     * In both cases the check is recorded locally for this message.
     */
    private void checkSenderIsReceiver(){
        mService.getIsMessageReceiver(mMsgId, app.getLoginUser().getUserId(), new JsonCallback<com_bool_entity>() {
            @Override
            public void onSuccess(com_bool_entity result, Call call, Response response) {
                if (result.getResult()) {
                    showNotResponse();
                } else {
                    mService.setIsResponsed(mMsgId);
                }
                mService.setIsSenderCached(mMsgId);
            }
        }, this);
    }

    /**
     * Turns the reply line into a red tap target that opens the reply dialog. It is called
     * directly from bindResponse and also from the network callback in checkSenderIsReceiver.
     */
    private void showNotResponse(){
        mMessageResponse.setVisibility(View.VISIBLE);
        mMessageResponse.setText("未回复:点击回复");
        mMessageResponse.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.red));
        mMessageResponse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResponseDialog();
            }
        });
    }

    private void showResponsed(){
        mMessageResponse.setVisibility(View.VISIBLE);
        // The text is read from the model at call time, so callers must update the model first.
        mMessageResponse.setText("我的回复:"+mMessageModel.getInputOption());
    }

    /**
     * Passes the raw options string and the question to the dialog as arguments; this method does
     * not parse the options.
     */
    private void showResponseDialog(){
        FragmentManager fm = getSupportFragmentManager();
        ResponseDialogFragment dialog = new ResponseDialogFragment();

        Bundle args = new Bundle();
        args.putString("responseOptions", mMessageModel.getResponseOptions());
        args.putString("question",mMessageModel.getQuestion());
        dialog.setArguments(args);

        dialog.show(fm, ViewMessageActivity.class.getName());
    }

    /**
     * Sends the chosen reply for this message and user. The model, the local store and the reply
     * line are updated, in that order, only when the server returns a non-null true result. A null
     * or false result returns early, so the tap-to-reply prompt stays and the user can try again.
     */
    public void doResponse(final String msgResponse){
        mService.setMessageResponse(mMsgId,app.getLoginUser().getUserId(), msgResponse,  new JsonCallback<com_bool_entity>() {
            @Override
            public void onSuccess(com_bool_entity result, Call call, Response response) {
                if(result == null || result.getResult() == false){
                    return;
                }
                // Set on the model before showResponsed, because that method reads the text from
                // the model.
                mMessageModel.setInputOption(msgResponse);
                mService.setInputOption(mMsgId,msgResponse);
                showResponsed();
            }
        }, this);
    }

    /**
     * Only new messages are reported as received. The local new flag is cleared only when the
     * server answers true, so a failed report is tried again on the next open.
     */
    public void setReceivedMark(){

        if(mIsNewMessage) {
            mService.setReceivedMark(mMsgId, app.getLoginUser().getUserId(), new JsonCallback<com_bool_entity>() {
                @Override
                public void onSuccess(com_bool_entity result, Call call, Response response) {
                    if (result != null && result.getResult()) {
                        mService.clearIsNewMessage(mMsgId);
                    }
                }
            }, this);
        }
    }

    /**
     * Asks the server for the counts, and for reply data when mNeedResponse is true.
     * showStatistics then draws the result once it arrives.
     */
    private void bindStatistics(){
        mService.getStatistics(mMsgId, mNeedResponse, new JsonCallback<msg_statistics>() {
            @Override
            public void onSuccess(msg_statistics result, Call call, Response response) {
                showStatistics(result);
            }
        }, this);
    }

    /**
     * Draws two rows of paired bars using layout weights: in each row a bar and its remainder
     * split the width. For example, 3 viewed and 1 not viewed gives a total of 4 and a
     * viewedWeight of 0.75. The viewed bar then takes 0.75 of its row, and the not-viewed bar
     * takes 0.25 of its row.
     */
    private void showStatistics(msg_statistics model){
        TextView btnViewedCnt = (TextView)findViewById(R.id.message_viewedCnt);
        TextView btnNotViewedCnt = (TextView)findViewById(R.id.message_notViewedCnt);
        btnViewedCnt.setText(String.valueOf(model.getViewedCount())+ "人");
        btnNotViewedCnt.setText(String.valueOf(model.getNotViewedCount()) + " 人");

        // total is a float, so the next line divides in floating point and yields a fraction, not
        // an integer quotient.
        float total = model.getViewedCount() + model.getNotViewedCount();
        float viewedWeight = model.getViewedCount() / total;
        TextView viewed_percent = (TextView)findViewById(R.id.viewed_percent);
        TextView viewed_percent_left = (TextView)findViewById(R.id.viewed_percent_left);

        LinearLayout.LayoutParams viewedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, viewedWeight);
        viewed_percent.setLayoutParams(viewedParams);
        // Weights 1-viewedWeight and viewedWeight always sum to 1, so the bar and its remainder
        // fill the row between them.
        LinearLayout.LayoutParams viewedLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1-viewedWeight);
        viewed_percent_left.setLayoutParams(viewedLeftParams);

        TextView notviewed_percent = (TextView)findViewById(R.id.notviewed_percent);
        TextView notviewed_percent_left = (TextView)findViewById(R.id.notviewed_percent_left);

        // The not-viewed row uses the complement, so the two rows mirror the same ratio.
        LinearLayout.LayoutParams notViewedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1-viewedWeight);
        notviewed_percent.setLayoutParams(notViewedParams);
        LinearLayout.LayoutParams notViewedLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, viewedWeight);
        notviewed_percent_left.setLayoutParams(notViewedLeftParams);

        LinearLayout message_viewed = (LinearLayout) findViewById(R.id.message_viewed);
        message_viewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the per-user list, passing "1" as isViewed for the viewed row and "0" for
                // the not-viewed row.
                showViewedDetail("1");
            }
        });

        LinearLayout message_notviewed = (LinearLayout) findViewById(R.id.message_notviewed);
        message_notviewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showViewedDetail("0");
            }
        });

        // The reply breakdown is shown only when a reply was asked and the server returned
        // responses.
        if (mNeedResponse&&model.getResponses()!=null){
            ResponseAdapter adapter = new ResponseAdapter(this, model.getResponses());
            adapter.setOnItemClickListener(new OnItemClickListener<msg_statistics_response>() {
                @Override
                public void onItemClick(int position, msg_statistics_response model, View v) {
                    // Opens ResponseResultActivity for this message, filtered by the tapped
                    // option's name.
                    showResponseDetail(model.getName());
                }
            });
            mRecyclerViewMessageResponses.setVisibility(View.VISIBLE);
            mRecyclerViewMessageResponses.setAdapter(adapter);
            mRecyclerViewMessageResponses.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerViewMessageResponses.addItemDecoration(new VerticalLineDecorator(2, false));
        }
    }

    private void showViewedDetail(String isViewed){
        Intent intent = new Intent();
        intent.setClass(ViewMessageActivity.this, ViewedStatisticActivity.class);
        intent.putExtra("msgId", mMsgId);
        intent.putExtra("isViewed", isViewed);
        startActivity(intent);
    }

    private void showResponseDetail(String option){
        Intent intent = new Intent();
        intent.setClass(ViewMessageActivity.this, ResponseResultActivity.class);
        intent.putExtra("msgId", mMsgId);
        intent.putExtra("response", option);
        startActivity(intent);
    }

    /**
     * Looks at local attachment records first and goes to the server only when none are stored.
     * Attachments saved on an earlier open are therefore not fetched again.
     */
    private void bindAttachment(){
        String hasAttachment = mMessageModel.getHasAttachment();
        if(hasAttachment == null || hasAttachment.equals("0")) {
            mMessageAttachmentContainer.setVisibility(View.GONE);
        }
        else{
            List<sys_attachment> attachments = mService.getLocalAttachments(mMsgId);
            if(attachments.size() == 0){
                downloadAttachments();
            }
            else {
                showAttachments(attachments);
            }
        }
    }

    private void downloadAttachments(){
        mService.getAttachments(mMsgId, new JsonCallback<List<sys_attachment>>() {
            @Override
            public void onSuccess(List<sys_attachment> result, Call call, Response response) {
                // Each record is saved locally before being shown, so the next open takes the
                // local branch in bindAttachment.
                for (sys_attachment attachment : result){
                    mService.saveLocalAttachment(attachment);
                }
                showAttachments(result);
            }
        }, this);
    }

    /**
     * Builds a fresh adapter on each call and adds the attachments one at a time. A file already
     * in the cache gets its path at once. Any other file is downloaded by attachment id, cached
     * under its local file name, and then gets its path. The adapter is refreshed after each path
     * is set, so rows fill in as files arrive.
     */
    private void showAttachments(List<sys_attachment> attachments){
        mCacheUtils = new CacheUtils(this);
        mAttachments = new ArrayList<>();
        mAttachmentAdapter = new AttachmentAdapter(this,mAttachments);
        mRecyclerViewAttachments.setAdapter(mAttachmentAdapter);
        mRecyclerViewAttachments.setLayoutManager(new LinearLayoutManager(this));
        for(final sys_attachment attachment : attachments) {
            mAttachments.add(attachment);

            // A null path means this file is not in the cache yet.
            String path = mCacheUtils.getFile(attachment.getLocalFileName());
            if(path != null){
                attachment.setPath(path);
                mAttachmentAdapter.notifyDataSetChanged();
            }
            else {
                mService.getAttachment(attachment.getAttachmentId(), new FileCallback(attachment.getAttachmentId()) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // The returned path is null when the downloaded file could not be written;
                        // the attachment then keeps no path and the user gets a short toast.
                        String path = mCacheUtils.cacheFile(file, attachment.getLocalFileName());
                        if(path != null){
                            attachment.setPath(path);
                            mAttachmentAdapter.notifyDataSetChanged();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "不能写入本地存储卡，消息附件收取失败。", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, this);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_view_message, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        switch (item.getItemId()){
            case R.id.action_dept_contact: {
                Intent intent = new Intent();
                // Opens the sender's department contact page, keyed by the sender id from the
                // model.
                intent.setClass(ViewMessageActivity.this, SenderDeptPropertyActivity.class);
                intent.putExtra("userId", mMessageModel.getSenderId());
                startActivity(intent);
                break;
            }
            case android.R.id.home:{
                // The up arrow closes this screen instead of navigating to a declared parent.
                finish();
                break;
            }
            default:
                // Any other item is passed to the superclass and its result is returned.
                bRet = super.onOptionsItemSelected(item);
                break;
        }

        return bRet;
    }

}
