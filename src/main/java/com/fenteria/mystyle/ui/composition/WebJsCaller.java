/*
 * Calls the javacalljs function in the detail screen's web view, with an argument chosen by
 * status, unless the activity is finishing or has no web view.
 */
package com.fenteria.mystyle.ui.composition;

import com.fenteria.mystyle.config.AppConfig;

class WebJsCaller implements Runnable{
    final CompositionActivity activity;
    final String status;
    final String data;
    WebJsCaller(CompositionActivity compositionActivity, String status, String data) {
        activity = compositionActivity;
        this.status = status;
        this.data = data;
    }

    @Override
    public void run() {
        if(!activity.isFinishing() && activity.webView!=null){
            // Status "1" sends the media base URL and data joined by "@@"; any other status sends
            // an empty string.
            if(status.equals("1")){
                activity.webView.loadUrl("javascript:javacalljs('" + escapeJsString(AppConfig.mystyleMediaUrl + "@@" + data) + "')");
            }else{
                activity.webView.loadUrl("javascript:javacalljs('')");
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '%'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
