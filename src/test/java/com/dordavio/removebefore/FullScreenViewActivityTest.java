/*
 * Drives FullScreenViewActivity under Robolectric against an HTTP server running in the test
 * process. Before each test the server map holds two-item project and photo lists whose image URLs
 * point back at that server, and small PNGs whose widths tell the images apart. Setup also
 * redirects Helper's API URLs to the server and clears the shared cache. Every requested path is
 * recorded so tests can count list downloads. AsyncTasks run inline, so idling the main looper
 * after an action delivers every result.
 */
package com.dordavio.removebefore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.removebefore.utils.GlobalVariables;
import com.dordavio.removebefore.utils.Helper;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The viewer's jobs against lists and images served on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenViewActivityTest {

  /**
   * Response bodies keyed by request path. Tests may change entries after setup, to make a later
   * request fail or to return a bad body.
   */
  private final Map<String, byte[]> served = new HashMap<>();
  /**
   * Paths in arrival order. The list is copy-on-write because the server's handler thread adds to
   * it while the test thread reads it.
   */
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private HttpServer server;
  private String base;

  @Before
  public void serve() throws IOException {
    // Tasks run their background part at once; the main looper then delivers the results.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Port 0 lets the system pick a free port. The backlog of 0 asks for the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requests.add(exchange.getRequestURI().getPath());
      byte[] body = served.get(exchange.getRequestURI().getPath());
      // A path with no entry gets 404 and a length of -1, which means no body. Any other path gets
      // 200 with the exact body length.
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
    // base ends with a slash, so URLs built from it append paths that have no leading slash.
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    Helper.PROJECTS_API = base + "projects.json";
    Helper.PHOTOS_API = base + "photos.json";
    served.put("/projects.json", list("project"));
    served.put("/photos.json", list("photo"));
    // The widths are project1 2, project2 4, photo1 3 and photo2 6, so a decoded bitmap's width
    // names the file it came from.
    for (int id = 1; id <= 2; id++) {
      served.put("/project" + id + ".png", png(id * 2));
      served.put("/photo" + id + ".png", png(id * 3));
    }
    // The cache outlives a single test. Clearing both lists makes the next viewer fetch its list
    // again.
    GlobalVariables.getInstance(RuntimeEnvironment.getApplication()).setProjects(null);
    GlobalVariables.getInstance(RuntimeEnvironment.getApplication()).setPhotos(null);
  }

  @After
  public void stop() {
    server.stop(0);
  }

  private byte[] list(String kind) {
    // The slots are filled in order below. For kind "photo" and id 2, the name is "photo 2" and
    // image_url is base plus "photo2.png", which matches a served image.
    String item = "{\"id\":%d,\"name\":\"%s %d\",\"created_on\":\"2014-02-01\","
        + "\"modified_on\":\"2014-02-02\",\"url\":\"%s\",\"image_url\":\"%s%s%d.png\"}";
    return ("[" + String.format(item, 1, kind, 1, base, base, kind, 1) + ","
        + String.format(item, 2, kind, 2, base, base, kind, 2) + "]").getBytes();
  }

  private static byte[] png(int width) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Encodes a black image of the given width and a height of 1 as PNG. Only the width is checked
    // after decoding.
    ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }

  private FullScreenViewActivity open(int what, int position) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
        .putExtra("what", what).putExtra("position", position);
    FullScreenViewActivity activity =
        Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
    // setup takes the activity to resumed, and idling then delivers the list and image results
    // queued on the main looper.
    shadowOf(getMainLooper()).idle();
    return activity;
  }

  private static ViewPager pager(FullScreenViewActivity activity) {
    return activity.findViewById(R.id.pager);
  }

  private static Set<Integer> imageWidths(ViewPager pager) {
    Set<Integer> widths = new HashSet<>();
    for (int i = 0; i < pager.getChildCount(); i++) {
      ImageView page = (ImageView) pager.getChildAt(i);
      // The cast assumes that every page already holds a decoded bitmap.
      widths.add(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
    }
    return widths;
  }

  /** Opens the viewer twice: the first open fetches and caches the list, the second binds it. */
  private void assertLoadsOnceAndShowsImages(int what, String api, int imageScale) {
    FullScreenViewActivity first = open(what, 0);
    assertEquals(2, pager(first).getAdapter().getCount());
    assertEquals(Set.of(imageScale, 2 * imageScale), imageWidths(pager(first)));
    assertEquals(View.INVISIBLE, first.findViewById(R.id.progressbar_circular).getVisibility());

    FullScreenViewActivity second = open(what, 1);
    assertEquals(1, pager(second).getCurrentItem());
    assertEquals(2, pager(second).getAdapter().getCount());
    // One list request across two opens shows that the second open used the cached list.
    assertEquals(1, requests.stream().filter(api::equals).count());
  }

  @Test
  public void projectsViewerLoadsOnceAndShowsEachProjectWithBuyLink() {
    assertLoadsOnceAndShowsImages(Helper.PROJECTS, "/projects.json", 2);
    assertEquals(2, GlobalVariables.getInstance(RuntimeEnvironment.getApplication())
        .getProjects().size());
    TextView buy = open(Helper.PROJECTS, 0).findViewById(R.id.buy);
    assertEquals("Buy Artprint!", buy.getText().toString().trim());
    // A single URLSpan shows that the label is a link and not plain text.
    assertEquals(1, ((Spanned) buy.getText()).getSpans(0, buy.length(), URLSpan.class).length);
  }

  @Test
  public void photosViewerLoadsOnceAndShowsEachPhoto() {
    assertLoadsOnceAndShowsImages(Helper.PHOTOS, "/photos.json", 3);
    assertEquals("photo 2", GlobalVariables.getInstance(RuntimeEnvironment.getApplication())
        .getPhotos().get(1).getName());
  }

  @Test
  public void spinnerShowsAndButtonsDoNothingWhileTheListLoads() {
    // Only create runs and the looper is not idled, so the list result stays queued while the
    // buttons are clicked.
    FullScreenViewActivity activity = Robolectric.buildActivity(FullScreenViewActivity.class,
        new Intent().putExtra("what", Helper.PHOTOS)).create().get();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar_circular).getVisibility());
    activity.findViewById(R.id.btnSaveImage).performClick();
    activity.findViewById(R.id.btnSetWallpaper).performClick();
    activity.findViewById(R.id.btnShare).performClick();
    // Share would start a chooser, so no started activity shows that all three clicks were
    // ignored.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void saveWritesTheShowingImageToPictures() throws IOException {
    FullScreenViewActivity activity = open(Helper.PROJECTS, 0);
    // Moving to page 1 checks that save uses the item being shown and not the starting position.
    pager(activity).setCurrentItem(1);
    activity.findViewById(R.id.btnSaveImage).performClick();
    shadowOf(getMainLooper()).idle();
    File saved = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "project 2_2.jpg");
    // The bytes on disk equal the served PNG, so the file is written without re-encoding despite
    // its .jpg name.
    assertArrayEquals(served.get("/project2.png"), Files.readAllBytes(saved.toPath()));
    assertEquals("Image saved to " + saved, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void setWallpaperSetsTheShowingImageThenHidesSpinnerAndFake() {
    FullScreenViewActivity activity = open(Helper.PHOTOS, 0);
    pager(activity).setCurrentItem(1);
    activity.findViewById(R.id.btnSetWallpaper).performClick();
    // fake is visible between the click and the task's result, which is checked here before the
    // looper is idled.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.fake).getVisibility());
    shadowOf(getMainLooper()).idle();
    WallpaperManager wallpaper = WallpaperManager.getInstance(activity);
    // A width of 6 identifies photo2.png, the item on page 1.
    assertEquals(6, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.fake).getVisibility());
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar_circular).getVisibility());
  }

  @Test
  public void shareOffersNameImageUrlAndStoreLink() {
    FullScreenViewActivity activity = open(Helper.PROJECTS, 0);
    activity.findViewById(R.id.btnShare).performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", send.getType());
    // The parts are joined by pairs of CRLF: the name, the image URL, then a line with the store
    // link.
    assertEquals("project 1\r\n\r\n" + base + "project1.png\r\n\r\nDownload the Remove Before app "
        + "https://play.google.com/store/apps/details?id=com.dordavio.removebefore",
        send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void closeFinishesTheViewer() {
    FullScreenViewActivity activity = open(Helper.PHOTOS, 0);
    activity.findViewById(R.id.btnClose).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutConnectionNothingIsRequestedAndTheListIsEmpty() {
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active network, no request is made. Both pagers stay empty and the photos cache
    // holds an empty list, not null.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    assertEquals(0, pager(open(Helper.PROJECTS, 0)).getAdapter().getCount());
    assertEquals(0, pager(open(Helper.PHOTOS, 0)).getAdapter().getCount());
    assertTrue(requests.isEmpty());
    assertTrue(GlobalVariables.getInstance(RuntimeEnvironment.getApplication()).getPhotos()
        .isEmpty());
  }

  @Test
  public void aBodyThatDoesNotParseShowsNoPages() {
    // An id of the wrong type and a body that isn't JSON both fail to parse.
    served.put("/projects.json", "[{\"id\":\"one\"}]".getBytes());
    served.put("/photos.json", "<html>".getBytes());
    assertEquals(0, pager(open(Helper.PROJECTS, 0)).getAdapter().getCount());
    assertEquals(0, pager(open(Helper.PHOTOS, 0)).getAdapter().getCount());
    // A failed parse leaves the cache null, unlike the offline case above.
    assertNull(GlobalVariables.getInstance(RuntimeEnvironment.getApplication()).getProjects());
  }

  @Test
  public void anImageThatFailsGivesTheFailureToasts() {
    FullScreenViewActivity activity = open(Helper.PROJECTS, 0);
    // The image is removed after the pages have loaded, so only the save and wallpaper downloads
    // get a 404.
    served.remove("/project1.png");
    activity.findViewById(R.id.btnSaveImage).performClick();
    shadowOf(getMainLooper()).idle();
    assertEquals("The image could not be saved", ShadowToast.getTextOfLatestToast());
    activity.findViewById(R.id.btnSetWallpaper).performClick();
    shadowOf(getMainLooper()).idle();
    assertEquals("The wallpaper could not be set", ShadowToast.getTextOfLatestToast());
    // fake is hidden again after a failed wallpaper as well, since DONE is sent in both outcomes.
    assertEquals(View.INVISIBLE, activity.findViewById(R.id.fake).getVisibility());
  }
}
