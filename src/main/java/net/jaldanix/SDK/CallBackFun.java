/*
 * Three notification hooks. The two list hooks pass no arguments, and only the focus hook hands
 * over the chosen device.
 */
package net.jaldanix.SDK;

/**
 * What the SDK tells the live view: the device and IO lists are parsed, and a slot took focus.
 */
public interface CallBackFun {
	void OnGetDeviceList();

	void OnGetIOList();

	void OnFocusPlayView(DeviceDetailInfo pDevice);
}
