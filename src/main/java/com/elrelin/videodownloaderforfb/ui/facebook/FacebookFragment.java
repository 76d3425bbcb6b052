/*
 * Embeds a JavaScript-enabled WebView on the Facebook site, finds video links on loaded pages with
 * an injected script, and turns them into download or play choices. The script calls back through
 * the getUrls and showDialog bridge methods, which move to the UI thread, check that the current
 * page is on the Facebook domain, and open a dialog. Picking a download stores downloadUrl and
 * downloadType, then startDownload either calls startDownloadService directly on Android 10 or
 * later or goes through StoragePermissionHelper. startDownloadService broadcasts the URL and
 * target path to the download service, and later progress, completion and error broadcasts update
 * a progress dialog only when they carry the URL held in downloadUrl.
 */
package com.elrelin.videodownloaderforfb.ui.facebook;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import app.constants.AppConstants;
import app.ui.base.BaseFragment;
import app.ui.download.DownloadProgressDialog;
import app.ui.download.StoragePermissionHelper;
import app.util.AlertDialogHelper;
import app.util.AppSettings;
import app.util.ConfirmListener;
import app.util.DownloadType;
import app.util.MediaFileHelper;
import app.util.MediaUtils;

import com.elrelin.videodownloaderforfb.R;
import com.elrelin.videodownloaderforfb.service.DownloadVideoService;
import com.elrelin.videodownloaderforfb.ui.player.VideoPlayerActivity;
import com.elrelin.videodownloaderforfb.view.ObservableWebView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FacebookFragment extends BaseFragment {
    /**
     * Both the start page and the base for the domain check in isFacebookPage.
     */
    private static final String FACEBOOK_URL = "https://www.facebook.com/";
    private static final String TAG = FacebookFragment.class.getSimpleName();
    @BindView(R.id.btnBackward)
    public ImageView btnBackWard;
    @BindView(R.id.btnFacebook)
    public ImageView btnFacebook;
    @BindView(R.id.btnForward)
    public ImageView btnForWard;
    @BindView(R.id.btnReload)
    public ImageView btnReload;
    /**
     * Set by the dialog choice just before startDownload; startDownloadService reads it to
     * generate the file name.
     */
    private DownloadType downloadType;
    /**
     * Sent to the service by startDownloadService and compared by DownloadStatusReceiver;
     * cancelDownload resets it to empty so broadcasts for the canceled URL stop matching.
     */
    private String downloadUrl;
    /**
     * Obtained in onAttach; onPageStarted reads it to decide the login state.
     */
    private CookieManager cookieManager;
    /**
     * Created lazily by showProgressDialog and then reused, so its cancel listener is attached
     * once.
     */
    private DownloadProgressDialog progressDialog;
    private DownloadStatusReceiver statusReceiver;
    @BindView(R.id.webViewFacebook)
    public ObservableWebView webView;
    /**
     * Set to true on the first video-found dialog and never reset in this class, so
     * showVideoFoundDialog shows at most one such dialog per fragment instance.
     */
    private boolean isVideoDialogShown = false;

    /**
     * Runs on the worker thread started in showDownloadTypeDialog: the HTTP request in
     * getFormattedFileSize stays off the main thread and only setText is posted back. A failed
     * request leaves the label as it was.
     */
    private void showAudioFileSize(String url, TextView tvFileSize) {
        try {
            String audioSize = getFormattedFileSize(new URL(url));
            if (getBaseActivity() != null) {
                getBaseActivity().runOnUiThread(() -> tvFileSize.setText(audioSize));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields are set before startDownload because startDownloadService reads both of them.
     */
    private void onAudioDownloadClick(String audioUrl, AlertDialog downloadTypeDialog, View v) {
        downloadUrl = audioUrl;
        downloadType = DownloadType.AUDIO_URL;
        startDownload();
        downloadTypeDialog.dismiss();
    }

    /**
     * Same worker-thread pattern as showAudioFileSize, applied to the 720p link.
     */
    private void showHdFileSize(String url, TextView tvFileSize) {
        try {
            String hdSize = getFormattedFileSize(new URL(url));
            if (getBaseActivity() != null) {
                getBaseActivity().runOnUiThread(() -> tvFileSize.setText(hdSize));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onHdDownloadClick(String hdUrl, AlertDialog downloadTypeDialog, View v) {
        downloadUrl = hdUrl;
        downloadType = DownloadType.HD_URL;
        startDownload();
        downloadTypeDialog.dismiss();
    }

    private void showDownloadChoice(String watchUrl, String audioUrl, String sdUrl, String hdUrl) {
        showDownloadTypeDialog(watchUrl, audioUrl, sdUrl, hdUrl);
    }

    /**
     * Used when the page has a plain video element with a src: the positive button downloads that
     * src as SD, the negative one plays it in VideoPlayerActivity.
     */
    private void showVideoFoundDialog(final String showSdUrl) {
        if (!isVideoDialogShown) {
            isVideoDialogShown = true;
            AlertDialogHelper.showTitledAlert(getBaseActivity(),
                    getBaseActivity().getResources().getString(R.string.video_found),
                    getBaseActivity().getResources().getString(R.string.to_do_message),
                    getBaseActivity().getResources().getString(R.string.download_),
                    getBaseActivity().getResources().getString(R.string.watch),
                    new ConfirmListener() {
                        @Override
                        public void onPositive() {
                            downloadUrl = showSdUrl;
                            downloadType = DownloadType.SD_URL;
                            startDownload();
                        }

                        @Override
                        public void onNegative() {
                            VideoPlayerActivity.start(getBaseActivity(), showSdUrl);
                        }
                    });
        }
    }

    /**
     * Wired as the progress dialog's cancel listener; the cancel action goes out as a local
     * broadcast, and the toast is skipped when the fragment is detached.
     */
    private void cancelDownload() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(AppConstants.ACTION_CANCEL_DOWNLOAD));
            Toast.makeText(getActivity(), R.string.download_canceled, Toast.LENGTH_SHORT).show();
        }
        downloadUrl = "";
    }

    public static FacebookFragment newInstance() {
        return new FacebookFragment();
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(getBaseActivity());
            progressDialog.setCancelListener(this::cancelDownload);
        }
        progressDialog.show();
    }

    /**
     * Returns without action when the fragment is detached. On Android 10 or later the path comes
     * from MediaFileHelper.getCacheDirectory and the service starts with no permission request;
     * older versions pass the download directory to StoragePermissionHelper instead.
     */
    private void startDownload() {
        if (getContext() == null) {
            return;
        }
        if (MediaUtils.isAndroid10OrLater()) {
            startDownloadService(MediaFileHelper.getCacheDirectory(getContext()));
        } else {
            StoragePermissionHelper.requestStoragePermission(this, MediaFileHelper.getDownloadDirectory());
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static accessors that take the instance explicitly; the setters return the value they
     * stored.
     */
    public static String setDownloadUrl(FacebookFragment obj, String downloadUrl) {
        obj.downloadUrl = downloadUrl;
        return downloadUrl;
    }

    public static DownloadProgressDialog getProgressDialog(FacebookFragment obj) {
        return obj.progressDialog;
    }

    public static DownloadType setDownloadType(FacebookFragment obj, DownloadType downloadType) {
        obj.downloadType = downloadType;
        return downloadType;
    }

    /**
     * Accepts only https pages whose host is the bare domain of FACEBOOK_URL or one of its
     * subdomains; a null WebView, URL or host gives false.
     */
    private boolean isFacebookPage() {
        if (webView == null) {
            return false;
        }
        String url = webView.getUrl();
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String baseHost = Uri.parse(FACEBOOK_URL).getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null || baseHost == null) {
            return false;
        }
        String domain = baseHost.startsWith("www.") ? baseHost.substring(4) : baseHost;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Returns false when the activity is detached or when no installed package opens the link.
     */
    private boolean isPackageInstalled(String url) {
        if (getBaseActivity() == null) {
            return false;
        }
        PackageManager pm = getBaseActivity().getPackageManager();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(pm) != null;
    }

    /**
     * Show download type dialog
     *
     * @param watchUrl the url for default video quality, has sound
     * @param audioUrl the url for audio only
     * @param sdUrl    url for SD quality video
     * @param hdUrl    url for HD quality video
     */
    private void showDownloadTypeDialog(final String watchUrl,
                                        final String audioUrl,
                                        final String sdUrl,
                                        final String hdUrl) {
        AlertDialog.Builder downloadTypeDialogBuilder = new AlertDialog.Builder(getBaseActivity());
        LayoutInflater layoutInflater = getLayoutInflater();
        // The view is inflated without a parent because the AlertDialog hosts it through setView.
        @SuppressLint("InflateParams")
        final View dialogView = layoutInflater.inflate(R.layout.dialog_choose_type_download, null);
        downloadTypeDialogBuilder.setView(dialogView);
        final AlertDialog downloadTypeDialog = downloadTypeDialogBuilder.create();

        final LinearLayout btnDownloadSD = dialogView.findViewById(R.id.btnDownloadSD);
        LinearLayout btnWatch = dialogView.findViewById(R.id.btnWatch);
        LinearLayout btnDownloadAudio = dialogView.findViewById(R.id.btnDownloadAudio);
        LinearLayout btnDownloadHD = dialogView.findViewById(R.id.btnDownloadHD);
        TextView txtFileSizeAudio = dialogView.findViewById(R.id.txtFileSizeAudio);
        TextView txtFileSizeHD = dialogView.findViewById(R.id.txtFileSizeHD);
        TextView txtFileSizeSD = dialogView.findViewById(R.id.txtFileSizeSD);

        // Each size lookup is a blocking HTTP request, so each runs on its own thread; the SD
        // label measures watchUrl, the same link the SD button downloads.
        new Thread(() -> showSdFileSize(watchUrl, txtFileSizeSD)).start();
        // An empty audio link greys out and disables the button and sets no listener, so it cannot
        // start a download.
        if (audioUrl.isEmpty()) {
            btnDownloadAudio.setBackgroundResource(R.drawable.bg_btndownload_unable);
            btnDownloadAudio.setEnabled(false);
        } else {
            new Thread(() -> showAudioFileSize(audioUrl, txtFileSizeAudio)).start();
            btnDownloadAudio.setOnClickListener(v -> onAudioDownloadClick(audioUrl, downloadTypeDialog, v));
        }

        // Without a 720p link the HD row is removed from the layout with GONE instead of being
        // disabled.
        if (hdUrl.isEmpty()) {
            btnDownloadHD.setVisibility(View.GONE);
        } else {
            btnDownloadHD.setVisibility(View.VISIBLE);
            new Thread(() -> showHdFileSize(hdUrl, txtFileSizeHD)).start();
            btnDownloadHD.setOnClickListener(v -> onHdDownloadClick(hdUrl, downloadTypeDialog, v));
        }

        btnWatch.setOnClickListener(v -> onWatchClick(watchUrl, downloadTypeDialog, v));

        btnDownloadSD.setOnClickListener(v -> onSdDownloadClick(watchUrl, downloadTypeDialog, v));

        downloadTypeDialog.show();
    }

    /**
     * Get download file size
     *
     * @param url video's url
     * @return file size in String format
     * @throws IOException
     */
    private String getFormattedFileSize(URL url) throws IOException {
        // Opens a connection only to read the Content-Length header; getContentLength yields -1
        // when the header is missing or too large for an int, and that value goes to
        // formatFileSize as is.
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        int contentLength = urlConnection.getContentLength();
        urlConnection.disconnect();
        return MediaUtils.formatFileSize(contentLength);
    }

    /**
     * Handling watch button click.
     *
     * @param watchUrl
     * @param downloadTypeDialog
     */
    private void onWatchClick(final String watchUrl, final AlertDialog downloadTypeDialog, View v) {
        VideoPlayerActivity.start(getBaseActivity(), watchUrl);
        downloadTypeDialog.dismiss();
    }

    /**
     * Handling download sd button click.
     *
     * @param watchUrl
     * @param downloadTypeDialog
     */
    private void onSdDownloadClick(final String watchUrl, final AlertDialog downloadTypeDialog, View v) {
        downloadUrl = watchUrl;
        downloadType = DownloadType.SD_URL;
        startDownload();
        downloadTypeDialog.dismiss();
    }

    /**
     * Show video's size for sd type
     *
     * @param sdUrl
     * @param txtFileSizeSD
     */
    private void showSdFileSize(String sdUrl, TextView txtFileSizeSD) {
        try {
            final String sdFileSize = getFormattedFileSize(new URL(sdUrl));
            if (getBaseActivity() != null) {
                getBaseActivity().runOnUiThread(() -> txtFileSizeSD.setText(sdFileSize));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the activity's back key: it steps back in web history, and only when none is
     * left does it finish the activity.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Fills webView and the button fields through FacebookFragment_ViewBinding; all later uses
        // of webView depend on this running first.
        ButterKnife.bind(this, view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the injected script and the FBDownloader bridge to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(false);
        // Every page loaded in this WebView sees this fixed mobile browser identity.
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; SM-J320G Build/LMY47V; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/78.0.3904.96 Mobile Safari/537.36");
        if (Build.VERSION.SDK_INT < 23) {
            webView.setAnimationCacheEnabled(false);
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }
        // Exposes this fragment's @JavascriptInterface methods, getUrls and showDialog, under the
        // name the injected script calls.
        webView.addJavascriptInterface(this, "FBDownloader");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (webView == null) {
                    return;
                }
                // Injects a script that reports video URLs found on the page to the "FBDownloader" interface
                webView.loadUrl("javascript:(function prepareVideo() { var videos = document.querySelectorAll('video[src]');if(videos.length > 0){FBDownloader.showDialog(videos[0].getAttribute('src'));return;}var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);console.log(jsonData['dashManifest']);var watchurl=jsonData['src'];var audiourl='',sd360purl='',sd240purl='',sd144purl='',hdurl='';var dashManifest=jsonData['dashManifest'];if (dashManifest!=null){var t=dashManifest.indexOf('>');var text=dashManifest.substring(t+1);var parser = new DOMParser();var xmlDoc = parser.parseFromString(text,'text/xml');var representations=xmlDoc.getElementsByTagName('Representation');if(representations.length>0){for(var j=0;j<representations.length;j++){var representation=representations[j];var type=representation.getAttribute('mimeType');if(type.includes('video')){var qualityLabel=representation.getAttribute('FBQualityLabel');if(qualityLabel.includes('360p')){sd360purl=representation.getElementsByTagName('BaseURL')[0].childNodes[0].nodeValue;}else if(qualityLabel.includes('240p')){sd240purl=representation.getElementsByTagName('BaseURL')[0].childNodes[0].nodeValue;}else if(qualityLabel.includes('144p')){sd144purl=representation.getElementsByTagName('BaseURL')[0].childNodes[0].nodeValue;}else if(qualityLabel.includes('720p')){hdurl=representation.getElementsByTagName('BaseURL')[0].childNodes[0].nodeValue;}}else if(type.includes('audio')){audiourl=representation.getElementsByTagName('BaseURL')[0].childNodes[0].nodeValue;}}}}el[i].setAttribute('onClick', 'FBDownloader.getUrls(\"'+watchurl+'\",\"'+audiourl+'\",\"'+hdurl+'\",\"'+sd360purl+'\",\"'+sd240purl+'\",\"'+sd144purl+'\");');}}})()");
                webView.loadUrl("javascript:( window.onload=prepareVideo();)()");
                // The forward and back icons are refreshed on each resource load to match the
                // current history; this is skipped when detached.
                if (getBaseActivity() != null) {
                    if (webView.canGoForward()) {
                        Glide.with(getBaseActivity()).load(R.drawable.ic_next).into(btnForWard);
                    } else {
                        Glide.with(getBaseActivity()).load(R.drawable.ic_next_unable).into(btnForWard);
                    }
                    if (webView.canGoBack()) {
                        Glide.with(getBaseActivity()).load(R.drawable.ic_previous).into(btnBackWard);
                    } else {
                        Glide.with(getBaseActivity()).load(R.drawable.ic_previous_unable).into(btnBackWard);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Login state is re-read from the cookies each time a Facebook page starts;
                // onAttach uses the stored flag to decide whether to clear cookies.
                if (url.contains(AppConstants.FACEBOOK_BASE_URL)) {
                    AppSettings.setLoggedIn(MediaUtils.hasUserCookie(cookieManager, url));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView. Any other scheme is always consumed
                // and opened externally only when isPackageInstalled accepts the URL.
                if (URLUtil.isNetworkUrl(url))
                    return false;
                if (isPackageInstalled(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }
        });
        webView.loadUrl(FACEBOOK_URL);
        // Registered here and unregistered in onDestroyView, matching the lifetime of the view.
        statusReceiver = new DownloadStatusReceiver();
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction(DownloadVideoService.ACTION_DOWNLOADING);
        statusIntentFilter.addAction(DownloadVideoService.ACTION_COMPLETED);
        statusIntentFilter.addAction(DownloadVideoService.ACTION_ERROR);
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, statusIntentFilter);
        }
    }

    /**
     * Called from page JavaScript on a WebView background thread, hence the move to the UI thread.
     * The parameter order must match the injected onClick: watch, audio, hd, 360p, 240p, 144p. An
     * empty watch URL shows nothing.
     */
    @JavascriptInterface
    public void getUrls(final String watchUrl,
                        final String audioUrl,
                        final String hdUrl,
                        final String sdUrl,
                        final String sd240pUrl,
                        final String sd144pUrl) {
        if (!watchUrl.isEmpty()) {
            getBaseActivity().runOnUiThread(() -> {
                // The domain is checked when the runnable runs, so a page that is no longer on the
                // Facebook domain gets no dialog.
                if (isFacebookPage()) {
                    showDownloadChoice(watchUrl, audioUrl, sdUrl, hdUrl);
                }
            });
        }
    }

    /**
     * Cookies are accepted so a login can persist; when the stored flag says logged out, all
     * cookies are removed before any page loads.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!AppSettings.isLoggedIn())
            cookieManager.removeAllCookies(null);
    }

    @OnClick(R.id.btnBackward)
    public void onBackwardButtonClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_facebook;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        }
    }

    @OnClick(R.id.tvExit)
    public void onExitClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.btnFacebook)
    public void onFacebookButtonClick() {
        webView.loadUrl(FACEBOOK_URL);
    }

    @OnClick(R.id.btnForward)
    public void onForwardButtonClick() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @OnClick(R.id.btnReload)
    public void onReloadButtonClick() {
        webView.reload();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Generates a name from downloadType and joins it to dir, for example dir /x/cache with name
     * n.mp4 gives /x/cache/n.mp4. A null dir gives no path and shows an error toast instead.
     * Otherwise the URL and path go out in a bundle on the ACTION_SEND_BUNDLE local broadcast and
     * the progress dialog opens, ready for DownloadStatusReceiver.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void startDownloadService(File dir) {
        String name = MediaFileHelper.generateFileName(downloadType);
        String downloadPath = dir != null ? dir + File.separator + name : null;
        if (downloadPath != null) {
            Intent intent = new Intent();
            intent.setAction(AppConstants.ACTION_SEND_BUNDLE);
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.EXTRA_SEND_URL, downloadUrl);
            bundle.putString(AppConstants.EXTRA_SEND_PATH, downloadPath);
            intent.putExtra(AppConstants.EXTRA_SEND_BUNDLE, bundle);
            LocalBroadcastManager.getInstance(getBaseActivity()).sendBroadcast(intent);
            showProgressDialog();
        } else {
            Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Bridge for the plain video-element case; it uses the same UI-thread move and domain check as
     * getUrls.
     */
    @JavascriptInterface
    public void showDialog(final String showSdUrl) {
        getBaseActivity().runOnUiThread(() -> {
            if (isFacebookPage()) {
                showVideoFoundDialog(showSdUrl);
            }
        });
    }

    /**
     * Every action is ignored unless the progress dialog is showing and the broadcast's URL equals
     * downloadUrl, so broadcasts for another download or a canceled one leave the dialog
     * untouched.
     */
    public class DownloadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(DownloadVideoService.ACTION_DOWNLOADING)) {
                // A missing progress extra reads as 100.
                int progress = intent.getIntExtra(DownloadVideoService.PROGRESS_KEY, 100);
                if (progressDialog != null && progressDialog.isShowing()
                        && downloadUrl.equals(intent.getStringExtra(DownloadVideoService.URL_KEY))) {
                    progressDialog.showDownloading();
                    progressDialog.updateProgress(progress);
                }
            } else if (intent.getAction().equals(DownloadVideoService.ACTION_COMPLETED)) {
                if (progressDialog != null && progressDialog.isShowing()
                        && downloadUrl.equals(intent.getStringExtra(DownloadVideoService.URL_KEY))) {
                    progressDialog.showCompleted();
                }
            } else if (intent.getAction().equals(DownloadVideoService.ACTION_ERROR)) {
                if (progressDialog != null && progressDialog.isShowing()
                        && downloadUrl.equals(intent.getStringExtra(DownloadVideoService.URL_KEY))) {
                    progressDialog.showError();
                }
            }
        }
    }
}
