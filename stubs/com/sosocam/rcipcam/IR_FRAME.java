/* Stand-in for the com.sosocam SDK's infrared frame; the stand-in camera sends none. */
package com.sosocam.rcipcam;

public class IR_FRAME {
}
