/*
 * Shrinks a picture on a background thread: scales it to fit the given size, then lowers the JPEG
 * quality (and, if that is not enough, the size) until the file is at most the given number of KB.
 * The result keeps the source's file name, in a folder of the app's own. The listener is called
 * on the main thread.
 */
package com.daltavan.cgwhole.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class LGImgCompressor {

    /**
     * The single instance, created on the first getInstance call and reused after that. It keeps
     * the application context from that first call, so later calls with other contexts get the
     * same object.
     */
    private static LGImgCompressor instance;

    private Context context;
    private CompressListener listener;
    /**
     * Handler on the main looper. Both listener callbacks are posted through it, so they run on
     * the UI thread whichever thread calls starCompress.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private LGImgCompressor(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot create two
     * instances. Taking the application context keeps the singleton from holding on to an
     * activity.
     */
    public static synchronized LGImgCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new LGImgCompressor(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The listener is state shared by every caller of the singleton. Each starCompress reads it
     * once, when it starts.
     */
    public LGImgCompressor withListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void starCompress(final String path, final int maxWidth, final int maxHeight, final int maxKB) {
        // Captured when the call is made. A withListener call for another compression after this
        // point does not redirect this job's start and end callbacks.
        final CompressListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onCompressStart();
                }
            }
        });
        // Every call starts its own thread, with no queue. Two jobs whose sources share a file
        // name write to the same output file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CompressResult result = compress(path, maxWidth, maxHeight, maxKB);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onCompressEnd(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The status starts as error. An early return or any exception therefore reports RESULT_ERROR
     * with a null outPath.
     */
    private CompressResult compress(String path, int maxWidth, int maxHeight, int maxKB) {
        CompressResult result = new CompressResult();
        result.status = CompressResult.RESULT_ERROR;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight; no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Decodes at the largest power-of-two reduction that still covers the target size.
            int sample = 1;
            // Both sides must stay at or above the target. For example, a 4000x3000 source with a
            // 800x600 target gives 2000x1500 (pass), then 1000x750 (pass), then 500x375 (stop), so
            // sample is 4. Because of that, the later scale can only shrink the image.
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // decodeFile gives null for a file it cannot read as an image.
            if (bitmap == null) {
                return result;
            }
            // The smaller ratio makes both sides fit: a 1000x750 bitmap with a 800x600 target
            // gives min(0.8, 0.8) and becomes 800x600. A bitmap already inside the target gets a
            // factor of 1 or more and stays as it is.
            bitmap = scale(bitmap, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            // Quality steps down 90, 80, … to 10. After that, each pass halves the size at quality
            // 10. The loop ends when the JPEG fits in maxKB*1024 bytes or the bitmap is 1x1, the
            // floor that scale keeps. With maxKB of 0 or less, it runs all the way to 1x1.
            while (true) {
                // Reset so the buffer holds only the latest attempt. That attempt is the one
                // written to the file.
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxKB * 1024 || (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1)) {
                    break;
                }
                if (quality > 10) {
                    quality -= 10;
                } else {
                    bitmap = scale(bitmap, 0.5f);
                }
            }

            // getExternalFilesDir gives null when external storage is not available, so the
            // internal cache is used instead.
            File dir = context.getExternalFilesDir("compress");
            if (dir == null) {
                dir = new File(context.getCacheDir(), "compress");
            }
            dir.mkdirs();
            // The file keeps the source's name, but its bytes are always JPEG, whatever the
            // original extension.
            File outFile = new File(dir, new File(path).getName());
            FileOutputStream fos = new FileOutputStream(outFile);
            out.writeTo(fos);
            fos.close();

            result.outPath = outFile.getAbsolutePath();
            result.status = CompressResult.RESULT_OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Scales by factor when it is below 1; a larger factor leaves the bitmap as it is.
     */
    private static Bitmap scale(Bitmap bitmap, float factor) {
        if (factor >= 1) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 px. For example, 3x1 scaled by 0.5 becomes 2x1. This
        // is why the halving loop above ends at 1x1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public interface CompressListener {
        void onCompressStart();

        void onCompressEnd(CompressResult compressResult);
    }

    public static class CompressResult {
        public static final int RESULT_OK = 0;
        public static final int RESULT_ERROR = 1;

        private int status;
        private String outPath;

        public int getStatus() {
            return status;
        }

        public String getOutPath() {
            return outPath;
        }
    }
}
