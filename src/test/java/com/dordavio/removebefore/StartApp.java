/*
 * Runs the app under Robolectric against a live backend and prints the text of every shown
 * TextView, walking the decor view depth first. The property value must end with a slash, because
 * file names are appended to it directly.
 */
package com.dordavio.removebefore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.removebefore.utils.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host; not part of the test run. Points Helper at the
 * backend named by -Dbackend, launches the launcher activity and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() {
    String backend = System.getProperty("backend", "http://127.0.0.1:8765/");
    Helper.PROJECTS_API = backend + "projects.json";
    Helper.PHOTOS_API = backend + "photos.json";
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Idling runs queued main-looper work, such as the fragment commit, before anything is
    // printed.
    shadowOf(Looper.getMainLooper()).idle();
    print(activity.getWindow().getDecorView());
  }

  private static void print(View view) {
    // Hidden TextViews are skipped, and a shown one is printed without being descended into.
    if (view instanceof TextView && view.isShown()) {
      System.out.println(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
