/*
 * Shows a static about text with a tappable link, and a contact button that composes mail. It
 * tries one explicit mail compose activity first and falls back to a chooser of any mail-capable
 * app. While attached, it forces its host activity to portrait. The Activity stored in onAttach is
 * used both to start mail and to restore orientation in onDetach.
 */
package com.dordavio.removebefore.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dordavio.removebefore.R;

public class AboutFragment extends Fragment {

  /**
   * Set in onAttach and kept after onDetach, because onDetach reads it to undo the orientation
   * lock.
   */
  private Activity mActivity;

  public AboutFragment() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_about, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // making autolink work
    TextView txtView = getView().findViewById(R.id.about);
    String htmlText =
        "The REMOVE BEFORE . . . project started in February 2013 as a Hobby by Jordan Sample, in a way to represent some of the best classics ever created."
            + "<br/><br/>Jordan is an Engineer/Designer originally from Girona (Barcelona) who works as a 3D Modeler "
            + "in the Car Design Industry. He has been working for Nissan, BMW and at the moment he is working in the Exterior Department in QOROS Automotive."
            + "<br/><br/>In this project, he wants to expose different kind of projects related to photography, "
            + "graphic design, automotive design, clothing design, vehicle customization and others, always based in the same vintage looking style. We hope you enjoy it as much as we do. <a href=\"http://www.project-site.example/\">Remove Before . . .</a>  ";
    txtView.setText(Html.fromHtml(htmlText));
    txtView.setMovementMethod(LinkMovementMethod.getInstance());

    Button btn = getView().findViewById(R.id.contact);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        final Intent gmailIntent = new Intent();
        // Explicit package and class name; if that activity is absent, startActivity throws
        // ActivityNotFoundException and the catch below runs.
        gmailIntent.setClassName("com.google.android.gm",
            "com.google.android.gm.ComposeActivityGmail");
        // EXTRA_EMAIL expects a String array of recipients, even for a single address.
        gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.email_marc)});
        gmailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_marc));
        try {
          mActivity.startActivity(gmailIntent);
        } catch (final ActivityNotFoundException e) {
          final Intent email = new Intent(Intent.ACTION_SEND);
          email.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.email_marc)});
          email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_marc));
          // This MIME type limits the chooser to apps that declare they handle email messages.
          email.setType("message/rfc822");
          startActivity(Intent.createChooser(email, "Choose an Email client"));
        }
      }
    });
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    mActivity = activity;
    // onDetach lifts this again, so the host is portrait only while the fragment is attached.
    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // UNSPECIFIED hands the orientation choice back to the system, undoing the lock set in
    // onAttach.
    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }
}
