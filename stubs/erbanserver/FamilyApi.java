// Part of the stand-in for the app's backend server (see ErbanServer).
package erbanserver;

final class FamilyApi {
    private FamilyApi() {
    }

    static void register(ErbanServer s) {
    }
}
