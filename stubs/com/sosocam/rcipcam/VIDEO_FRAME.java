/* Stand-in for the com.sosocam SDK's encoded video frame; the stand-in camera sends none. */
package com.sosocam.rcipcam;

public class VIDEO_FRAME {
}
