// Stand-in for the AnyChat call-center demo's video settings (com.bairuitech.bussinesscenter.ConfigEntity).
// configMode 0 takes the server's video parameters, 1 the custom ones below.
package com.bairuitech.bussinesscenter;

public class ConfigEntity {
	public int configMode = 0;
	public int videoBitrate = 0;
	public int videoQuality = 3;
	public int videoFps = 15;
	public int videoPreset = 3;
	public int enableP2P = 1;
	public int videoOverlay = 1;
	public int enableAEC = 1;
	public int useHWCodec = 0;
	public int videorotatemode = 0;
	public int videoCapDriver = 0;
	public int fixcolordeviation = 0;
	public int videoShowDriver = 0;
	public int audioPlayDriver = 0;
	public int audioRecordDriver = 0;
	public int videoShowGPURender = 0;
	public int videoAutoRotation = 0;
}
