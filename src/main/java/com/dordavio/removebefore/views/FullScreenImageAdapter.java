/*
 * Backs a ViewPager. For each position it inflates an ImageView page, starts an AsyncTask that
 * downloads and decodes that item's image, and adds the page to the container. The page itself is
 * returned as the key, so isViewFromObject matches by identity and destroyItem removes that same
 * view.
 */
package com.dordavio.removebefore.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordavio.removebefore.R;
import com.dordavio.removebefore.data.RemoveBeforeItem;
import com.dordavio.removebefore.utils.Helper;

import java.io.IOException;
import java.util.List;

/**
 * One full-screen page per item, showing the image fetched from its image_url off the UI thread.
 * A null list shows no pages.
 */
public class FullScreenImageAdapter<T extends RemoveBeforeItem> extends PagerAdapter {

  private Activity activity;
  private List<T> items;

  public FullScreenImageAdapter(Activity activity, List<T> items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    final ImageView page =
        (ImageView) activity.getLayoutInflater().inflate(R.layout.fullscreen_image, container, false);
    new AsyncTask<String, Void, Bitmap>() {
      @Override
      protected Bitmap doInBackground(String... params) {
        try {
          byte[] image = Helper.download(params[0]);
          // A failed download or bytes that don't decode both give onPostExecute a null bitmap.
          return BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (IOException e) {
          Log.e("REMOVE", "Exception " + e.getMessage());
          return null;
        }
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        page.setImageBitmap(bitmap);
      }
    }.execute(items.get(position).getImage_url());
    // The page has to be in the container before it is returned, because the pager finds its child
    // by comparing views with this key.
    container.addView(page);
    return page;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }
}
