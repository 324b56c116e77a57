/* Stand-in for the com.sosocam SDK's record of a camera found on the Wi-Fi (see IPCamMgr). */
package com.sosocam.rcipcam;

public class DISCOVERED_CAMERA_INFO {
    public String current_ip;
    public String fw_version;
}
