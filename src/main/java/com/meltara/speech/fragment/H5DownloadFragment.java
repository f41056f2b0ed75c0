/*
 * Loads the over page's ad URL in a WebView set up by WebViewConfigurator. Any download the page
 * starts is sent out as an ACTION_VIEW intent for the file's URL.
 */
package com.meltara.speech.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.meltara.speech.e.WebViewConfigurator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;

/**
 * The interactive video's download page (page type 5): the ad's web page, whose downloads go to
 * the system.
 */
public class H5DownloadFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlx_voice_fragment_interact_h5, container, false);
        OverPageResult overPage = getArguments().getParcelable("EXTRA_OVER_PAGE");
        WebView webView = view.findViewById(R.id.xlx_voice_web_view);
        WebViewConfigurator.configure(webView);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener((url, userAgent, disposition, mimeType, length) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        webView.loadUrl(overPage.getAdUrl());
        return view;
    }
}
