/*
 * Fetches the project list in the background and reports it to a Handler. The flow matches the
 * photo task. doInBackground runs only when Helper.isConnected is true, and projectsGET requests
 * Helper.PROJECTS_API. parseProjectsJSON maps each element of the returned JSON array to a Project
 * through Gson. The result is stored in the projects field. onPostExecute later reads that field
 * on the UI thread and sends it with what set to PROJECTS_UPDATED, so one handler can serve both
 * tasks.
 */
package com.dordavio.removebefore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordavio.removebefore.data.Project;
import com.dordavio.removebefore.utils.Helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class ProjectsAPITask extends AsyncTask<Void, Void, Void> {

	private String TAG = "REMOVE";
	/**
	 * The initial empty list is what gets sent when no request runs or the request throws.
	 */
	private List<Project> projects = new ArrayList<Project>();
	private Handler responseHandler;
	private Context context;
	
	public ProjectsAPITask(Context context, Handler handler) {
		this.responseHandler = handler;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if (Helper.isConnected(this.context)) {
			try {
				// Overwritten only if projectsGET returns; a parse failure stores null here.
				this.projects = projectsGET(Helper.PROJECTS_API); 

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		} else {
			Log.i(TAG, "Not connected");
		}
		
		return null;
	}

    @Override
    protected void onPostExecute(Void param) {
    	// Runs on the UI thread. obj may be null after a parse failure.
    	Message msgAux = this.responseHandler.obtainMessage();
		msgAux.obj = projects;
		// PROJECTS_UPDATED is 1 and PHOTOS_UPDATED is 0, which lets the receiving handler tell the
		// two tasks' messages apart.
		msgAux.what = Helper.PROJECTS_UPDATED;
		this.responseHandler.sendMessage(msgAux);
    }
    
	public List<Project> projectsGET(String url) throws ClientProtocolException,
			IOException {

		// Each call builds and shuts down its own client, so no connection state is shared between
		// calls.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			HttpEntity httpEntity = response.getEntity();
			String projectsJSON = EntityUtils.toString(httpEntity);
			// Parsing happens inside the try, so the client is released only after the body string
			// has been read.
			return parseProjectsJSON(projectsJSON);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private List<Project> parseProjectsJSON(String projectsJSON) {
		List<Project> pAux = new ArrayList<Project>();
		try {
			JSONArray jProjects = new JSONArray(projectsJSON);
			int count = jProjects.length();
			for (int i = 0; i < count; i++) {
				Gson gson = new GsonBuilder().create();
				// A body such as [{…},{…},{…}] yields three Projects, in array order.
				Project p = gson.fromJson(jProjects.get(i).toString(), Project.class);							
				pAux.add(p);
			}
		} catch (Exception e) {
			// On any exception the partial list is dropped and null is returned.
			Log.e(TAG, "Exception " + e.getMessage());
			pAux = null;
		}
		
		return pAux;
	}
}
