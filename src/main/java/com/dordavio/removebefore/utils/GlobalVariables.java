/*
 * Keeps the project and photo lists in one lazily created object for the whole process. Any
 * activity can read back a list that an earlier one stored.
 */
package com.dordavio.removebefore.utils;

import android.content.Context;

import com.dordavio.removebefore.data.Photo;
import com.dordavio.removebefore.data.Project;

import java.util.List;

/**
 * The app's one cache of the downloaded lists. Each list is null until it is set.
 */
public class GlobalVariables {

  private static GlobalVariables instance;
  private List<Project> projects;
  private List<Photo> photos;

  /**
   * synchronized so that two threads calling at once cannot each create a separate instance.
   */
  public static synchronized GlobalVariables getInstance(Context context) {
    if (instance == null) {
      instance = new GlobalVariables();
    }
    return instance;
  }

  public List<Project> getProjects() {
    return projects;
  }

  public void setProjects(List<Project> projects) {
    this.projects = projects;
  }

  public List<Photo> getPhotos() {
    return photos;
  }

  public void setPhotos(List<Photo> photos) {
    this.photos = photos;
  }
}
