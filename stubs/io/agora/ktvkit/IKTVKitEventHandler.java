// Stand-in for Agora KTVKit (io.agora.ktvkit), not served by Maven: told when the MV player fails.
package io.agora.ktvkit;

public interface IKTVKitEventHandler {
    void onPlayerError(int error);
}
