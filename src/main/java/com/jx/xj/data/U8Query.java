/*
 * Builds GET requests for the U8Query endpoints, each filling an HttpParams and passing it with
 * the caller's callback and tag to the inherited client.get. The methods differ in parameter names
 * and in which parameters they send. The year goes out as kjnd for most calls, as year in
 * getGzCard and as ffnd in getGzQtsr. getExecute picks one of two endpoints.
 */
package com.jx.xj.data;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

public class U8Query extends BaseData{
    private final static String URL_GetProject="/api/U8Query/GetProject";
    private final static String URL_GetProjectKjnd="/api/U8Query/GetProjectKjnd";
    private final static String URL_GetJK="/api/U8Query/GetJK";
    private final static String URL_GetJKDetail="/api/U8Query/GetJKDetail";
    private final static String URL_GetBudget="/api/U8Query/GetBudget";
    private final static String URL_GetProjectExecute="/api/U8Query/GetProjectExecute";
    private final static String URL_GetBudgetExecute="/api/U8Query/GetBudgetExecute";
    private final static String URL_GetGzCard="/api/U8Query/GetGzCard";
    private final static String URL_GetGzKjnd="/api/U8Query/GetGzKjnd";
    private final static String URL_GetGzMonths="/api/U8Query/GetGzMonths";
    private final static String URL_GetQtsr="/api/U8Query/GetQtsr";
    public void getGzCard(String zydm,String year,String month,AbsCallback cb,Object tag) {
        HttpParams params=new HttpParams();
        params.put("zydm",zydm);
        params.put("year",year);
        params.put("month",month);
        client.get(URL_GetGzCard,params,cb,tag);
    }

    /**
     * Sends empty strings for bmdm, xmdm, zydm_con and dept_filter, so those keys are always
     * present. The year goes out as kjnd exactly as given, and page is the int page number.
     */
    public void getProject(String year,String zydm,String queryType,String filterCondition,int page,AbsCallback cb,Object tag){
        HttpParams params=new HttpParams();
        params.put("kjnd",year);
        params.put("queryType",queryType);
        params.put("zydm",zydm);
        params.put("bmdm","");
        params.put("xmdm","");
        params.put("zydm_con","");
        params.put("filterCondition",filterCondition);
        params.put("dept_filter","");
        params.put("page",page);
        client.get(URL_GetProject,params,cb,tag);
    }
    public void getJK(String year,String zydm,String queryType,String filterCondition,int page,AbsCallback cb,Object tag){
        HttpParams params=new HttpParams();
        // Unlike getProject, a null year becomes an empty string here, so kjnd is always sent as
        // text; the other parameters match getProject.
        if (year == null)year="";
        params.put("kjnd",year);
        params.put("queryType",queryType);
        params.put("zydm",zydm);
        params.put("bmdm","");
        params.put("xmdm","");
        params.put("zydm_con","");
        params.put("filterCondition",filterCondition);
        params.put("dept_filter","");
        params.put("page",page);
        client.get(URL_GetJK,params,cb,tag);
    }
    //预算
    public void getProjectBudget(String kjnd,String zydm,String bmdm,String xmdm,AbsCallback cb,Object tag){
        // No blanks are filled in here; kjnd, bmdm, zydm and xmdm are each sent exactly as given.
        HttpParams params=new HttpParams();
        params.put("kjnd",kjnd);
        params.put("bmdm",bmdm);
        params.put("zydm",zydm);
        params.put("xmdm",xmdm);
        client.get(URL_GetBudget,params,cb,tag);
    }
    // 执行率
    public void getExecute(String kjnd,String zydm,String bmdm,String xmdm,String zbid,AbsCallback cb,Object tag){
        // zbid decides the endpoint. When zbid is null, the project endpoint gets kjnd, bmdm, zydm
        // and xmdm. Otherwise the budget endpoint gets only kjnd and zbid, and the other three
        // arguments are ignored; for example, zbid "7" sends kjnd and zbid=7 to GetBudgetExecute.
        String url=URL_GetProjectExecute;
        HttpParams params=new HttpParams();
        params.put("kjnd",kjnd);
        if (zbid==null){
            params.put("bmdm",bmdm);
            params.put("zydm",zydm);
            params.put("xmdm",xmdm);
        }else{
            params.put("zbid",zbid);
            url=URL_GetBudgetExecute;
        }
        client.get(url,params,cb,tag);
    }

    public void getJKDetail(String idPznr,AbsCallback cb, Object tag) {
        HttpParams params =new HttpParams();
        params.put("idPznr",idPznr);
        client.get(URL_GetJKDetail,params,cb,tag);
    }
    /**
     * Asks for the available years through the GetGzKjnd path, keyed by zydm alone.
     */
    public void getGzYears(String zydm, AbsCallback cb, Object tag) {
        HttpParams params=new HttpParams();
        params.put("zydm",zydm);
        client.get(URL_GetGzKjnd,params,cb,tag);
    }
    public void getProjectYears(String zydm, String queryType, AbsCallback cb, Object tag) {
        HttpParams params=new HttpParams();
        params.put("zydm",zydm);
        params.put("queryType",queryType);
        client.get(URL_GetProjectKjnd,params,cb,tag);
    }
    /**
     * Here the year goes out under kjnd, while getGzCard sends it as year.
     */
    public void getGzMonths(String zydm,String year,AbsCallback cb,Object tag) {
        HttpParams params=new HttpParams();
        params.put("zydm",zydm);
        params.put("kjnd",year);
        client.get(URL_GetGzMonths,params,cb,tag);
    }
    /**
     * Year and month are sent as ffnd and ffcs, the names this endpoint uses in their place.
     */
    public void getGzQtsr(String zydm,String year,String month,AbsCallback cb,Object tag){
        HttpParams params=new HttpParams();
        params.put("zydm",zydm);
        params.put("ffnd",year);
        params.put("ffcs",month);
        client.get(URL_GetQtsr,params,cb,tag);
    }
}
