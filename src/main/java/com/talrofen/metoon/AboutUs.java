/*
 * Shows an about screen whose buttons each open AboutUsWebView with a different "page" extra, from
 * page1 to page5. That screen uses the extra to pick a bundled HTML asset, a header title and
 * whether social links appear. The up button only finishes this activity, and the context field
 * holds the activity so the anonymous click listeners can build intents against it.
 */
package com.talrofen.metoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutUs extends Activity {
	Button aboutuslink,up_btn,alrasikhonbut,alanwaarBut,awqafbut,ma3rafalogo;
	TextView txtFehresTitle;
	Context context;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		// Captured because inside the anonymous listeners `this` is the listener, not the
		// activity.
		context=this;


		aboutuslink=(Button) findViewById(R.id.aboutuslink);
		alrasikhonbut=(Button) findViewById(R.id.alrasikhonbut);
		alanwaarBut=(Button) findViewById(R.id.alanwaarBut);
		awqafbut=(Button) findViewById(R.id.awqafbut);

		txtFehresTitle=(TextView) findViewById(R.id.txtFehresTitle);
		txtFehresTitle.setText("عــن الــدار");
		ma3rafalogo=(Button) findViewById(R.id.ma3rafalogo);

		up_btn=(Button) findViewById(R.id.btnUp);


		// The button-to-page mapping does not follow declaration order: aboutuslink opens page1,
		// awqafbut page2, alanwaarBut page3, alrasikhonbut page4 and ma3rafalogo page5.
		// AboutUsWebView shows its social-media row only for page3 and page4.
		aboutuslink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent= new Intent(context,AboutUsWebView.class);
				intent.putExtra("page","page1");
				startActivity(intent);



			}
		});
		alrasikhonbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent= new Intent(context,AboutUsWebView.class);
				intent.putExtra("page","page4");
				startActivity(intent);



			}
		});
		alanwaarBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent= new Intent(context,AboutUsWebView.class);
				intent.putExtra("page","page3");
				startActivity(intent);



			}
		});
		awqafbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent= new Intent(context,AboutUsWebView.class);
				intent.putExtra("page","page2");
				startActivity(intent);



			}
		});
		ma3rafalogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent= new Intent(context,AboutUsWebView.class);
				intent.putExtra("page","page5");
				startActivity(intent);



			}
		});


		// Returns to whichever screen launched this one.
		up_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
