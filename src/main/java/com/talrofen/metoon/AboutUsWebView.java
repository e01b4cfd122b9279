/*
 * Displays one bundled HTML page chosen by the "page" intent extra, loading it from the app's
 * assets into a WebView with zoom controls. The same extra drives the rest of the screen. It
 * decides whether the social-media row is visible and which header title is shown. It also picks
 * which of two sets of external profile links the four social buttons open in a browser. pagename
 * is read once in onCreate, and every click listener reads that same field.
 */
package com.talrofen.metoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

public class AboutUsWebView extends Activity {

String pagename;
WebView webviewaboutus;
Button facebbut,twitterbbut,instagrambbut,youtubbut,btnUp;
Context context;
TextView txtFehresTitle;
TableRow customerprojects,sharmedia;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutushtml);
		context=this;

		facebbut=(Button) findViewById(R.id.facebbut);
		twitterbbut=(Button) findViewById(R.id.twitterbbut);
		instagrambbut=(Button) findViewById(R.id.instagrambbut);
		youtubbut=(Button) findViewById(R.id.youtubbut);

		btnUp=(Button) findViewById(R.id.btnUp);
		sharmedia=(TableRow) findViewById(R.id.sharmedia);
		txtFehresTitle=(TextView) findViewById(R.id.txtFehresTitle);


		// The extra must be present; a null pagename makes the equals checks below throw.
		pagename=getIntent().getStringExtra("page");
		webviewaboutus=(WebView) findViewById(R.id.webviewaboutus);
		webviewaboutus.getSettings().setBuiltInZoomControls(true);
		webviewaboutus.loadUrl("file:///android_asset/"+pagename+".html");



		// Only page3 and page4 show the social row; page5 and any other name take the same hiding
		// path.
		if(pagename.equals("page3")||pagename.equals("page4")){
			sharmedia.setVisibility(View.VISIBLE);

		}else if(pagename.equals("page5")) {
			sharmedia.setVisibility(View.GONE);
		}else{
			sharmedia.setVisibility(View.GONE);

		}
		// An unrecognised page name leaves the layout's own title text in place.
		if(pagename.equals("page1")){
			txtFehresTitle.setText("عــن المشروع");
		}else if(pagename.equals("page2")){
			txtFehresTitle.setText("هيئة النموذج");
		}else if(pagename.equals("page3")){
			txtFehresTitle.setText("دار المثال");
		}else if(pagename.equals("page4")){
			txtFehresTitle.setText("رابطة العينة");
		}else if(pagename.equals("page5")){
			txtFehresTitle.setText("منظمة التجربة");
		}


		// All four social buttons share one rule: page3 opens the center's profile, and any other
		// page opens the society's. Since only page3 and page4 show the row, in practice the other
		// case is page4.
		facebbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent;
				if(pagename.equals("page3")){
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecenter"));

				}else{
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplesociety"));

				}
				startActivity(browserIntent);
			}
		});
		twitterbbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent;
				if(pagename.equals("page3")){
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplecenter"));

				}else{
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplesociety"));

				}

				startActivity(browserIntent);
			}
		});
		instagrambbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent;
				if(pagename.equals("page3")){
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecenter/"));

				}else{
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplesociety/"));

				}

				startActivity(browserIntent);
			}
		});
		// The YouTube target is a search results page for the name rather than a channel page.
		youtubbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent;
				if(pagename.equals("page3")){
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?q=examplecenter&sm=3&app=desktop"));

				}else{
					browserIntent =
							new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?q=examplesociety&sm=3&app=desktop"));

				}








				startActivity(browserIntent);
			}
		});




		// Closes this page and returns to the about screen that started it.
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
