package com.cylelix.applib.a4u;

import android.app.IntentService;
import android.content.Intent;

import com.cylelix.applib.R;
import com.cylelix.applib.logic.AppLibConfig;
import com.cylelix.applib.logic.AppsForYouConfig;
import com.cylelix.applib.logic.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *	Downloads the "apps for you" list of the store given by the byte extra APP_TYPE
 *	
 *	URL: SETTING "a4u_url" (Settings.getPrefs) ELSE STRING applib_a4u_url;
 *	"{type}" IN IT IS REPLACED BY THE STORE TYPE (0 GOOGLE PLAY, 1 SAMSUNG APPS, 2 AMAZON),
 *	e.g. https://apps.example.com/a4u/{type}.txt -> https://apps.example.com/a4u/0.txt
 *	(ANY URL java.net.URL OPENS: http:, https:, file:)
 *	
 *	THE TEXT (FORMAT OF AppsForYouConfig) IS STORED ONLY WHEN IT HOLDS AT LEAST ONE VALID APP LINE;
 *	ON ANY FAILURE THE OLD LIST STAYS
 */
public class A4UDownloader extends IntentService {
	
	public static final String EXTRA_APP_TYPE = "APP_TYPE";
	public static final String URL_KEY = "a4u_url";
	private static final int TIMEOUT = 15000;
	
	public A4UDownloader() {
		super("A4UDownloader");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// A NULL INTENT AND A MISSING EXTRA BOTH GIVE STORE TYPE 0.
		byte type = intent == null ? 0 : intent.getByteExtra(EXTRA_APP_TYPE, (byte)0);
		String url = Settings.getPrefs(this).getString(URL_KEY, getString(R.string.applib_a4u_url))
				.replace("{type}", String.valueOf(type));
		try {
			String list = download(url);
			// PARSED BEFORE STORING: A STORED LIST WITH NO VALID LINE WOULD MAKE AppsForYouConfig
			// FALL BACK TO THE DEFAULT AND DROP THE LAST GOOD DOWNLOAD.
			if (AppsForYouConfig.parse(list).isEmpty()){
				AppLibConfig.logWarn("A4U list without valid apps: " + url);
				return;
			}
			// commit() WRITES SYNCHRONOUSLY, WHICH IS FINE ON THIS WORKER THREAD.
			Settings.getPrefs(this).edit().putString(AppsForYouConfig.A4U_LIST_KEY, list).commit();
		}
		catch (Exception e){
			AppLibConfig.logWarn("A4U download failed: " + url + " " + e);
		}
	}
	
	private static String download(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		// BOTH TIMEOUTS ARE 15000 MS; WITHOUT THEM A STALLED SERVER HOLDS THE SERVICE'S ONE WORKER
		// THREAD, AND LATER INTENTS WAIT BEHIND IT.
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1){
				out.write(buffer, 0, n);
			}
			// THE WHOLE BODY IS DECODED AT ONCE, SO A UTF-8 CHARACTER SPLIT ACROSS TWO READS STAYS
			// WHOLE.
			return out.toString("UTF-8");
		}
		finally {
			in.close();
		}
	}
}
