/*
 * Tracks punches: the count lives in SharedPreferences named per app id, and each punch's time is
 * kept in a map from punch index to epoch milliseconds in app-scoped private storage. Counting is
 * active only when the configured full punch count is nonzero.
 */
package com.selnoza.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;

import java.util.Date;
import java.util.HashMap;

public class PunchSession {
    private static final String PREFS_NAME = "PUNCH_MANAGER";
    private static final String PREFS_PUNCHED_COUNT = "PUNCHED_COUNT";
    private static final String PUNCH_DATE_MAP = "PunchSession.punch_date_map";
    
    private static void saveCount(Context context, int count) {
        SharedPreferences.Editor editor = getPreference(context).edit();
        
        editor.putInt(PREFS_PUNCHED_COUNT, count);
        editor.commit();
    }
    
    @SuppressWarnings("unchecked")
    private static HashMap<Integer, Long> getDateMap(Context context) {
        HashMap<Integer, Long> map = 
            (HashMap<Integer, Long>)TLUtility.readFromPrivateStorageWithAppId(context, PUNCH_DATE_MAP);
        if (map == null) 
            map = new HashMap<Integer, Long>();
        
        return map;
    }
    
    private static boolean saveDateMap(Context context, HashMap<Integer, Long> dateMap) {
        return TLUtility.writeToPrivateStorageWithAppId(context, dateMap, PUNCH_DATE_MAP);
    }
    
    public static boolean isFull(final Context context) {
        boolean result = false;
        
        // A full count of 0 means the card is never full; otherwise it is full once the count
        // reaches the total, so 10 of 10 is full.
        int totalCount = MobitleConfiguration.getInstance().components.punch.getFullPunchCount(context);
        if(totalCount != 0){
            Integer countInteger = getCount(context);
    
            if (countInteger != null) {
                if (countInteger >= totalCount) {
                    result = true;
                }
            }
        }
        return result;
    }
        
    public static Integer getCount(Context context) {
        return getPreference(context).getInt(PREFS_PUNCHED_COUNT, 0);
    }
    
    public static Date getDate(Context context, int index){
        Long milliSec = getDateMap(context).get(index);
        return milliSec == null ? null : new Date(milliSec);
    }
    
    /**
     * Stamps each new index with the current time: a count of 3 raised by 2 stamps indices 3 and
     * 4, then saves a count of 5.
     */
    public static void increaseCount(Context context, int increaseCount) {
        if(MobitleConfiguration.getInstance().components.punch.getFullPunchCount(context) != 0){
            int currentCount = getCount(context);
            int addedCount = getCount(context) + increaseCount;
            HashMap<Integer, Long> dateMap = getDateMap(context);
            for(int i = currentCount; i < addedCount; ++i){
                dateMap.put(i, new Date().getTime());
            }
            saveDateMap(context, dateMap);
            saveCount(context, getCount(context) + increaseCount);
        }
    }
     
    /**
     * Resets only the count; the date map is kept, and later punches overwrite its entries from
     * index 0 upward.
     */
    public static void clearCount(Context context) {
        saveCount(context, 0);
    }
    
    /**
     * For app id "x" the preference file is "PUNCH_MANAGER_x", so each app keeps its own count.
     */
    private static SharedPreferences getPreference(Context ctx) {
        String appId = MobitleConfiguration.getInstance().appId;
        return ctx.getSharedPreferences(PREFS_NAME+"_"+appId, Context.MODE_PRIVATE);
    }
    
}
