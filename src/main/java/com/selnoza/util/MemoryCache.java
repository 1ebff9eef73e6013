/*
 * Keeps decoded bitmaps by id behind soft references, so the garbage collector can reclaim them
 * under memory pressure. A lookup therefore returns null for an unknown or null id, and also for
 * an entry whose bitmap was collected.
 */
package com.selnoza.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache {
    private ConcurrentHashMap<String, SoftReference<Bitmap>> cache=
        new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    
    public Bitmap get(String id){
    	Bitmap bitmap = null;
        if(id != null && cache.containsKey(id)){
        	SoftReference<Bitmap> ref = cache.get(id);
        	// Another thread may have removed the entry since the key check.
        	if(ref != null)
        		bitmap = ref.get();
        }
        return bitmap;
    }
    
    public void put(String id, Bitmap bitmap){
    	// Null ids and bitmaps are ignored, so a failed load is never cached.
    	if(id != null && bitmap != null)
    		cache.put(id, new SoftReference<Bitmap>(bitmap));
    }
    
    public void remove(String id){
    	cache.remove(id);
    }

    public void clear() {
        cache.clear();
    }
}
