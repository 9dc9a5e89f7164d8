/*
 * Shows an HTML asset, named by the file intent extra, in a WebView. The activity finishes at once
 * if the extra is missing or the text can't be produced. For the about file it first replaces
 * placeholder tokens with version, root and localized text, and it uses the static readAssetText
 * helper both for the page and for a second embedded asset. Clicking the title bar is handled by a
 * CloseClickListener.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        // Determine which html file to load
        String file = getIntent().getStringExtra("file");
        if (file == null) {
            finish();
            return;
        }

        // Get the webview object
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new FloatingWebViewClient(this));
        // readAssetText returns null after any IOException, which leads to the finish below.
        String html = readAssetText(this, file);

        // Placeholder substitution applies only to the about page; other files are shown exactly
        // as read.
        if (html != null && file.equals("about"))
            html = injectPlaceholders(html);

        // html is null here if the asset could not be read or if injectPlaceholders hit
        // NameNotFoundException.
        if (html == null) {
            finish();
            return;
        }

        // Set up the webview content
        webView.loadData(html, "text/html", "utf-8");

        // Set up the close click listener
        findViewById(R.id.zip_bar_top_text).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Each token is replaced only at its first occurrence. For example, versionName 1.2 with
     * versionCode 12 gives 1.2(r12) followed by a newline, with an update-time line added when
     * base_definition is non-empty. It returns null when package info can't be found.
     */
    private String injectPlaceholders(String html) {
        try {
            // Get package info with version name
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            // Get text for version area
            String versionTitle = "\n" + getString(R.string.init_version_label) + " " + getString(R.string.version_title);
            String version = info.versionName + "(r" + info.versionCode + ")\n";
            String updateTime = getString(R.string.base_definition);
            if (!TextUtils.isEmpty(updateTime))
                version += "<br>" + getString(R.string.version_update_time) + updateTime;

            // Update the version parts
            html = html.replaceFirst("%version_title%", versionTitle);
            html = html.replaceFirst("%version%", version);

            // Get text for root area
            html = html.replaceFirst("%root_title%", getString(R.string.root_label));
            // The root section's body is read from another asset, whose file name comes from a
            // string resource.
            html = html.replaceFirst("%root_content%", readAssetText(this, getString(R.string.root_required_assets)));

            // Other locale tags
            html = html.replaceFirst("%update%", getString(R.string.about_update));
            html = html.replaceFirst("%feedback%", getString(R.string.about_feedback));

            return html;
        }
        catch( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Opens the asset by name and reads it all through readStream. It prints the stack trace and
     * returns null for any IOException from opening or reading.
     */
    public static String readAssetText(Context context, String file) {
        try {
            // Open a stream to the file
            AssetManager assets = context.getAssets();
            InputStream stream = assets.open(file);

            // Get output html
            return readStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads line by line with the platform default charset and adds a newline after every line. A
     * non-empty result therefore always ends with a newline, and CRLF line endings become LF.
     */
    public static String readStream(InputStream stream) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        StringBuffer data = new StringBuffer();
        String line;
        while( ( line = r.readLine() ) != null )
        {
            data.append(line);
            data.append("\n");
        }
        stream.close();

        return data.toString();
    }
}
