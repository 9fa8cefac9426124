/*
 * Downloads the image at params[0] on a worker thread, decodes it to a Bitmap and passes it to
 * WallpaperManager. The Boolean result reaches onPostExecute on the main thread, which first sends
 * the handler Helper.DONE and then shows a Toast.
 */
package com.dordavio.removebefore.tasks;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.dordavio.removebefore.utils.Helper;

import java.io.IOException;

/**
 * Sets the image at the given URL as the wallpaper on a background thread. Whether it worked or
 * not, it then sends Helper.DONE to the handler and says so in a Toast.
 */
public class SettingWallpaperTask extends AsyncTask<String, Void, Boolean> {

	private String TAG = "REMOVE";
	private Context context;
	private Handler responseHandler;

	public SettingWallpaperTask(Context context, Handler handler) {
		this.context = context;
		this.responseHandler = handler;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			byte[] image = Helper.download(params[0]);
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			// decodeByteArray returns null for bytes that are not a decodable image, so that case
			// is reported as a failure instead of being handed to WallpaperManager.
			if (bitmap == null) {
				return false;
			}
			WallpaperManager.getInstance(context).setBitmap(bitmap);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Exception " + e.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean set) {
		// The message is sent on success and failure alike, so the handler learns that the task
		// ended in both outcomes.
		this.responseHandler.sendEmptyMessage(Helper.DONE);
		Toast.makeText(context, set ? "Wallpaper set" : "The wallpaper could not be set",
				Toast.LENGTH_LONG).show();
	}
}
