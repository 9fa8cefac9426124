/*
 * Downloads an image with Helper.download on a worker thread and writes its bytes, unchanged, into
 * the public Pictures directory. The file is named from the name and id arguments. A null result
 * carries failure from doInBackground to onPostExecute, which then shows either the saved path or
 * a failure message.
 */
package com.dordavio.removebefore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dordavio.removebefore.utils.Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves an image in the device's Pictures storage on a background thread, then says so in a Toast.
 * The arguments are the image URL, the name and the id as decimal text.
 */
public class DownloadMediaFileTask extends AsyncTask<String, Void, File> {

	private String TAG = "REMOVE";
	private Context context;

	public DownloadMediaFileTask(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(String... params) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// For example, name "project 2" and id "2" give "project 2_2.jpg". The extension is .jpg
		// whatever format the downloaded bytes have.
		File file = new File(dir, params[1] + "_" + params[2] + ".jpg");
		try {
			byte[] image = Helper.download(params[0]);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(image);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			Log.e(TAG, "Exception " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		String text = file != null ? "Image saved to " + file : "The image could not be saved";
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
