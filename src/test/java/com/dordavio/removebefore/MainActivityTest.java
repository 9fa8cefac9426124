/*
 * Launches MainActivity under Robolectric and checks the About text and its link, the intents sent
 * by the two viewer buttons, the portrait lock, and the contact action. The contact action targets
 * a mail app's compose activity when one is installed and a chooser otherwise. Setup registers a
 * system chooser, so that starting an intent nothing resolves throws.
 */
package com.dordavio.removebefore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.dordavio.removebefore.utils.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The launcher and the About screen it hosts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private MainActivity activity;

  @Before
  public void launch() throws Exception {
    // setup takes the activity through create, start and resume.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Starting an activity that nothing handles throws, as on a device, whose system chooser
    // handles ACTION_CHOOSER.
    shadowOf(activity.getApplication()).checkActivities(true);
    ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
    IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
    // Intents passed to startActivity match only filters that carry CATEGORY_DEFAULT, so without
    // it the chooser would not resolve.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
  }

  @Test
  public void launcherShowsAboutAndOpensEachViewer() {
    TextView about = activity.findViewById(R.id.about);
    assertTrue(about.getText().toString().startsWith("The REMOVE BEFORE . . . project"));
    URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
    // The first link in the About text must point at the project site.
    assertEquals("http://www.project-site.example/", links[0].getURL());

    ShadowActivity shadow = shadowOf(activity);
    activity.findViewById(R.id.projects).performClick();
    Intent projects = shadow.getNextStartedActivity();
    assertEquals(FullScreenViewActivity.class.getName(), projects.getComponent().getClassName());
    // The default of -1 makes a missing extra fail the comparison.
    assertEquals(Helper.PROJECTS, projects.getIntExtra("what", -1));
    activity.findViewById(R.id.photos).performClick();
    assertEquals(Helper.PHOTOS, shadow.getNextStartedActivity().getIntExtra("what", -1));
  }

  @Test
  public void aboutLocksPortraitAndContactComposesMail() {
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    ComponentName compose =
        new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
    // Registering this compose activity makes the contact action target it directly instead of
    // offering a chooser.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(compose);
    activity.findViewById(R.id.contact).performClick();
    Intent mail = shadowOf(activity).getNextStartedActivity();
    assertEquals(compose, mail.getComponent());
    assertArrayEquals(new String[] {"contact@project-site.example"},
        mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("Remove Before . . . app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void contactWithoutTheMailAppOffersAChooser() {
    // The compose activity is not registered here, so the mail intent arrives wrapped in a
    // chooser.
    activity.findViewById(R.id.contact).performClick();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals("Choose an Email client", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // message/rfc822 marks the content as an email message.
    assertEquals("message/rfc822", email.getType());
    assertEquals("Remove Before . . . app", email.getStringExtra(Intent.EXTRA_SUBJECT));
  }
}
