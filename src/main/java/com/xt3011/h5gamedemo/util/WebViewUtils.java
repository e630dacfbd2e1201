/*
 * Runs a script in a WebView's current page that copies the page's text selection to the system
 * clipboard, and does nothing for items that are not a WebView.
 */
package com.xt3011.h5gamedemo.util;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewUtils {

	public static <T> void setSetting(Activity context, T item){
		if(item instanceof WebView){
			setCopy((WebView) item);
		}
	}
	
	private static void setCopy(WebView webView){
		// The selection's text goes into a hidden input that is focused, selected and copied, then
		// the original range is restored; getRangeAt(0) needs an existing selection.
		String jsStringCopy = "javascript:(function() { var selection = window.getSelection(); var range = selection.getRangeAt(0); var newNode = document.createElement('input'); newNode.style.display = 'none'; newNode.value = selection.toString(); document.body.appendChild(newNode); newNode.focus(); newNode.select(); document.execCommand('copy'); selection.removeAllRanges(); selection.addRange(range); })()";
		webView.loadUrl(jsStringCopy);
	}
}
