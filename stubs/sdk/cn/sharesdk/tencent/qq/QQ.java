/*
 * Stand-in for ShareSDK's QQ platform (QQ), part of the closed sharing SDK. Only its NAME, the
 * value the share screens compare getName() with ("QQ").
 */
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";

	private QQ() {
	}
}
