package io.jaldenia.debugdrawer.timber.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

/**
 * Dialog that lists log entries and has Close and Share buttons.
 */
public class LogDialog extends AlertDialog {
  private final a_2 logAdapter;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public LogDialog(Context context) {
    super(context);
    this.logAdapter = new a_2();

    ListView listView = new ListView(context);
    // In normal transcript mode the list follows new items only while it is already scrolled to
    // the bottom.
    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    listView.setAdapter(logAdapter);

    setTitle("Logs");
    setView(listView);

    // Close needs no code, because AlertDialog buttons dismiss the dialog after their listener
    // returns.
    setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // dismissed
      }
    });

    setButton(DialogInterface.BUTTON_POSITIVE, "Share", new OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        shareLogs();
      }
    });
  }

  @Override protected void onStart() {
    super.onStart();

    // The adapter is refilled on every start, so the list is current each time the dialog
    // reappears.
    io.jaldenia.debugdrawer.timber.a.a_2 logStore = io.jaldenia.debugdrawer.timber.a.a_2.a(getContext());
    logAdapter.a(logStore.a());

    logStore.setOnLogListener(new io.jaldenia.debugdrawer.timber.a.a_2.a_3() {});
  }

  @Override protected void onStop() {
    super.onStop();
    // Clears the listener set in onStart, so it does not outlive the visible dialog.
    io.jaldenia.debugdrawer.timber.a.a_2.a(getContext()).setOnLogListener(null);
  }

  private void shareLogs() {
    io.jaldenia.debugdrawer.timber.a.a_2.a(getContext()).save(new io.jaldenia.debugdrawer.timber.a.a_2.b_2() {
      @Override public void a(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        io.jaldenia.debugdrawer.timber.c.a_2.a(getContext(), intent);
      }

      @Override public void a(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      }
    });
  }
}
