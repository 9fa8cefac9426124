/*
 * Starts the app's screens. On a first creation it puts an AboutFragment into the main container.
 * Either viewer button then starts FullScreenViewActivity, with a "what" extra that chooses photos
 * or projects.
 */
package com.dordavio.removebefore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordavio.removebefore.fragments.AboutFragment;
import com.dordavio.removebefore.utils.Helper;

/**
 * The launcher: buttons that open the projects and the photos viewer, with the About screen
 * beneath them.
 */
public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // This runs only when there is no saved state, because after recreation the fragment manager
    // restores the fragment itself, and adding it again would stack a second About screen.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().add(R.id.main, new AboutFragment()).commit();
    }
  }

  /** onClick of both buttons in activity_main. */
  public void open(View v) {
    Intent intent = new Intent(this, FullScreenViewActivity.class);
    // Any clicked view other than the photos button, including the projects button, yields
    // PROJECTS.
    intent.putExtra("what", v.getId() == R.id.photos ? Helper.PHOTOS : Helper.PROJECTS);
    startActivity(intent);
  }
}
