/*
 * Client wraps OkGo so the rest of the app sends HTTP calls to one configured server. getInstance
 * must run first: it creates the single shared Client, stores the server address and configures
 * OkGo, after which getClient returns that same object. checkAccessToken fetches a token through
 * getAccessToken and stores it with the login flag. get, post, uploadFiles and downloadFile then
 * send that token as a Bearer header to mServerIp:mServerPort plus the given path. Results go back
 * through the caller's callback, and the tag lets callers group requests.
 */
package com.jx.client;

import com.google.gson.Gson;
import com.jx.common.MyIpListener;
import com.jx.xj.XjApplication;
import com.jx.xj.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class Client {
    public static final String URL_ACCESS_TOKEN = "/Token";
    public XjApplication app;
    private static Client mClient=null;
    private String mServerIp;
    private int mServerPort;
    private AccessToken mAccessToken=null;
    private String mUserId;
    private Boolean mIsLogin=false;

    private Client(XjApplication app){
         this.app=app;
    }

    /**
     * Each call overwrites the address on the one shared instance and reruns the OkGo setup, so
     * the latest caller's server applies to every user of the Client. Timeouts are 60000 ms,
     * caching is off, and failed requests retry 3 times.
     */
    synchronized public static Client getInstance(XjApplication app,String serverIp,int serverPort){
        if(mClient==null){
            mClient=new Client(app);
        }
        mClient.mServerIp=serverIp;
        mClient.mServerPort=serverPort;
        OkGo.init(app);
        try {
            OkGo.getInstance().setConnectTimeout(60000)
                    .setReadTimeOut(60000)
                    .setWriteTimeOut(60000)
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(-1L)
                    .setRetryCount(3);
        }catch(Exception e){
            e.printStackTrace();
        }
        return mClient;
    }
    /**
     * Returns null until getInstance has run at least once.
     */
    public static Client getClient(){
        return mClient;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public Boolean getIsLogin() {
        return mIsLogin;
    }

    public void setIsLogin(Boolean isLogin) {
        this.mIsLogin = isLogin;
    }

    /**
     * Reads the address from app.sp, not from the mServerIp and mServerPort fields that
     * getInstance sets.
     */
    public String getServerUrl(){
        return app.sp.getIp()+":"+app.sp.getPort();
    }
    /**
     * Posts a password-grant form to server:port/Token. Parsing the reply into an AccessToken is
     * left to the callback passed in.
     */
    public void getAccessToken(String loginName, String password,AbsCallback callback,Object tag){
        HttpParams params = new HttpParams();
        params.put("grant_type","password");
        params.put("userName",loginName);
        params.put("password",password+"@thisisxjappclient123"); //此后缀是硬编码

        OkGo.<AccessToken>post(mServerIp+":"+mServerPort+URL_ACCESS_TOKEN)
                .tag(tag)
                .params(params)
                .execute(callback);
    }
    public void setAccessToken(AccessToken accessToken) {
        this.mAccessToken = accessToken;
    }
    /**
     * Asks for a token only when not logged in and a login user exists. A failure or a null token
     * leaves mIsLogin false, so the next call tries again. The tag is this Client.
     */
    public void checkAccessToken() {
        if (!getIsLogin() && app.getLoginUser() != null) {
            getAccessToken(app.sp.getLoginName(), app.sp.getPassword(), new JsonCallback<AccessToken>() {
                @Override
                public void onSuccess(AccessToken accessToken, Call call, Response response) {
                    if(accessToken!=null) {
                        setAccessToken(accessToken);
                        setIsLogin(true);
                    }
                }
            },this);
        }
    }
    /**
     * Each file goes into the form under its own file name as the key, so two paths that end in
     * the same name share one key.
     */
    public void uploadFiles(String url, List<String> filePathList,AbsCallback callback,Object tag){
        HttpParams params = new HttpParams();
        for(String filePath:filePathList) {
            File file = new File(filePath);
            String fileName = file.getName();
            params.put(fileName, file);
        }
        // Without a token (an offline start) the request goes with "Bearer null" and the server
        // refuses it, as in get; the same holds for downloadFile and post.
        OkGo.<String>post(mServerIp+":"+mServerPort+url)
                .tag(tag)
                .headers("Authorization","Bearer "+((mAccessToken!=null)?mAccessToken.getAccess_token():null))
                .params(params)
                .execute(callback);
    }
    public void downloadFile(String url, HttpParams params,FileCallback callback,Object tag){
        OkGo.<File>get(mServerIp+":"+mServerPort+url)
                .tag(tag)
                .headers("Authorization","Bearer "+((mAccessToken!=null)?mAccessToken.getAccess_token():null))
                .params(params)
                .execute(callback);
    }
    /**
     * Gson turns params into JSON, which is sent as the request body rather than as form fields.
     */
    public void post(String url, Object params,AbsCallback callback,Object tag){
        String paramJson = new Gson().toJson(params);
        OkGo.<String>post(mServerIp+":"+mServerPort+url)
                .tag(tag)
                .headers("Authorization","Bearer "+((mAccessToken!=null)?mAccessToken.getAccess_token():null))
                .upJson(paramJson)
                .execute(callback);
    }
    /**
     * Shorthand for the five-argument form with hasUserId true, so userId is added whenever it is
     * known.
     */
    public void get(String url, HttpParams params,AbsCallback callback,Object tag){
        get(url,params,callback,tag,true);
    }
    /**
     * A null params is replaced by a fresh HttpParams so userId can still be added. A params
     * object passed in is changed in place by that put.
     */
    public void get(String url, HttpParams params,AbsCallback callback,Object tag,Boolean hasUserId){
        if(params==null){
            params=new HttpParams();
        }
        if(hasUserId&&mUserId!=null) {
            params.put("userId", mUserId);
        }
        OkGo.<String>get(mServerIp+":"+mServerPort+url)
                .tag(tag)
                .headers("Authorization","Bearer "+((mAccessToken!=null)?mAccessToken.getAccess_token():null))
                .params(params)
                .execute(callback);
    }
    /**
     * Fetches a text page and passes the first dotted IPv4 address found in it to the listener, or
     * an empty string when nothing matches.
     */
    public void getMyIp(final MyIpListener callback,Object tag){
        String url="http://pv.sohu.com/cityjson?ie=utf-8";
        OkGo.<String>get(url)
                .tag(tag)
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        String ip="";
                        String regex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(result);
                        if (matcher.find()) {
                            ip=matcher.group();
                        }
                        callback.onSuccess(ip);
                    }
                });
    }
}
