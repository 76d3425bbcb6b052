/*
 * Shows a non-cancelable, full-width dialog that reports a download's percent progress and then
 * switches to an error or completed state. Views are bound in onCreate, which runs on the first
 * show, so callers show the dialog before calling showDownloading, updateProgress, showError or
 * showCompleted. The cancel button notifies the registered CancelListener before dismissing, while
 * the background button only dismisses. The error and completed states leave only the OK button,
 * which dismisses the dialog and restores the downloading buttons for a later show.
 */
package app.ui.download;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrelin.videodownloaderforfb.R;

public class DownloadProgressDialog extends Dialog {

    private static final String TAG = DownloadProgressDialog.class.getSimpleName();

    /**
     * Receives the cancel-button tap; it runs before the dialog is dismissed.
     */
    public interface CancelListener {
        void onCancel();
    }

    private ProgressBar progressBar;

    private Button backgroundButton, cancelButton, okButton;

    private TextView progressView, statusView;

    /**
     * May stay null, in which case cancel only dismisses.
     */
    private CancelListener cancelListener;

    public DownloadProgressDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Must run after setContentView, since findViewById searches the dialog's content view; the
     * max of 100 makes updateProgress values percentages.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.progressBar);
        statusView = findViewById(R.id.tvStatus);
        progressView = findViewById(R.id.tvProgress);
        backgroundButton = findViewById(R.id.btnBackground);
        cancelButton = findViewById(R.id.btnCancel);
        okButton = findViewById(R.id.btnOk);

        backgroundButton.setOnClickListener(this::onBackgroundClick);
        okButton.setOnClickListener(this::onOkClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        progressBar.setMax(100);
    }

    /**
     * Hides the dialog without calling the cancel listener.
     */
    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * Puts the buttons back in the downloading layout so the next show does not start with only OK
     * visible; the status text stays until showDownloading sets it.
     */
    private void onOkClick(View view) {
        dismiss();
        backgroundButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
    }

    private void onCancelClick(View view) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dismiss();
    }

    public void showDownloading() {
        statusView.setText(R.string.downloading);
        backgroundButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.GONE);
    }

    public void showError() {
        setCancelable(true);
        statusView.setText(R.string.download_error);
        backgroundButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
    }

    public void showCompleted() {
        setCancelable(true);
        statusView.setText(R.string.download_completed);
        // Fills the bar to its maximum; updateProgress also shows the percent text, which the
        // lines below hide again.
        updateProgress(100);
        backgroundButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Expects 0 to 100: a value of 42 sets the bar to 42 of 100 and the text to "42%".
     */
    public void updateProgress(int value) {
        progressBar.setProgress(value);
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(value + "");
        progressView.append("%");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        // Together these keep outside taps and the back key from closing the dialog; showError and
        // showCompleted turn cancelable back on.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        bindViews();
    }

    /**
     * The first show runs onCreate, so the views are bound here. The bar resets so a dialog shown
     * again starts at zero, and it is no longer cancelable after an earlier error or completion.
     */
    @Override
    public void show() {
        super.show();
        progressBar.setProgress(0);
        setCancelable(false);
    }
}
