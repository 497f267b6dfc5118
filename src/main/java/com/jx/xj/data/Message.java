/*
 * Wraps the server's message endpoints and a local SQLite cache of messages and their attachments.
 * Network methods build HttpParams and pass the path, params, the caller's callback and tag to the
 * inherited client, so results arrive only through the callback. Local methods each open a
 * database from the shared DBHelper, run their statements against msg_message or sys_attachment,
 * and close it in a finally block. saveLocalMsg, getLocalMessage and getLocalMsg scope message
 * rows to client.getUserId(). Attachment rows are tied to a message by outId holding its msgId.
 */
package com.jx.xj.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jx.common.CacheUtils;
import com.jx.xj.data.entity.message.msg_message;
import com.jx.xj.data.entity.message.sys_attachment;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Message extends BaseData{

    /**
     * Paths for the message endpoints, passed unchanged as the first argument of the inherited
     * client's request methods.
     */
    private final static String URL_UPLOAD_ATTAHMENT ="/api/message/UploadAttachment";
    private final static String URL_GET_SENDMESSAGE ="/api/message/SendMessage";
    private final static String URL_GET_getViewedUser = "/api/message/getViewedUser";
    private final static String URL_GET_getResponseResult = "/api/message/getResponseResult";
    private final static String URL_GET_GETMESSAGE ="/api/message/getMessage";
    private final static String URL_GET_ISMESSAGERECEIVER="/api/message/GetIsMessageReceiver";
    private final static String URL_GET_GETMESSAGESTATISTICS="/api/message/GetMessageStatistics";
    private final static String URL_GET_SETMESSAGERESPONSE="/api/message/SetMessageResponse";
    private final static String URL_GET_SETRECEIVEDMARK="/api/message/SetReceivedMark";
    private final static String URL_GET_DEPTPROPERTY="/api/message/GetDeptProperty";
    private final static String URL_GET_ATTAHMENTS="/api/message/GetAttachments";
    private final static String URL_GET_ATTAHMENT="/api/message/GetAttachment";

    /**
     * Obtained once per instance from DBHelper.getInstance(client.app). Every local method opens a
     * database from it and closes that database before returning, so no connection is kept between
     * calls.
     */
    private DBHelper helper;
    public Message() {
        helper = DBHelper.getInstance(client.app);
    }

    /**
     * Passes the whole list of local file names to the client's upload call, and the server's
     * reply reaches only cb.
     */
    public void uploadAttachment(List<String> fileNames, AbsCallback cb, Object tag) {
        client.uploadFiles(URL_UPLOAD_ATTAHMENT, fileNames, cb, tag);
    }
    /**
     * Posts the whole msg object as the request body; nothing is written to the local tables here.
     */
    public void sendMessage(msg_message msg, AbsCallback cb, Object tag) {
        client.post(URL_GET_SENDMESSAGE, msg, cb, tag);
    }

    public void getViewedUser(String msgId,String isViewed,AbsCallback cb, Object tag) {
        HttpParams params=new HttpParams();
        params.put("msgId",msgId);
        params.put("isViewed",isViewed);
        client.get(URL_GET_getViewedUser, params, cb, tag);
    }
    /**
     * The responseResult argument is sent under the parameter name response.
     */
    public void getResponseResult(String msgId,String responseResult,AbsCallback cb, Object tag) {
        HttpParams params=new HttpParams();
        params.put("msgId",msgId);
        params.put("response",responseResult);
        client.get(URL_GET_getResponseResult, params, cb, tag);
    }
    /**
     * getAll is unboxed here, so a null Boolean throws NullPointerException before any request is
     * made.
     */
    public void getMessage(Boolean getAll,AbsCallback cb, Object tag) {
        HttpParams params=new HttpParams();
        params.put("getAll",getAll.booleanValue());
        client.get(URL_GET_GETMESSAGE, params, cb, tag);
    }
    /**
     * Like the three methods after it, passes false as an extra fifth argument to client.get,
     * which the other GET calls in this class leave out.
     */
    public void getIsMessageReceiver(String msgId,String userId,AbsCallback cb, Object tag) {
        HttpParams params=new HttpParams();
        params.put("msgId",msgId);
        params.put("userId",userId);
        client.get(URL_GET_ISMESSAGERECEIVER, params, cb, tag,false);
    }
    /**
     * The flag is sent as the text 1 or 0 rather than a boolean, so true gives getResponseData=1.
     * A null Boolean throws NullPointerException in the ternary.
     */
    public void getStatistics(String msgId,Boolean getResponseData,AbsCallback cb,Object tag) {
        HttpParams params=new HttpParams();
        params.put("msgId",msgId);
        params.put("getResponseData",getResponseData?"1":"0");
        client.get(URL_GET_GETMESSAGESTATISTICS, params, cb, tag,false);
    }
    /**
     * Although this changes the response on the server, it goes out as a GET with msgId, userId
     * and response as query parameters.
     */
    public void setMessageResponse(String msgId,String userId,String response,AbsCallback cb,Object tag) {
        HttpParams params=new HttpParams();
        params.put("msgId",msgId);
        params.put("userId",userId);
        params.put("response",response);
        client.get(URL_GET_SETMESSAGERESPONSE, params, cb, tag,false);
    }
    public void setReceivedMark(String msgId,String userId,AbsCallback cb,Object tag) {
        HttpParams params=new HttpParams();
        params.put("msgId",msgId);
        params.put("userId",userId);
        client.get(URL_GET_SETRECEIVEDMARK, params, cb, tag,false);
    }
    /**
     * Stores the chosen input and sets isResponsed to '1' in one UPDATE, so the two columns cannot
     * disagree afterwards. The WHERE clause has no userId, so rows with this msgId cached for any
     * user are changed. SQL errors are printed and swallowed.
     */
    public void setInputOption(String msgId,String inputOption) {
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            db.execSQL("UPDATE msg_message SET inputOption = ?,isResponsed='1' WHERE msgId = ?",
                    new Object[]{inputOption,msgId});
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
    }
    /**
     * Flags are stored as the text '1' or '0', matching the TEXT columns in the table definition.
     */
    public void setIsResponsed(String msgId) {
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            db.execSQL("UPDATE msg_message SET isResponsed='1' WHERE msgId = ?",
                    new Object[]{msgId});
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
    }
    /**
     * IsSenderCached matches the isSenderCached column because SQLite column names ignore case.
     */
    public void setIsSenderCached(String msgId) {
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            db.execSQL("UPDATE msg_message SET IsSenderCached = '1' WHERE msgId = ?",
                    new Object[]{msgId});
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
    }
    /**
     * Like the other updates, this matches on msgId alone.
     */
    public void clearIsNewMessage(String msgId) {
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            db.execSQL("UPDATE msg_message SET isNewMessage = '0' WHERE msgId = ?",
                    new Object[]{msgId});
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();
        }
    }

    /**
     * filter "sended" keeps rows the current user sent, "received" keeps rows sent by anyone else,
     * and any other value, null included, keeps all of the user's rows. For example, "received"
     * for user u1 builds WHERE userId=? AND senderId<>? with arguments [u1, u1]. On an error, the
     * rows read so far are returned, possibly none.
     */
    public List<msg_message> getLocalMessage(String filter){
        List<msg_message> msgList=new ArrayList<>();
        SQLiteDatabase db=helper.getReadableDatabase();
        try {
            List<String> args = new ArrayList<>();
            String subSql = "WHERE userId=?";
            args.add(client.getUserId());
            if ("sended".equals(filter)) {
                subSql += " AND senderId=?";
                args.add(client.getUserId());
            } else if ("received".equals(filter)) {
                subSql += " AND senderId<>?";
                args.add(client.getUserId());
            }
            // sendDate is TEXT, so ORDER BY compares strings; newest-first holds only if dates are
            // stored in a format that sorts correctly as text.
            Cursor c = db.rawQuery("SELECT * FROM msg_message " + subSql+" ORDER BY sendDate DESC", args.toArray(new String[0]));
            while (c.moveToNext()) {
                msgList.add(createMessageEntity(c));
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            db.close();
        }
        return msgList;
    }

    /**
     * Inserts a new row tagged with the current user. The table has no key, so saving a message
     * that is already cached adds a duplicate row instead of replacing it. The lower-case msgid in
     * the column list still matches msgId, because SQLite column names ignore case.
     */
    public void saveLocalMsg(msg_message msg){
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            // isResponsed is derived from whether an input option is already present
            db.execSQL("INSERT INTO msg_message\n"
                            + "   (userId,msgid,title, msgType, content, senderId, senderName,senderDesc,sendDate, needResponse, question, responseOptions, inputOption,isSenderCached,isNewMessage,scheduleDate,hasAttachment,isSchedule,isResponsed)\n"
                            + "VALUES\n" + "   (?,?,?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?,?,?,?,?)",
                    new Object[] { client.getUserId(),msg.getMsgId(),msg.getTitle(),msg.getMsgType(), msg.getContent(), msg.getSenderId(),
                            msg.getSenderName(), msg.getSenderDesc(), msg.getSendDate(), msg.getNeedResponse(),
                            msg.getQuestion(), msg.getResponseOptions(),msg.getInputOption(),
                            msg.getIsSenderCached(),msg.getIsNewMessage(),msg.getScheduleDate(),msg.getHasAttachment(),msg.getIsSchedule(),(msg.getInputOption()!=null ? "1":"0")});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Maps the cursor's current row into a new msg_message by column name. userId is not read
     * back, and msgType is the only column taken as an int.
     */
    private msg_message createMessageEntity(Cursor c) {
        msg_message msg = new msg_message();
        msg.setMsgId(c.getString(c.getColumnIndex("msgId")));
        msg.setTitle(c.getString(c.getColumnIndex("title")));
        msg.setMsgType(c.getInt(c.getColumnIndex("msgType")));
        msg.setContent(c.getString(c.getColumnIndex("content")));
        msg.setSenderId(c.getString(c.getColumnIndex("senderId")));
        msg.setSenderName(c.getString(c.getColumnIndex("senderName")));
        msg.setSenderDesc(c.getString(c.getColumnIndex("senderDesc")));
        msg.setSendDate(c.getString(c.getColumnIndex("sendDate")));
        msg.setNeedResponse(c.getString(c.getColumnIndex("needResponse")));
        msg.setQuestion(c.getString(c.getColumnIndex("question")));
        msg.setResponseOptions(c.getString(c.getColumnIndex("responseOptions")));
        msg.setInputOption(c.getString(c.getColumnIndex("inputOption")));
        msg.setIsSenderCached(c.getString(c.getColumnIndex("isSenderCached")));
        msg.setHasAttachment(c.getString(c.getColumnIndex("hasAttachment")));
        msg.setIsNewMessage(c.getString(c.getColumnIndex("isNewMessage")));
        msg.setScheduleDate(c.getString(c.getColumnIndex("scheduleDate")));
        msg.setIsSchedule(c.getString(c.getColumnIndex("isSchedule")));
        msg.setIsResponsed(c.getString(c.getColumnIndex("isResponsed")));
        return msg;
    }

    /**
     * Returns null when no row matches. If several rows share msgId and userId, the loop keeps the
     * last one read. There is no catch here, so a database error reaches the caller after the
     * finally block closes the database.
     */
    public msg_message getLocalMsg(String msgId){
        SQLiteDatabase db=helper.getReadableDatabase();
        msg_message msg=null;
        try {
            Cursor c = db.rawQuery("SELECT * FROM msg_message WHERE msgId= ? AND userId=? ",
                    new String[]{msgId,client.getUserId()});
            while (c.moveToNext()) {
                msg=createMessageEntity(c);
            }
            c.close();
        }finally {
            db.close();
        }
        return msg;
    }

    /**
     * Matches on outId = msgId with no userId condition and orders rows by fileType as text. An
     * empty list means either no rows or a swallowed error.
     */
    public List<sys_attachment> getLocalAttachments(String msgId){
        List<sys_attachment> attachmentList=new ArrayList<>();
        SQLiteDatabase db=helper.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT * FROM sys_attachment WHERE outId = ? ORDER BY fileType",
                    new String[]{msgId});
            while (c.moveToNext()) {
                attachmentList.add(createAttachmentEntity(c));
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return attachmentList;
    }
    /**
     * fileSize is read as an int and attachmentType as a short; the other columns are read as
     * strings.
     */
    private sys_attachment createAttachmentEntity(Cursor c) {
        sys_attachment attachment=new sys_attachment();
        attachment.setAttachmentId(c.getString(c.getColumnIndex("attachmentId")));
        attachment.setFileType(c.getString(c.getColumnIndex("fileType")));
        attachment.setFileName(c.getString(c.getColumnIndex("fileName")));
        attachment.setFileSize(c.getInt(c.getColumnIndex("fileSize")));
        attachment.setLocalFileName(c.getString(c.getColumnIndex("localFileName")));
        attachment.setAttachmentType(c.getShort(c.getColumnIndex("attachmentType")));
        attachment.setOutId(c.getString(c.getColumnIndex("outId")));
        attachment.setAttachmentDate(c.getString(c.getColumnIndex("attachmentDate")));
        return attachment;
    }

    public void getAttachments(String msgId, AbsCallback cb, Object tag){
        HttpParams params=new HttpParams();
        params.put("msgId",msgId);
        client.get(URL_GET_ATTAHMENTS,params,cb,tag);
    }
    /**
     * A plain INSERT into a table with no key, so saving the same attachment twice leaves two
     * rows, and getLocalAttachments then returns both.
     */
    public void saveLocalAttachment(sys_attachment attachment){
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            db.execSQL("INSERT INTO sys_attachment\n"
                    + "   (attachmentId, fileType, fileName, fileSize, localFileName, attachmentType,outId,attachmentDate)\n"
                    + "VALUES\n" + "   (?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[] { attachment.getAttachmentId(),attachment.getFileType(),attachment.getFileName(), attachment.getFileSize(), attachment.getLocalFileName(),
                            attachment.getAttachmentType(), attachment.getOutId(), attachment.getAttachmentDate() });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Goes through downloadFile instead of get, so the result is delivered to a FileCallback
     * rather than an AbsCallback.
     */
    public void getAttachment(String attachmentId, FileCallback fileCallback, Object tag) {
        HttpParams params=new HttpParams();
        params.put("attachmentId",attachmentId);
        client.downloadFile(URL_GET_ATTAHMENT,params,fileCallback,tag);
    }

    /**
     * The userId argument is sent under the parameter name senderId.
     */
    public void getDeptProperty(String userId, AbsCallback cb, Object tag){
        HttpParams params=new HttpParams();
        params.put("senderId",userId);
        client.get(URL_GET_DEPTPROPERTY,params,cb,tag);
    }

    /**
     * Attachment rows are read first because they hold the local file names; deleting the rows
     * first would lose those names. If a file deletion throws, the loop stops and no rows are
     * removed.
     */
    public void deleteLocalMessage(Context context, String msgId) throws FileNotFoundException {
        CacheUtils cacheUtils=new CacheUtils(context);
        List<sys_attachment> attachments = getLocalAttachments(msgId);
        for(sys_attachment attachment: attachments){
            cacheUtils.deleteFile(attachment.getLocalFileName());
        }
        SQLiteDatabase db=helper.getWritableDatabase();
        try {
            // Attachment rows are deleted before the message row. The message delete matches msgId
            // alone, so copies cached for other users are removed too.
            db.execSQL("DELETE FROM sys_attachment WHERE outId = ? ", new Object[] { msgId });
            db.execSQL("DELETE FROM msg_message WHERE msgId = ? ", new Object[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
}
