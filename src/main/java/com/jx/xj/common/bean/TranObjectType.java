package com.jx.xj.common.bean;

/**
 * One value per event kind, such as login, message or file.
 */
public enum TranObjectType {
    REGISTER,// 注册
    LOGIN,//登录
    LOGOUT,//注销
    FRIENDLOGIN,//好友登录
    FRIENDLOGOUT,//好友注销
    MESSAGE,//消息
    UNCONNECTED,//从未连接
    FILE,//文件
    REFRESH,//刷新
}
