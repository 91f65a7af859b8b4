/*
 * Downloads text, bitmaps or raw bytes over HTTP, either with blocking request methods or in the
 * background through one AsyncTask per instance. Each background task calls a blocking method on a
 * worker thread. Its onPostExecute then runs on the main thread, stores the result in a public
 * field and runs the caller's callback, which reads the result through the getters or isError. No
 * method here resets mRunningTask, so every instance serves a single background download. recycle
 * cancels that task and drops the bitmap reference.
 */
package valtavan.bjg.musicbeatmakersongmaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_MiscUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VALTAVAN_SimpleFileDownloader {

	private 		Runnable 						mBgThreadRunnable = null;
	public 			Bitmap 							mDownloadedBitmap = null;
	public 			String 							mDownloadedString = null;
	/**
	 * Only the downloadBitmapDirectlyToFile path sets this flag; text and bitmap downloads report
	 * failure as a null result instead.
	 */
	public			boolean							mIsError = false;
	
	/**
	 * Set by the first background download and used as the guard that rejects any later one on the
	 * same instance.
	 */
	private			AsyncTask<Void, Void, Boolean>  mRunningTask = null;


	
	public void recycle() {
		if (mRunningTask!=null) {
			// cancel(true) interrupts the worker thread; a task cancelled before it finishes gets
			// onCancelled instead of onPostExecute, so the caller's callback does not run.
			mRunningTask.cancel(true);
		}

		if (mDownloadedBitmap!=null) {
			mDownloadedBitmap = null;
		}
	}

	


	/**
	 * Blocks the calling thread despite its name; the background task calls it from
	 * doInBackground. It returns the cache save result, or false on any exception, such as
	 * getInputStream failing on an HTTP error status.
	 */
	public static boolean downloadBinaryFileToCacheAsync(String address, String cacheEntryKey) {
	    InputStream						input;
	    HttpURLConnection 				conn;
	    boolean							result;
		
	    input = null;
	    try {
	    	conn = (HttpURLConnection)(new URL(address).openConnection());
	    	conn.connect();
	        input = conn.getInputStream();
            result = VALTAVAN_StorageBitmapCache.saveStreamToCache(cacheEntryKey, input);
        } 
	    catch(Exception e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            result = false;
	    } 
	    finally {
	         // A failing close turns the result false even when the save itself succeeded.
	         if(input != null) {
	         	try {
					input.close();
				} catch (Exception e) {
		            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true); 
		            e.printStackTrace();
		            result = false;
				}
	         }
	    }				
		
		return result;
	}

	
	
	public static boolean downloadBinaryFileToFileAsync(String address, String fileName) {
		InputStream						input;
	    FileOutputStream 				output;
	    HttpURLConnection 				conn;
	    byte[]							data;
	    int								count;
	    boolean							result;
		
	    input = null;
	    output = null;
	    // Starts true, and only the exception paths below set it false.
	    result = true;
	    
	    try {
	    	conn = (HttpURLConnection)(new URL(address).openConnection());
	    	conn.connect();
	        input = conn.getInputStream();
		    output = new FileOutputStream(fileName);
	    
		    // Each read writes only the count bytes it got: a final partial read of 300 bytes
		    // writes 300 bytes, not 1024.
		    data = new byte[1024];	    
		    while ((count = input.read(data)) != -1) {
		        output.write(data, 0, count);
		    }
	     
		    // Closing inside try means a close error is counted as a failure; the second close in
		    // finally has no effect on an already closed FileOutputStream.
		    output.close();
	    } 
	    catch(Exception e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            result = false;
	    } 
	    finally {
	         if(input != null) {
	         	try {
					input.close();
				} catch (Exception e) {
		            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true); 
		            e.printStackTrace();
		            result = false;
				}
	         }
	         if(output != null) {
	         	try {
					output.close();
				} catch (Exception e) {
		            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true); 
		            e.printStackTrace();
		            result = false;
				}
	         }
	    }				
		
		return result;
	 }

	
	
	
	/**
	 * Returns null when the request throws, and also when BitmapFactory cannot decode the received
	 * bytes.
	 */
	public Bitmap downloadBitmapRequest(String address) {
		InputStream					input;
		Bitmap						bitmap;
		HttpURLConnection 			conn;
		
		input = null;
        bitmap = null;
		try {
            conn = (HttpURLConnection)(new URL(address).openConnection());
            conn.connect();
	        input = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } 
		catch(Exception e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true); 
            e.printStackTrace();
		}
	    finally {
	         if(input != null) {
	         	try {
					input.close();
				} catch (Exception e) {
		            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true); 
		            e.printStackTrace();
				}
	         }
	    }				
		
		
		return bitmap;
	}
	
	
	
	
	public static String downloadTextFileRequest(String address) {
		String 						str;
        StringBuffer 				buffer;
		HttpURLConnection 			conn;
		BufferedReader 				reader;
        
        reader = null;
        buffer = null;
        str = null;
        try {
            conn = (HttpURLConnection)(new URL(address).openConnection());
            // getInputStream opens the connection itself, so no explicit connect call is needed
            // here.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            buffer = new StringBuffer();
            while((str = reader.readLine()) != null) {
                // readLine strips line terminators, so "a\r\nb" becomes "a\nb\n"; a non-empty body
                // always ends with "\n", and an empty body gives "".
                buffer.append(str + "\n" );
            }
            
            str = buffer.toString();
        } 
        catch(Exception e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            // Any failure gives null, which is distinct from the empty string of an empty body.
            str = null;
        } 
        finally {
            if(reader != null) {
            	try {
                    reader.close();
				} catch (Exception e) {
		            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true); 
		            e.printStackTrace();
				}
            }
        }
        
        
        return str;
	}


	
	public String getDownloadedString() {
		return mDownloadedString;
	}
	
	
	public Bitmap getDownloadedBitmap() {
		return mDownloadedBitmap;
	}
	
	
	public void downloadTextFile(final Runnable onDownloadCompletedRunnable, final String address) {

		if (this.mRunningTask != null) {
            VALTAVAN_MiscUtils.log("Programmer error: should not use one instance of" +
            		"SimpleFileDownloader to download more than one file!", true); 
			return;
		}
		
		mRunningTask = new AsyncTask<Void, Void, Boolean>() {
			String resultString = null;
			
			@Override
			public Boolean doInBackground(Void... params) {
				// Lowers the priority of the pooled worker thread running this download.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				resultString = downloadTextFileRequest(address);
				// Always returns true; a failed download shows up as a null resultString, not
				// through this flag.
				return true;
			}
			
			@Override
			public void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				// The result is assigned on the main thread just before the callback runs, so the
				// callback can read it through getDownloadedString.
				mDownloadedString = resultString;
				onDownloadCompletedRunnable.run();
			}
		};
		
				
		VALTAVAN_MiscUtils.executeAsyncTaskParallel(mRunningTask);		
	}
	
	
	
	public void downloadBitmap(final Runnable onDownloadCompletedRunnable, final String address) {

		if (this.mRunningTask != null) {
            VALTAVAN_MiscUtils.log("Programmer error: should not use one instance of" +
            		"SimpleFileDownloader to download more than one file!", true); 
			return;
		}
		
		mRunningTask = new AsyncTask<Void, Void, Boolean>() {
			Bitmap resultBitmap = null;
			
			@Override
			public Boolean doInBackground(Void... params) {
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				resultBitmap = downloadBitmapRequest(address);
				return true;
			}
			
			@Override
			public void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				mDownloadedBitmap = resultBitmap;
				onDownloadCompletedRunnable.run();
			}
		};
		
				
		VALTAVAN_MiscUtils.executeAsyncTaskParallel(mRunningTask);		
	}
	
	

	
	public void downloadBitmapDirectlyToFile(final Runnable onDownloadCompletedRunnable, 
			final String address, final String fileName, final boolean toCache) {
	
		// The flag is reset before the guard, so a rejected second call leaves isError reporting
		// true.
		this.mIsError = false;
		
		// don't allow to perform two downloads at a time to one object
		if (this.mRunningTask != null) {
            VALTAVAN_MiscUtils.log("Programmer error: should not use one instance of" +
            		"SimpleFileDownloader to download more than one file!", true); 
            
            this.mIsError = true;
			return;
		}
		
		this.mRunningTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			public Boolean doInBackground(Void... params) {
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				if (toCache) {
					// In cache mode the cache key is the address plus "temp", and fileName is not
					// used.
					if (!downloadBinaryFileToCacheAsync(address, address + "temp")) {
						mIsError = true;
					}
				}
				else {
					if (!downloadBinaryFileToFileAsync(address, fileName)) {
						mIsError = true;
					}
				}
				return true;
			}
			
			@Override
			public void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				// This path never decodes a bitmap; the data ends up only in the file or the
				// cache, so the bitmap field is cleared.
				mDownloadedBitmap = null;
				onDownloadCompletedRunnable.run();
			}
		};
		
				
		VALTAVAN_MiscUtils.executeAsyncTaskParallel(this.mRunningTask);				
	}
	
	
	
	public void downloadBitmapDirectlyToCache(final Runnable onDownloadCompletedRunnable, 
			final String address) {
		// Passing a null fileName is fine here, because toCache set to true means the file branch
		// is never taken.
		this.downloadBitmapDirectlyToFile(onDownloadCompletedRunnable, address, null, true);
	}

	
	public boolean isError() {
		return this.mIsError;
	}
	
}
