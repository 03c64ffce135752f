/*
 * Keeps the current User as JSON in DaoUtil storage under the key "userbean" and mirrors it in a
 * static field shared by all UserUtil instances. getUser reads memory first and falls back to
 * storage, saveUser writes both, and removeUser clears both.
 */
package com.xiao.xiao.controller.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.xiao.xiao.modle.dao.DaoUtil;
import com.xiao.xiao.modle.entity.javabeans.User;

public class UserUtil {
    Context con;
    DaoUtil daoUtil;
    /**
     * Static, so a user saved through one instance is seen by all others in the process.
     */
    private static User user;
    final String userbean="userbean";
    public UserUtil(Context con){
        this.con=con;
        this.daoUtil=new DaoUtil(con);
    }

    public User getUser()throws Exception{
        if (user!=null)
        {
            Log.i("ds","read user from memory");
            return user;
        }
        else {
            // A user parsed from storage is not put in the static field, so later calls parse the
            // JSON again until saveUser runs.
            String json=daoUtil.getString(userbean,"");
            Log.i("ds","read user from dao");
            if (json.equals(""))
                return null;
            else {
                    User storedUser;
                try {
                     storedUser = new Gson().fromJson(json, User.class);
                } catch (Exception e) {
                    return null;
                }
                return storedUser;
            }
        }

    }
    public String getUserId(){
        String userId = "";
        try {
           // When nothing is stored, getUser returns null, the call chain throws, and the empty
           // catch leaves the empty string as the result.
           userId= getUser().getData().getId();
        }catch (Exception e){
        }
        return userId;
    }

    public  void saveUser(User user){
        try {
            String userStr = new Gson().toJson(user);
            daoUtil.saveData(this.userbean, userStr);
            // Set only after saveData returns, so if serializing or storing throws, the in-memory
            // user stays as it was.
            UserUtil.user = user;
        }catch (Exception e){

        }
    }
    public void removeUser(){
        daoUtil.deleteData(userbean);
        user=null;
    }
}
