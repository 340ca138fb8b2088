/*
 * Exposes methods that page JavaScript can call once this object is registered on a WebView, along
 * with a helper that builds script text. message() hands its value to CoreManager and then closes
 * the activity that hosts CommonWebView's view. The companion builds a script that fetches a
 * matching URL with XMLHttpRequest, reads the response as a data URL and passes it to a page
 * object named android.
 */
package com.valdaria.wmsdk.core.util.webview

import android.app.Activity
import android.webkit.JavascriptInterface

import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc

class CommonJavascriptInterface : BaseJavascriptInterface {

    @JavascriptInterface
    fun launchUrl(url: String) {

        // Only logs; no navigation happens here.
        LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842674142))

        LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842673798) + url)

    }

    @JavascriptInterface
    fun message(value: String) {

        LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670788291) + value)

        // The callback runs before the activity is closed, so it still gets the value if the close
        // is skipped.
        CoreManager.instance.webviewCallback(value)

        val view = CommonWebView.getWebView() ?: return
        // The view's context must be an Activity, or the cast on the next line throws.
        val context = view.context ?: return
        (context as Activity).finish()

    }

    companion object {
        /**
         * 주어진 Blob URL 로부터 Base64 형식의 데이터를 얻기 위한 자바스크립트 메소드
         *
         * @param blobUrl{String} : Blob URL
         */
        fun getBase64StringFromBlobUrl(blobUrl: String) : String {
            // Input without the marker substring falls through to the console-only script at the
            // end.
            if(blobUrl.contains(dc.`ȍɎˏ̏`(-1670827523))){
                LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588458956) + blobUrl)
                // 자바스크립트 문자열 리터럴 안에 들어가므로 역슬래시와 작은따옴표를 이스케이프
                val escapedUrl = blobUrl.replace("\\", "\\\\").replace("'", "\\'")
                // here xhr means XmlHttpRequest
                return dc.`Ɍ_ǌȓ`(-300146640) + escapedUrl +
                        "', true);" +
                        "xhr.setRequestHeader('Content-type','*/*');" +
                        "xhr.responseType = 'blob';" +
                        "xhr.onload = function(e) {" +
                        "    if (this.status == 200) {" +
                        "        var blobFile = this.response;" +
                        "        var reader = new FileReader();" +
                        "        reader.readAsDataURL(blobFile);" +
                        "        reader.onloadend = function() {" +
                        "            base64data = reader.result;" +
                        "            android.getBase64FromBlobData(base64data);" +
                        "        }" +
                        "    }" +
                        "};" +
                        "xhr.send();"
            }
            // Returns a javascript: URL that only writes a note to the page console.
            return "javascript: console.log('It is not a Blob URL');"
        }
    }

}
