/*
 * Holds the CREATE TABLE statements for the local message and attachment cache used by Message.
 * Both use IF NOT EXISTS, so running them on a database that already has the tables does nothing.
 */
package com.jx.xj.data;

public class SQL {

    /**
     * No column is a key or marked unique, so inserting one msgId twice gives duplicate rows.
     * Yes/no flags are TEXT holding '1' or '0'.
     */
    public static final String CREATE_TABLE_msg_message = "CREATE TABLE IF NOT EXISTS msg_message\n" +
            "(\n" +
            "  userId  TEXT,\n"+
            "  msgId  TEXT,\n" +
            "  title  TEXT,\n" +
            "  msgType         INTEGER,\n" +
            "  content        TEXT,\n" +
            "  senderId        TEXT,\n" +
            "  senderName      TEXT,\n" +
            "  senderDesc      TEXT,\n" +
            "  sendDate        TEXT,\n" +
            "  needResponse     TEXT,\n" +
            "  question        TEXT,\n" +
            "  responseOptions TEXT,\n" +
            "  inputOption    TEXT,\n" +
            "  isSenderCached    TEXT,\n" +
            "  isNewMessage    TEXT,\n" +
            "  scheduleDate    TEXT,\n" +
            "  hasAttachment    TEXT,\n" +
            "  isSchedule    TEXT,\n" +
            "  isResponsed    TEXT\n" +
            ")";
    /**
     * outId holds the msgId of the message that owns the attachment.
     */
    public static final String CREATE_TABLE_sys_attachment = "CREATE TABLE IF NOT EXISTS sys_attachment\n" +
            "(\n" +
            "  attachmentId TEXT,\n" +
            "  fileType TEXT,\n" +
            "  fileName TEXT,\n" +
            "  fileSize INTEGER,\n" +
            "  localFileName TEXT,\n" +
            "  attachmentType INTEGER,\n" +
            "  attachmentDate TEXT,\n" +
            "  outId        TEXT\n" +
            ")";

}
