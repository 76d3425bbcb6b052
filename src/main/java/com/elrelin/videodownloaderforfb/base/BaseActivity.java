/*
 * Base for activities that supply a layout id and an initialize hook. onCreate runs a fixed
 * sequence: optional pre-layout work, the content view, a lifecycle-aware SafeTransaction for
 * fragment changes, ButterKnife view binding, and then the ready flag and initialize. It also
 * keeps one lazily created progress dialog and some toast helpers. onDestroy dismisses the dialog
 * and releases the bindings.
 */
package com.elrelin.videodownloaderforfb.base;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    /**
     * Becomes true only after binding in onCreate and is not reset anywhere here, so it stays true
     * after destroy.
     */
    private boolean ready;
    private Unbinder unbinder;
    private SafeTransaction transaction;

    public SafeTransaction getTransaction() {
        return transaction;
    }

    /**
     * Hides rather than dismisses, so showProgressDialog can show the same dialog instance again;
     * it is dismissed for good in onDestroy.
     */
    public void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.hide();
    }
    public boolean isReady() {
        return ready;
    }

    /**
     * Reuses one non-cancelable dialog for the whole activity; only the message changes between
     * calls.
     */
    public void showProgressDialog(String message) {
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showToast(@StringRes int string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    public void showCenteredToast(@StringRes int string, boolean showCentered) {
        if(showCentered){
            Toast toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToastMessage(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    public abstract void initialize(Bundle savedInstanceState);

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContentView();
        setContentView(getLayoutId());
        // Created after setContentView and registered as an observer of this lifecycle, so
        // fragment transactions queued before resume run on ON_RESUME.
        transaction = SafeTransaction.create(getLifecycle(), getSupportFragmentManager());
        getLifecycle().addObserver(transaction);
        // Binding must follow setContentView, because ButterKnife looks up views in the layout
        // just set, and must precede initialize so subclasses see bound fields.
        unbinder = ButterKnife.bind(this);
        ready = true;
        initialize(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog left shown or hidden would keep this activity's window.
        if (progressDialog != null) progressDialog.dismiss();
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Tomar algún trabajo previo a nvitar el método setContentView en el {@link AppCompatActivity}
     */
    public void beforeSetContentView() {

    }
}
