/*
 * Shows the HTML passed in the "message" intent extra in a full-screen WebView. With a null
 * encoding, loadData reads the string as plain, non-base64 text in the charset given by the MIME
 * type.
 */
package com.talrofen.metoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class MessageClass extends Activity {
    String  myHtmlString;
    private WebView messagedata ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedata);
        Intent in=getIntent();
        myHtmlString=in.getStringExtra("message");
        messagedata = (WebView) findViewById(R.id.messagedata);
        messagedata.loadData(myHtmlString, "text/html; charset=UTF-8", null);
    }

}
