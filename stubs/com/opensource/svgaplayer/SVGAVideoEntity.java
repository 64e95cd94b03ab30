// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), not served by Maven: a parsed animation file. It keeps
// the file's bytes and its kind (a zip of 1.x or the zlib-packed movie of 2.x); the frames are not decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    /** A 1.x file is a zip ("PK"), a 2.x file a zlib stream (0x78 first byte). */
    static boolean isSvga(byte[] data) {
        return data.length > 2 && ((data[0] == 'P' && data[1] == 'K') || (data[0] & 0xff) == 0x78);
    }
}
