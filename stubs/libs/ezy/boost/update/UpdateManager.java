// Stand-in for the ezy update library: fetches the update URL in the background, parses the reply
// and offers a found update in a dialog that opens its download URL (download and install are left
// to the device).
package ezy.boost.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps debug logging and the Wi-Fi-only rule in static flags shared by all checks, while each
 * Builder holds its own URL, parser and failure listener. check() returns quietly when Wi-Fi is
 * required and absent. Otherwise a background thread fetches the reply, with 10-second timeouts
 * and any non-2xx status treated as a failure, and hands it to the parser. It then posts to the
 * main thread either the dialog for an UpdateInfo with hasUpdate set, or the failure listener. A
 * forced update gets a dialog that cannot be cancelled and has no later button.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private static boolean debuggable;
    private static boolean wifiOnly;

    public static void setDebuggable(boolean debuggable) {
        UpdateManager.debuggable = debuggable;
    }

    public static void setWifiOnly(boolean wifiOnly) {
        UpdateManager.wifiOnly = wifiOnly;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());
        private String url;
        private IUpdateParser parser;
        private OnFailureListener failureListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder setOnFailureListener(OnFailureListener listener) {
            this.failureListener = listener;
            return this;
        }

        /** Checks in the background; the dialog or the failure is reported on the main thread. */
        public void check() {
            if (wifiOnly) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
                if (network == null || network.getType() != ConnectivityManager.TYPE_WIFI) {
                    return;
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final UpdateInfo info = parser.parse(fetch());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (info != null && info.hasUpdate) {
                                    show(info);
                                }
                            }
                        });
                    } catch (Exception e) {
                        fail(new UpdateError("update check failed: " + url, e));
                    }
                }
            }, TAG).start();
        }

        private String fetch() throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new Exception("HTTP " + status);
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                String source = out.toString("UTF-8");
                if (debuggable) {
                    Log.d(TAG, source);
                }
                return source;
            } finally {
                connection.disconnect();
            }
        }

        private void fail(final UpdateError error) {
            if (debuggable) {
                Log.e(TAG, error.toString());
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (failureListener != null) {
                        failureListener.onFailure(error);
                    }
                }
            });
        }

        private void show(final UpdateInfo info) {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + info.versionName)
                    .setMessage(info.updateContent)
                    .setCancelable(!info.isForce)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                            } catch (RuntimeException e) {
                                fail(new UpdateError("cannot open " + info.url, e));
                            }
                        }
                    });
            if (!info.isForce) {
                dialog.setNegativeButton("以后再说", null);
            }
            dialog.show();
        }
    }
}
