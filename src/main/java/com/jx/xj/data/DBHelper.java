/*
 * Opens the local SQLite database xj.db, which holds message records and attachment records.
 * getInstance lazily builds one shared helper. onCreate creates both tables in their base form and
 * then replays every upgrade step, so a fresh install and an upgraded one pass through the same
 * steps to reach DATABASE_VERSION. Schema versions are counted from 1000.
 */
package com.jx.xj.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
    /**
     * Built from whichever context reaches getInstance first, and later calls ignore their context
     * argument.
     */
    private static DBHelper instance = null;
    private static final String DATABASE_NAME = "xj.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which then needs a
     * matching case in the switch.
     */
    private static final int DATABASE_VERSION = 1002;

    /**
     * 构造器
     *
     * @param context
     */
    public DBHelper(Context context)
    {
        // Calling this constructor directly creates a helper separate from the shared instance.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context)
    {
        if (instance == null)
            instance = new DBHelper(context);
        return instance;
    }

    /**
     * Neither table declares a key or unique constraint, so SQLite accepts repeated msgId or
     * attachmentId rows. The yes/no flags are stored as TEXT.
     */
    public void onCreate(SQLiteDatabase db)
    {
        /***********************  创建表  ******************************/
        //消息表
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_message\n" +
                "(\n" +
                "  userId  TEXT,\n" + //所属用户id
                "  msgId  TEXT,\n" + //消息id
                "  title  TEXT,\n" + //主题
                "  msgType         INTEGER,\n" + //消息类型
                "  content        TEXT,\n" + //消息内容
                "  senderId        TEXT,\n" + //消息发送者id
                "  senderName      TEXT,\n" + //发送者名字
                "  senderDesc      TEXT,\n" + //发送者部门，班级
                "  sendDate        TEXT,\n" + //发送时间
                "  needResponse     TEXT,\n" + //是否需要反馈
                "  question        TEXT,\n" + //询问的问题
                "  responseOptions TEXT,\n" + //反馈的选项
                "  inputOption    TEXT,\n" + //反馈的输入选项描述
                "  isSenderCached    TEXT,\n" +//发送者信息是否已缓存
                "  isNewMessage    TEXT,\n" + //是否是新消息
                "  scheduleDate    TEXT,\n" + //计划发送日期
                "  hasAttachment    TEXT,\n" + //消息是否带有附件
                "  isSchedule    TEXT,\n" + //消息是否被定时调度触发
                "  isResponsed    TEXT\n" + //消息是否被送过反馈
                ")");

        //系统关联附件主表
        db.execSQL("CREATE TABLE IF NOT EXISTS sys_attachment\n" +
                "(\n" +
                "  attachmentId TEXT,\n" + //附件id
                "  fileType TEXT,\n" + //文件类型
                "  fileName TEXT,\n" + //文件名
                "  fileSize INTEGER,\n" + //文件大小
                "  localFileName TEXT,\n" + //服务器上保存的文件名
                "  attachmentType INTEGER,\n" + //附件类型
                "  attachmentDate TEXT,\n" + //附件上传日期
                "  outId        TEXT\n" + //附件对应外部id:如消息附件的消息id
                ")");

        // A new database is treated as version 1000, so with DATABASE_VERSION 1002 both the
        // 1000-to-1001 step and the 1001-to-1002 step run.
        onUpgrade(db, 1000, DATABASE_VERSION);
    }

    /**
     * 升级数据库
     *
     * @param db         数据库实例
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Steps one version at a time, and each case label is the version being left. For example,
        // old 1001 and new 1002 runs only case 1001. Versions without a case are passed over.
        for (int version = oldVersion; version < newVersion; version++)
        {
            switch (version)
            {
                case 1000:
                    upgradeToVersion1001(db);
                    break;
                case 1001:
                    upgradeToVersion1002(db);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 升级到版本1001
     */
    private void upgradeToVersion1001(SQLiteDatabase db)
    {
    }

    /**
     * 升级到版本1002
     */
    private void upgradeToVersion1002(SQLiteDatabase db)
    {
    }
}
