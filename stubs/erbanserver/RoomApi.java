// Part of the stand-in for the app's backend server (see ErbanServer).
package erbanserver;

final class RoomApi {
    private RoomApi() {
    }

    static void register(ErbanServer s) {
    }
}
