/*
 * Shows a swipeable full-screen pager over either the photo list or the project list, chosen by
 * the "what" intent extra, and lets the user save, share or set as wallpaper the page on screen.
 * Lists come from the GlobalVariables cache. When the cache holds none, an API task is started
 * with the handler, and the handler's callback later installs the adapter, stores the list back in
 * the cache and reselects the "position" page. The photos and projects fields double as the mode
 * flag: each button uses photos when it is non-null and projects otherwise.
 */
package com.dordavio.removebefore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.removebefore.data.Photo;
import com.dordavio.removebefore.data.Project;
import com.dordavio.removebefore.tasks.DownloadMediaFileTask;
import com.dordavio.removebefore.tasks.PhotosAPITask;
import com.dordavio.removebefore.tasks.ProjectsAPITask;
import com.dordavio.removebefore.tasks.SettingWallpaperTask;
import com.dordavio.removebefore.utils.GlobalVariables;
import com.dordavio.removebefore.utils.Helper;
import com.dordavio.removebefore.views.FullScreenPhotosAdapter;
import com.dordavio.removebefore.views.FullScreenProjectsAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.List;

public class FullScreenViewActivity extends Activity {

  /**
   * Stays null in project mode, because only the photo branch and the PHOTOS_UPDATED message
   * assign it; the buttons rely on that to pick the list.
   */
  List<Photo> photos;
  List<Project> projects;
  private ViewPager viewPager;
  /**
   * Spun while a list loads or a wallpaper is set; each start is matched by a progressiveStop in
   * the handler callback.
   */
  private CircularProgressBar mCircularProgressBar;
  private Handler handler;
  /**
   * Made visible together with the progress bar while a wallpaper is being set, and hidden again
   * on DONE.
   */
  private ImageView fake;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fullscreen);

    viewPager = findViewById(R.id.pager);

    Intent i = getIntent();
    // Index of the page to open, default 0; it is read again from the intent when a list arrives
    // later.
    int position = i.getIntExtra("position", 0);
    // Defaults to 0. A value equal to neither Helper.PROJECTS nor Helper.PHOTOS sets no adapter
    // and starts no task, so the pager stays empty and every button returns at its guard.
    int what = i.getIntExtra("what", 0);
    mCircularProgressBar = findViewById(R.id.progressbar_circular);
    fake = findViewById(R.id.fake);
    // Built here on the UI thread, so the Handler binds to the main looper and its callback may
    // touch views.
    handler = createHandler();
    switch (what) {
      case Helper.PROJECTS:
        projects = GlobalVariables.getInstance(this).getProjects();
        if (projects != null) {
          FullScreenProjectsAdapter projectsAdapter = new FullScreenProjectsAdapter(this, projects);
          viewPager.setAdapter(projectsAdapter);
        } else {
          mCircularProgressBar.setVisibility(View.VISIBLE);
          ((CircularProgressDrawable) mCircularProgressBar.getIndeterminateDrawable()).start();
          handler = createHandler();
          // Runs in the background and reports through the handler; its result is handled as
          // PROJECTS_UPDATED below.
          new ProjectsAPITask(FullScreenViewActivity.this, handler).execute();
        }
        // making autolink work
        TextView txtView = findViewById(R.id.buy);
        String htmlText = "<a href=\"http://artprint-shop.example/\">Buy Artprint!</a>  ";
        txtView.setText(Html.fromHtml(htmlText));
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        break;

      case Helper.PHOTOS:
        photos = GlobalVariables.getInstance(this).getPhotos();
        if (photos != null) {
          FullScreenPhotosAdapter photosAdapter = new FullScreenPhotosAdapter(this, photos);
          viewPager.setAdapter(photosAdapter);
        } else {
          mCircularProgressBar.setVisibility(View.VISIBLE);
          ((CircularProgressDrawable) mCircularProgressBar.getIndeterminateDrawable()).start();
          handler = createHandler();
          // Its result is handled as PHOTOS_UPDATED below.
          new PhotosAPITask(FullScreenViewActivity.this, handler).execute();
        }
        break;
    }

    // displaying selected image first; the handler does it again when a list is loaded
    viewPager.setCurrentItem(position);

    // Returning false consumes nothing, so swipes still reach the pager's own touch handling.
    viewPager.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return false;
      }
    });

    Button btnClose = findViewById(R.id.btnClose);
    Button btnSetWallpaper = findViewById(R.id.btnSetWallpaper);
    Button btnSaveImage = findViewById(R.id.btnSaveImage);
    Button btnShare = findViewById(R.id.btnShare);

    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    btnSaveImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Before the list arrives, or when it is empty, there is no page to act on.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
          return;
        }
        // Read at click time, so the action targets the page visible now, not the one opened at
        // start.
        current = viewPager.getCurrentItem();
        DownloadMediaFileTask downloadTask = new DownloadMediaFileTask(FullScreenViewActivity.this);
        if (photos != null) {
          // Three strings go to the task as varargs: image URL, name, and the id converted to
          // text.
          downloadTask.execute(photos.get(current).getImage_url(), photos.get(current).getName(),
              Integer.toString(photos.get(current).getId()));
        } else {
          downloadTask.execute(projects.get(current).getImage_url(), projects.get(current)
              .getName(), Integer.toString(projects.get(current).getId()));
        }
      }
    });

    btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Before the list arrives, or when it is empty, there is no page to act on.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
          return;
        }
        mCircularProgressBar.setVisibility(View.VISIBLE);
        fake.setVisibility(View.VISIBLE);
        ((CircularProgressDrawable) mCircularProgressBar.getIndeterminateDrawable()).start();
        current = viewPager.getCurrentItem();
        SettingWallpaperTask settingWallpaperTask =
            new SettingWallpaperTask(FullScreenViewActivity.this, handler);
        if (photos != null) {
          settingWallpaperTask.execute(photos.get(current).getImage_url());
        } else {
          settingWallpaperTask.execute(projects.get(current).getImage_url());
        }
      }
    });

    btnShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Before the list arrives, or when it is empty, there is no page to act on.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
          return;
        }
        String shareBody, name, image_url;
        current = viewPager.getCurrentItem();
        if (photos != null) {
          name = photos.get(current).getName();
          image_url = photos.get(current).getImage_url();
        } else {
          name = projects.get(current).getName();
          image_url = projects.get(current).getImage_url();
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        shareBody = name;
        // Example: name "Sunset" and URL "u" give "Sunset", a blank line, "u", a blank line, and
        // then the download line appended below.
        shareBody = shareBody + "\r\n\r\n" + image_url;
        shareBody =
            shareBody
                + "\r\n\r\nDownload the Remove Before app https://play.google.com/store/apps/details?id=com.dordavio.removebefore";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Remove Before...");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // Wrapping the intent in a chooser makes the user pick a target app each time instead of
        // using a stored default.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
      }
    });
  }

  private Handler createHandler() {
    // The callback returns false, so the Handler's own handleMessage still runs afterwards; what
    // values not listed below pass through with no effect.
    return new Handler(new Handler.Callback() {
      public boolean handleMessage(final Message msg) {
        switch (msg.what) {
          case Helper.PHOTOS_UPDATED:
            ((CircularProgressDrawable) mCircularProgressBar.getIndeterminateDrawable())
                .progressiveStop();
            mCircularProgressBar.setVisibility(View.INVISIBLE);
            // Unchecked cast: obj must hold an ArrayList<Photo>, or this line throws
            // ClassCastException.
            photos = (ArrayList<Photo>) msg.obj;
            // Caching the list lets the next opening of this screen skip the network call.
            GlobalVariables.getInstance(FullScreenViewActivity.this).setPhotos(photos);
            FullScreenPhotosAdapter photosAdapter =
                new FullScreenPhotosAdapter(FullScreenViewActivity.this, photos);
            viewPager.setAdapter(photosAdapter);
            // ViewPager clamps a position past the end to the last page, so a stale index cannot
            // overflow.
            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
            break;
          case Helper.PROJECTS_UPDATED:
            mCircularProgressBar.setVisibility(View.INVISIBLE);
            ((CircularProgressDrawable) mCircularProgressBar.getIndeterminateDrawable())
                .progressiveStop();
            projects = (ArrayList<Project>) msg.obj;
            GlobalVariables.getInstance(FullScreenViewActivity.this).setProjects(projects);
            FullScreenProjectsAdapter projectsAdapter =
                new FullScreenProjectsAdapter(FullScreenViewActivity.this, projects);
            viewPager.setAdapter(projectsAdapter);
            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
            break;
          // Ends the wallpaper state by hiding both views that the wallpaper button showed.
          case Helper.DONE:
            mCircularProgressBar.setVisibility(View.INVISIBLE);
            fake.setVisibility(View.INVISIBLE);
            ((CircularProgressDrawable) mCircularProgressBar.getIndeterminateDrawable())
                .progressiveStop();
        }
        return false;
      }
    });
  }

  public void nothing(View v) {}

  /**
   * Shared by the three button listeners and rewritten on every click before it is used.
   */
  int current;
}
