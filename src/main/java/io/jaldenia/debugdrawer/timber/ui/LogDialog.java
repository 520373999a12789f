/*
 * Shows the log lines buffered by the LumberYard singleton in a list dialog and lets the user
 * share them as a file. onStart loads the buffered logs into the adapter and registers a log
 * listener, and onStop removes it again. Share asks LumberYard to save the logs and, on success,
 * sends the file through a FileProvider URI; a save error is shown as a toast.
 */
package io.jaldenia.debugdrawer.timber.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

import io.jaldenia.debugdrawer.timber.data.LumberYard;
import io.jaldenia.debugdrawer.timber.util.Intents;

public class LogDialog extends AlertDialog {
  private final LogAdapter logAdapter;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public LogDialog(Context context) {
    super(context);
    this.logAdapter = new LogAdapter();

    ListView listView = new ListView(context);
    // Normal transcript mode scrolls to new rows only when the list is already at the bottom.
    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    listView.setAdapter(logAdapter);

    setTitle("Logs");
    setView(listView);

    // AlertDialog buttons dismiss the dialog after their listener runs, so an empty handler still
    // closes it.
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

    LumberYard logStore = LumberYard.getInstance(getContext());
    logAdapter.setLogs(logStore.bufferedLogs());

    logStore.setOnLogListener(new LumberYard.OnLogListener() {});
  }

  @Override protected void onStop() {
    super.onStop();
    // Pairs with onStart, so the singleton holds a listener only while the dialog is started.
    LumberYard.getInstance(getContext()).setOnLogListener(null);
  }

  private void shareLogs() {
    LumberYard.getInstance(getContext()).save(new LumberYard.OnSaveLogListener() {
      @Override public void onSave(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // getUriForFile needs a FileProvider declared with the authority packageName + ".provider"
        // that covers the file's directory; otherwise it throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file));
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intents.maybeStartActivity(getContext(), intent);
      }

      @Override public void onError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      }
    });
  }
}
