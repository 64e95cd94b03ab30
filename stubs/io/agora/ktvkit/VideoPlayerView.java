// Stand-in for Agora KTVKit (io.agora.ktvkit), not served by Maven: the surface the local MV is shown on (the stand-in
// decodes no frames).
package io.agora.ktvkit;

import android.content.Context;
import android.view.SurfaceView;

public class VideoPlayerView extends SurfaceView {

    private final KTVKit ktvKit;

    public VideoPlayerView(Context context, KTVKit ktvKit) {
        super(context);
        this.ktvKit = ktvKit;
    }
}
