/*
 * Loads images into ImageInsertable views from a memory cache, a file cache or over HTTP, and
 * shows a registered placeholder stub while they load. displayImage serves memory-cache hits at
 * once and otherwise pushes a request onto a shared stack. A single low-priority loader thread
 * waits on that stack, pops the newest request and hands it to a five-thread pool. Each pooled
 * task reads the file cache or downloads the image, stores the bitmap in the memory cache, and
 * posts a BitmapDisplayer to the view's activity UI thread, which shows the bitmap or restores the
 * stub. getInstance must run before any load because it sets up the file cache, and the memory
 * cache is static and shared by all callers.
 */
package com.selnoza.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.selnoza.widget.ImageInsertable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    
    /**
     * Default ratio passed to ImageUtil.decodeInputStream by the overloads that take no ratio.
     */
    private static final int BASE_COMPRESS_RATIO = 100;
    
    private class ImageStub{
    	public String url;
    	public ImageStub(String url){
    		this.url = url;
    	}
    }
    
    private class ResourceImageStub extends ImageStub{
    	public int resourceId;
    	public ResourceImageStub(String url, int resourceId) {
    		super(url);
    		this.resourceId = resourceId;
    	}
    }
    
    private class DrawableImageStub extends ImageStub{
    	public Drawable drawable;
    	public DrawableImageStub(String url, Drawable drawable) {
    		super(url);
    		this.drawable = drawable;
    	}
	}
    
    /**
     * Placeholder per view. Weak keys let a view that is otherwise unreachable drop out of the
     * map, and the synchronized wrapper lets the UI thread and pool threads use it together.
     */
    private Map<ImageInsertable, ImageStub> imageViewStubs = Collections.synchronizedMap(new WeakHashMap<ImageInsertable, ImageStub>()); 
    
    private Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());
    
    // Convertables registered per url
    private Map<String, Convertable> convertables = Collections.synchronizedMap(new HashMap<String, Convertable>());
 
    // whether the memory and file caches are consulted
    private boolean isCacheEnable = true;
    
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ImageLoader imageLoader;
    /**
     * Null until the first getInstance call, which clearCache allows for.
     */
    private static FileCache fileCache;
    private static MemoryCache memoryCache = new MemoryCache();
    
    PhotosQueue photosQueue=new PhotosQueue();
    PhotosLoader photoLoaderThread=new PhotosLoader();
    
    /**
     * One below normal priority so dispatching requests yields to the UI thread.
     */
    private ImageLoader(){
    	photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
    }
	
	/**
	 * Builds the instance once under the class lock, but replaces the shared file cache with one
	 * for the given context on every call.
	 */
	public static ImageLoader getInstance(Context context){
		if(imageLoader == null){
			synchronized (ImageLoader.class) {
				if(imageLoader == null)
					imageLoader = new ImageLoader();
			}
		}
		fileCache = new FileCache(context);
		return imageLoader;
	}
	
	public void setStub(ImageInsertable imageView, int stubResourceId){
		setStub(null, imageView, stubResourceId);
	}
	
	public void setStub(ImageInsertable imageView, Drawable stubDrawable){
		setStub(null, imageView, stubDrawable);
	}
	
	/**
	 * Remembers the stub so displayImage and a failed load can show it again, then shows it right
	 * away.
	 */
	public void setStub(String url, ImageInsertable imageView, int stubResourceId){
		imageViewStubs.put(imageView, new ResourceImageStub(url, stubResourceId));
		imageView.setStubImageResource(url, stubResourceId);
	}
	
	public void setStub(String url, ImageInsertable imageView, Drawable drawable){
		imageViewStubs.put(imageView, new DrawableImageStub(url, drawable));
		imageView.setStubImageDrawable(url, drawable);
	}
		
	public void setCacheEnable(boolean isCacheEnable){
		this.isCacheEnable = isCacheEnable;
	}
	
	/**
	 * Registers a Convertable for the given url.
	 */
	public void addConvertable(String url, Convertable convertable){
		convertables.put(url, convertable);
	}
	
	/**
	 * Drops only requests still waiting on the stack; a download already handed to the pool still
	 * delivers its bitmap to the view.
	 */
	public void cancel(ImageInsertable imageView){
		if(!photosQueue.photosToLoad.isEmpty())
			photosQueue.Clean(imageView);
	}
	
	/**
	 * Evicts the url from both caches, so the next display of it downloads again.
	 */
	public void clear(String url){
		memoryCache.remove(url);
		fileCache.remove(url);
	}
	
	public void displayImage(ImageInsertable imageView, String url){
    	displayImage(imageView, url, false, BASE_COMPRESS_RATIO, true);
	}
	
	public void displayImage(ImageInsertable imageView, String url, boolean isReload){
	    displayImage(imageView, url, false, BASE_COMPRESS_RATIO, isReload);
	}
	
	public void displayImage(ImageInsertable imageView, String url, int compressRatio){
	    displayImage(imageView, url, false, compressRatio, true);
	}
	
	/**
	 * Shows the stub again first, so a reused view does not keep its old image while the new one
	 * loads. A memory-cache hit is delivered on the calling thread; otherwise the request is
	 * queued. With isReload true, requests still pending for the same view are dropped first, so
	 * only the newest url lands on it.
	 */
	public void displayImage(ImageInsertable imageView, String url, boolean isSaveMemory, int compressRatio, boolean isReload) {
	    ImageStub stub = imageViewStubs.get(imageView);
        if(stub != null){
            if(stub instanceof ResourceImageStub){
                imageView.setStubImageResource(stub.url, ((ResourceImageStub)stub).resourceId);
            }else if(stub instanceof DrawableImageStub){
                imageView.setStubImageDrawable(stub.url, ((DrawableImageStub)stub).drawable);
            }
        }	    
	    
		Bitmap bitmap = null;
		// With caching off, the memory cache is skipped even when it holds the url.
		if(isCacheEnable)
		    bitmap = memoryCache.get(url);
		if(bitmap != null) {
			imageView.onBitmapLoaded(url, bitmap);
		}
		else {
			queuePhoto(imageView, url, isSaveMemory, compressRatio, isReload);
		}
	}
    
	private void queuePhoto(ImageInsertable imageView, String url, boolean isSaveMemory, int compressRatio) {
	    queuePhoto(imageView, url, isSaveMemory, compressRatio, true);
	}
	
    private void queuePhoto(ImageInsertable imageView, String url, boolean isSaveMemory, int compressRatio, boolean isReload) {
	    if(isReload)
	        photosQueue.Clean(imageView);	    
	    PhotoToLoad p=new PhotoToLoad(url, imageView, isSaveMemory, compressRatio);
	    // Push and notify under the stack's own lock, which the loader thread waits on.
	    synchronized(photosQueue.photosToLoad){
	        photosQueue.photosToLoad.push(p);
	        photosQueue.photosToLoad.notifyAll();
	    }         
	    //start thread if it's not started yet
	    if(photoLoaderThread.getState() == Thread.State.NEW)
	        photoLoaderThread.start();     
	}
	
	private Bitmap getBitmap(String url, boolean isSaveMemory){
		return getBitmap(url, isSaveMemory, BASE_COMPRESS_RATIO);
	}
	
	/**
	 * Returns null for an empty url, on a non-200 response or on any exception, so callers treat
	 * null as a failed load.
	 */
	private Bitmap getBitmap(String url, boolean isSaveMemory, int compressRatio) {
	    if(TextUtils.isEmpty(url))
	        return null;	    
	    
		File f = fileCache.getFile(url);
		
		// from file cache
		Bitmap b = null;
		// A file-cache hit skips the network. With caching off the file is not read, though a
		// download below still writes it.
		if(isCacheEnable)
			b = ImageUtil.decodeFile(f, isSaveMemory);
		if (b != null)
			return b;

		// from web
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL imageUrl = new URL(url);
			conn = (HttpURLConnection)imageUrl.openConnection();
			// Allows 30 seconds for connecting and another 30 for each read.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			is = conn.getInputStream();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK){
				return null;
			}
            is = new BufferedInputStream(is);
			b = ImageUtil.decodeInputStream(is, compressRatio);
			// Saves the decoded bitmap as PNG so later loads find it in the file cache. A failed
			// write is only logged, and the bitmap is still returned.
			try (OutputStream os = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 90, os);
            } catch (IOException e) {
                e.printStackTrace();
            }
			return b;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}
	
	public interface Convertable{
		Bitmap convert(Bitmap original);
	}
	
    //Task for thread pool
    class DownloadThread implements Runnable {
    	private PhotoToLoad photoToLoad;
    	
        public DownloadThread(PhotoToLoad photoToLoad){
            this.photoToLoad=photoToLoad;
        }
        
		@Override
		public void run() {
			// Runs on a pool thread. MemoryCache.put ignores a null bitmap, so failures are not
			// cached and the displayer below restores the stub.
			Bitmap bmp=getBitmap(photoToLoad.url, photoToLoad.isSaveMemory, photoToLoad.compressRatio);
			memoryCache.put(photoToLoad.url, bmp);
			if(photoToLoad != null){
				BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.url);
				// The view's context must be an Activity, because the result is posted to its UI
				// thread.
				Activity a=(Activity)photoToLoad.imageView.getContext();
				synchronized(a){
					a.runOnUiThread(bd);
				}
			}
		}
    }
    
    /**
     * One pending request: the url to load, the view that receives it, and the decode options.
     */
    private class PhotoToLoad{
        public String url;
        public ImageInsertable imageView;
        public boolean isSaveMemory;
        public int compressRatio;
        public PhotoToLoad(String u, ImageInsertable i, boolean isSaveMemory, int compressRatio){
            url=u; 
            imageView=i;
            this.isSaveMemory = isSaveMemory;
            this.compressRatio = compressRatio;
        }
    }
	
    //stores list of images to download
    class PhotosQueue
    {
        /**
         * A Stack, so pop hands out the newest request first. Its methods synchronize on the stack
         * itself, the same lock that queuePhoto and the loader use.
         */
        private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();
        /**
         * Removes every request for the given view, compared by identity. The index advances only
         * when nothing was removed, so adjacent matches are not skipped: cleaning A from [A, B, A]
         * removes index 0, steps past B, then removes the last A, leaving [B].
         */
        public void Clean(ImageInsertable image ){
            
            for(int j = 0 ; j < photosToLoad.size(); ){
                try{
                    if(photosToLoad.get(j).imageView == image)
                        photosToLoad.remove(j);
                    else
                        ++j;
                }catch (ArrayIndexOutOfBoundsException e) {
                    // The loader thread can pop between the size check and get, so an out-of-range
                    // index ends the scan instead of failing.
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

	class PhotosLoader extends Thread{
		/**
		 * A bounded, fair queue of 20 tasks feeds a fixed pool of five threads. Rejected tasks go
		 * to RejectedHandler, which only logs them.
		 */
		private BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(20, true);
		private ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 1, TimeUnit.SECONDS, queue);
		
		public PhotosLoader(){
			executor.setRejectedExecutionHandler(new RejectedHandler());
		}

		@Override
		public void run() {
			try {
				// Sleeps on the stack while it is empty until queuePhoto's notifyAll wakes it.
				do {
					// thread waits until there are images in the queue to be retrieved
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0){
							photosQueue.photosToLoad.wait();
						}
					}

					// Hands out work only while fewer than three tasks wait in the pool's queue.
					// The rest stay on the stack, where Clean can still drop them and newer
					// requests stay on top.
					if(photosQueue.photosToLoad.size() != 0 && executor.getQueue().size()<3){
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							// cancel or a reload on the UI thread may have emptied it since the check
							if (photosQueue.photosToLoad.isEmpty())
								continue;
							photoToLoad = photosQueue.photosToLoad.pop();
						}
						try{
							executor.execute(new DownloadThread(photoToLoad));
							System.out.println(Thread.currentThread().getName() + ", queue size = " + executor.getQueue().size());
						}catch (RejectedExecutionException e) {
							e.printStackTrace();
						}
					}
				} while (!Thread.interrupted());
			} catch (InterruptedException e) {
				// interrupted while waiting: stop loading
			}
		}
		
		private class RejectedHandler implements RejectedExecutionHandler{
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				System.err.println(Thread.currentThread().getName() + " execution rejected: " + r);
			}
		}
	}

    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageInsertable imageView;
        String url;
        public BitmapDisplayer(Bitmap b, ImageInsertable i, String url){
        	bitmap=b;
        	imageView=i;
        	this.url = url;
        }
        /**
         * Runs on the UI thread. A null bitmap means the load failed, so the view's stub, if it
         * has one, is shown again.
         */
        public void run() {
        	if(bitmap != null) {
        		imageView.onBitmapLoaded(url, bitmap);
        	}
        	else{
        		ImageStub stub = imageViewStubs.get(imageView);
        		if(stub != null){
        			if(stub instanceof ResourceImageStub){
        				imageView.setStubImageResource(stub.url, ((ResourceImageStub)stub).resourceId);
        			}else if(stub instanceof DrawableImageStub){
        				imageView.setStubImageDrawable(stub.url, ((DrawableImageStub)stub).drawable);
        			}
        		}
        	}
        }
    }

    public void stopThread(){
        // Ends the loader loop through the interrupted check or an InterruptedException from
        // wait(), and shuts down its download pool.
        photoLoaderThread.interrupt();
        photoLoaderThread.executor.shutdown();
    }
    
    /**
     * Static so it works without an instance. If getInstance has never run there is no file cache
     * yet, so a temporary one built for the context is cleared instead.
     */
    public static void clearCache(Context context) {
        memoryCache.clear();
        if (fileCache == null){
            new FileCache(context).clear();
        } else {
            fileCache.clear();
        }
    }
}
