/*
 * Binds the generic adapter to Project, so a project list can back the pager.
 */
package com.dordavio.removebefore.views;

import android.app.Activity;

import com.dordavio.removebefore.data.Project;

import java.util.List;

public class FullScreenProjectsAdapter extends FullScreenImageAdapter<Project> {

  public FullScreenProjectsAdapter(Activity activity, List<Project> projects) {
    super(activity, projects);
  }
}
