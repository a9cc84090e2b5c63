/*
 * Stand-in for Baidu's CdnnFkd (com.baidu), a native face-landmark detector (a JNI library with a
 * model file) that no registry serves. Only the members this project calls. It loads no model and
 * finds no face: init reports success (1), detection reports "none" ({0}).
 */
package com.baidu;

public class CdnnFkd {

	public CdnnFkd() {
	}

	/** 1 = the model is ready */
	public int cdnnFkdModelInit(String modelPath, String cascadePath) {
		return 1;
	}

	/** r[0] &lt; 0 error, 0 no face, else x,y pairs follow; here always no face */
	public int[] cdnnFkd(String jpegPath) {
		return new int[] { 0 };
	}

	public void cdnnFkdModelRelease() {
	}
}
