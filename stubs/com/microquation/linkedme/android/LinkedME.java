// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme), not served by Maven: no app is opened from a
// link here, so there is never a deep link to hand over; it only keeps whether links are to be handled at once.
package com.microquation.linkedme.android;

public class LinkedME {

    private static final LinkedME INSTANCE = new LinkedME();

    private boolean immediate;

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
