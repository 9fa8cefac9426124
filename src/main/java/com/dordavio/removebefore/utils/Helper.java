/*
 * Shared constants for the app plus two network helpers. isConnected is the gate both tasks check
 * before requesting their URLs. download performs a single GET and returns the raw bytes.
 */
package com.dordavio.removebefore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Helper {
	
    public static final int PROJECTS = 0;
    public static final int PHOTOS = 1;
    public static final int DONE = 2;
    
    /**
     * Message.what codes sent by the tasks. They start at 0 like the constants above but are a
     * separate set, so a value means something only in its own context.
     */
    public static final int PHOTOS_UPDATED = 0;
    public static final int PROJECTS_UPDATED = 1;
    
    /**
     * Not final, so the tasks read whatever value these hold when they run.
     */
    public static String PROJECTS_API = "https://backend.example/projects.json";
    public static String PHOTOS_API = "https://backend.example/photos.json";
    public static String FB_PAGE = "http://touch.facebook.com/pages/Sample-Page/100000000000000";
    public static String SHOP = "http://www.society6.com/SampleArtist";
    
	/**
	 * Returns false when the connectivity service is missing or there is no active network. A
	 * network that is still connecting also counts as not connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		return (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * Fetches the bytes at the URL, as the API tasks fetch their lists. A status other than 200
	 * throws, so an error page is never taken for an image.
	 */
	public static byte[] download(String url) throws IOException {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException(url + ": " + response.getStatusLine());
			}
			// The whole entity is buffered into memory before finally shuts the client down.
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
