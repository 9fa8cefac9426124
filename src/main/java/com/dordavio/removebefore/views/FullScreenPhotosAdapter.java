/*
 * Binds the generic adapter to Photo, so a photo list can back the pager.
 */
package com.dordavio.removebefore.views;

import android.app.Activity;

import com.dordavio.removebefore.data.Photo;

import java.util.List;

public class FullScreenPhotosAdapter extends FullScreenImageAdapter<Photo> {

  public FullScreenPhotosAdapter(Activity activity, List<Photo> photos) {
    super(activity, photos);
  }
}
