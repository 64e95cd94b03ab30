// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), not served by Maven: reads an animation file from a URL
// on a worker thread and, on the main thread, hands the callback an SVGAVideoEntity when the bytes are an SVGA file,
// else calls onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(URL url, ParseCompletion callback) {
        new Thread(() -> {
            byte[] data = null;
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } catch (Exception e) {
                // reported below as a parse error
            }
            SVGAVideoEntity entity = data != null && SVGAVideoEntity.isSvga(data) ? new SVGAVideoEntity(data) : null;
            mainHandler.post(() -> {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            });
        }, "SVGAParser").start();
    }
}
