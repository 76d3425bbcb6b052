/*
 * Shows a bottom sheet whose rate button opens the store page for the running app's package and
 * then notifies the host activity. The host is picked up in onAttach only if the attaching context
 * implements SheetCallback. If it does not, the click still opens the store but reports to nobody.
 * The callback fires whether or not a store app could be launched.
 */
package app.sheet.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrelin.videodownloaderforfb.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet asking the user to rate the app. Its button opens the app's page in the store app,
 * then tells the host through SheetEventSource.SheetCallback.
 */
public class ShareSheet extends BottomSheetDialogFragment {

    private SheetEventSource.SheetCallback callback;

    public static ShareSheet newInstance() {
        return new ShareSheet();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that does not implement the callback leaves callback null, so the sheet still
        // works but sends no event.
        if (context instanceof SheetEventSource.SheetCallback) {
            callback = (SheetEventSource.SheetCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_share, container, false);
        view.findViewById(R.id.btnRate).setOnClickListener(this::onRateClick);
        return view;
    }

    private void onRateClick(View view) {
        // The market: scheme needs an app that handles it; the package name comes from the running
        // context, so it follows whatever application id the build has.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + requireContext().getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the URI, the exception is printed and swallowed, and the
            // click still goes on to notify the host below.
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onSheetAction();
        }
    }
}
