package com.selvilor.sqleditor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.x.selvilor.sqleditor.R;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The left-icon feature must be requested before setContentView, and the
		// setFeatureDrawable call further down relies on it having been requested.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.main);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		// The integer is taken as dp and multiplied by density to get pixels; for example, 300 at
		// density 2.0 gives a 600-pixel-wide window.
		float width = getResources().getInteger(org.x.selvilor.sqleditor.R.integer.about_width);
		getWindow().setLayout((int)(width * density), WindowManager.LayoutParams.WRAP_CONTENT);

		setTitle(ResourceUtil.getResourceString(this, org.x.selvilor.sqleditor.R.string.app_name));

		String txtApplicationVersion = "";
		// If the package lookup fails, the version text stays empty rather than showing the label
		// without a number.
		try {
			txtApplicationVersion = ResourceUtil.getResourceString(this, org.x.selvilor.sqleditor.R.string.version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		TextView textView = (TextView)findViewById(org.x.selvilor.sqleditor.R.id.version_text);
		// Each view is null-checked, so the layout may leave out any of these text views.
		if (textView != null) {
			textView.setText(txtApplicationVersion);
		}
		textView = (TextView)findViewById(org.x.selvilor.sqleditor.R.id.copyright_text);
		if (textView != null) {
			textView.setText(ResourceUtil.getResourceString(this, org.x.selvilor.sqleditor.R.string.copyright));
		}
		textView = (TextView)findViewById(org.x.selvilor.sqleditor.R.id.rights_reserved);
		if (textView != null) {
			textView.setText(ResourceUtil.getResourceString(this, org.x.selvilor.sqleditor.R.string.rights));
		}
		Button okButton = (Button)findViewById(org.x.selvilor.sqleditor.R.id.buttonOK);
		if (okButton != null) {
			okButton.setText(ResourceUtil.getResourceString(this, org.x.selvilor.sqleditor.R.string.ok));		
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), org.x.selvilor.sqleditor.R.drawable.database);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		getWindow().setFeatureDrawable(Window.FEATURE_LEFT_ICON, drawable);

		// This second lookup is not null-checked, so the layout must contain buttonOK for the
		// click listener to attach.
		Button okButton2 = (Button)findViewById(org.x.selvilor.sqleditor.R.id.buttonOK);		
		okButton2.setOnClickListener(new OkClickListener(this));
	}
}
