package com.cytelor.abm.util;

/**
 * 网页视频全屏: 页面加载完后注入的脚本, 页面里的视频开始播放时进入全屏
 */
public class BrowserJsInject {

	/**
	 * @param url 当前页面地址
	 * @return 交给 WebView.loadUrl 的 javascript: 脚本
	 */
	public static String fullScreenByJs(String url) {
		return "javascript:(function(){var v=document.getElementsByTagName('video');"
				+ "for(var i=0;i<v.length;i++){v[i].addEventListener('play',function(){"
				+ "if(this.webkitEnterFullscreen){this.webkitEnterFullscreen();}});}})()";
	}
}
