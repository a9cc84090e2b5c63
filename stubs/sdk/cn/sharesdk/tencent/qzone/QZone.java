/*
 * Stand-in for ShareSDK's QZone platform (QQ空间), part of the closed sharing SDK. Only its NAME, the
 * value the share screens compare getName() with ("QZone").
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";

	private QZone() {
	}
}
