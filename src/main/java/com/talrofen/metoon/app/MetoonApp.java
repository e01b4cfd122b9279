/*
 * Sets up crash reporting when the process starts. The annotation has reports sent as JSON by HTTP
 * PUT with basic auth, and a toast using the error_report string is shown.
 */
package com.talrofen.metoon.app;

import android.app.Application;

import com.talrofen.metoon.R;
import com.talrofen.metoon.config.Config;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
          formKey = "",
          formUri = "https://reports.example/acra-reports/_design/acra-storage/_update/report",
          reportType = HttpSender.Type.JSON,
          httpMethod = HttpSender.Method.PUT,
          formUriBasicAuthLogin = "ACRA_LOGIN",
          formUriBasicAuthPassword = "ACRA_PASSWORD",
          mode = ReportingInteractionMode.TOAST,
          resToastText = R.string.error_report)
public class MetoonApp extends Application {
     @Override
     public final void onCreate() {
          super.onCreate();
          // Crash reporting is only enabled outside debug builds
          if (!Config.DEBUG) {
  		ACRA.init(this);
  		// the setting metoon.reports points the reports at another host
  		ACRA.getConfig().setFormUri(System.getProperty("metoon.reports", ACRA.getConfig().formUri()));
  	}
     }
}
