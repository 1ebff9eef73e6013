/*
 * Persists poll state per poll and per account in private storage through TLUtility. Choices are
 * stored under a key built from the poll id, sns type and sns id. Passwords share one stored list
 * of PasswordIndex entries that is read, changed and written back as a whole. The overloads
 * without an account use the type "custom" and the device token as the id.
 */
package com.selnoza.util;

import android.content.Context;

import com.selnoza.TLUtility;

import java.io.Serializable;
import java.util.ArrayList;

public class PollSession {
    private static final String POLL_CHOICES = "PollSession.poll_choices_%s_%s_%s";
    private static final String POLL_PASSWORD = "PollSession.poll_password";
    
    public static boolean saveChoices(Context context, String pollId, ArrayList<String> choiceIds) {
        return saveChoices(context, pollId, "custom", TLUtility.getDeviceToken(context), choiceIds);
    }
    
    public static ArrayList<String> getChoices(Context context, String pollId) {
        return getChoices(context, pollId, "custom", TLUtility.getDeviceToken(context));
    }
    
    public static boolean saveChoices(Context context, String pollId, String snsType, String snsId, ArrayList<String> choiceIds) {
        // For poll "42", type "custom" and id "abc" the key is
        // "PollSession.poll_choices_42_custom_abc", so each account keeps its own choices per
        // poll.
        String choiceKey = String.format(POLL_CHOICES, pollId, snsType, snsId);
        return TLUtility.writeToPrivateStorage(context, choiceIds, choiceKey);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<String> getChoices(Context context, String pollId, String snsType, String snsId) {
        String choiceKey = String.format(POLL_CHOICES, pollId, snsType, snsId);
        return (ArrayList<String>) TLUtility.readFromPrivateStorage(context, choiceKey);
    }
    
    /**
     * Read-modify-write of the whole list: every entry matching poll, type and id gets the new
     * password, and a new entry is appended only when none matched.
     */
    public static boolean savePassword(Context context, String pollId, String password, String snsType, String snsId) {
        @SuppressWarnings("unchecked")
        ArrayList<PasswordIndex> passwordList = (ArrayList<PasswordIndex>) TLUtility.readFromPrivateStorage(context, POLL_PASSWORD);
        if(passwordList == null)
            passwordList = new ArrayList<PasswordIndex>();
        boolean inserted = false;
        for(PasswordIndex index : passwordList){
            if(index.pollId.equals(pollId) && index.snsType.equals(snsType) && index.snsId.equals(snsId)){
                index.password = password;
                inserted = true;
            }
        }
        if(!inserted)
            passwordList.add(new PasswordIndex(pollId, snsType, snsId, password));
        return TLUtility.writeToPrivateStorage(context, passwordList, POLL_PASSWORD);
    }
    
    public static boolean savePassword(Context context, String pollId, String password) {
        return savePassword(context, pollId, password, "custom", TLUtility.getDeviceToken(context));
    }

    /**
     * Uses "custom" as the poll id as well as the sns type.
     */
    public static boolean savePassword(Context context, String password) {
        return savePassword(context, "custom", password);
    }
    
    public static class PasswordIndex implements Serializable{
        private static final long serialVersionUID = 1L;
        public String pollId, snsType, snsId, password;
        public PasswordIndex(String pollId, String snsType, String snsId, String password){
            this.pollId = pollId;
            this.snsType = snsType;
            this.snsId = snsId;
            this.password = password;
        }
    }
    
    /**
     * Returns the first matching entry's password, or null when nothing is stored or nothing
     * matches.
     */
    public static String getPassword(Context context, String pollId, String snsType, String snsId) {
        String password = null;
        @SuppressWarnings("unchecked")
        ArrayList<PasswordIndex> passwordList = (ArrayList<PasswordIndex>) TLUtility.readFromPrivateStorage(context, POLL_PASSWORD);
        if(passwordList != null){
            for(PasswordIndex index : passwordList){
                if(index.pollId.equals(pollId) && index.snsType.equals(snsType) && index.snsId.equals(snsId)){
                    password = index.password;
                    break;
                }
            }
        }
        return password;
    }
    
    /**
     * Looks up the entry saved under poll id "custom".
     */
    public static String getPassword(Context context) {
        return getPassword(context, "custom");
    }
    
    public static String getPassword(Context context, String pollId) {
        return getPassword(context, pollId, "custom", TLUtility.getDeviceToken(context));
    }
    
    /**
     * Writes back an empty list and returns the write result. It returns true when no list was
     * stored at all.
     */
    public static boolean clearPassword(Context context) {
        boolean res = true;
        @SuppressWarnings("unchecked")
        ArrayList<PasswordIndex> passwordList = 
            (ArrayList<PasswordIndex>) TLUtility.readFromPrivateStorage(context, POLL_PASSWORD);
        if(passwordList != null){
            passwordList.clear();
            res = TLUtility.writeToPrivateStorage(context, passwordList, POLL_PASSWORD);
        }
        return res;
    }
}
