/*
 * Wraps the account endpoints of the server API in plain method calls. Each method puts its
 * arguments into request parameters and hands the relative path, the parameters, the caller's
 * callback and the tag to the inherited client in one call. Nothing is returned, so results reach
 * the caller only through that callback. Reads use get with HttpParams, profile updates post whole
 * entity objects, and the profile photo goes through uploadFiles and downloadFile.
 */
package com.jx.xj.data;

import com.jx.xj.data.entity.baseData.bas_employee;
import com.jx.xj.data.entity.baseData.bas_student;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Account extends BaseData {

    private static final String URL_GET_GETLOGINUSER = "/api/account/getLoginUser";
    private static final String URL_ChangePassword = "/api/account/ChangePassword";
    private static final String URL_UpdateEmployee = "/api/account/UpdateEmployee";
    private static final String URL_UpdateStudent = "/api/account/UpdateStudent";
    private static final String URL_GetEmployee = "/api/account/GetEmployee";
    private static final String URL_GetStudent = "/api/account/GetStudent";
    private static final String URL_UpdateMyPhoto = "/api/account/UpdateMyPhoto";
    private static final String URL_GetMyPhoto = "/api/account/GetMyPhoto";

    /**
     * Both values travel as query parameters of one GET, and neither is checked for null here.
     */
    public void getLoginUser(String loginName, String registrationId, AbsCallback callback, Object tag) {
        HttpParams params = new HttpParams();
        params.put("loginName", loginName);
        params.put("registrationId", registrationId);
        client.get(URL_GET_GETLOGINUSER, params, callback, tag);
    }

    public void changePassword(String oldPassword, String newPassword, AbsCallback callback, Object tag) {
        // The passwords go in the JSON body of a POST, never in the URL.
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        client.post(URL_ChangePassword, params, callback, tag);
    }

    /**
     * The whole entity object goes to client.post, so which fields reach the server depends on how
     * the client serializes it.
     */
    public void updateEmployee(bas_employee employee, AbsCallback callback, Object tag) {
        client.post(URL_UpdateEmployee, employee, callback, tag);
    }

    public void updateStudent(bas_student student, AbsCallback callback, Object tag) {
        client.post(URL_UpdateStudent, student, callback, tag);
    }

    /**
     * Passes null params because these reads send no arguments of their own.
     */
    public void getEmployee(AbsCallback callback, Object tag) {
        client.get(URL_GetEmployee, null, callback, tag);
    }

    public void getStudent(AbsCallback callback, Object tag) {
        client.get(URL_GetStudent, null, callback, tag);
    }

    /**
     * The whole list goes in a single uploadFiles call.
     */
    public void uploadMyPhoto(List<String> files, AbsCallback callback, Object tag) {
        client.uploadFiles(URL_UpdateMyPhoto, files, callback, tag);
    }

    /**
     * Takes a FileCallback instead of an AbsCallback because the response is a file handed to
     * downloadFile.
     */
    public void getMyPhoto(String fileName, FileCallback callback, Object tag) {
        HttpParams params = new HttpParams();
        params.put("fileName", fileName);
        client.downloadFile(URL_GetMyPhoto, params, callback, tag);
    }
}
