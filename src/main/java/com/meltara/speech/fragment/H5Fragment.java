/*
 * Shows the over page's ad URL in a WebView and talks to the rest of the interactive video through
 * the default EventBus. It posts interact_page_finish when a page finishes loading. While its view
 * exists, it listens for interact_page_close to reveal the close button, which finishes the host
 * activity. It registers in onCreateView and unregisters in onDestroyView, so events reach it only
 * between the two.
 */
package com.meltara.speech.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.meltara.speech.e.WebViewConfigurator;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.EventBusEntity;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The interactive video's web page (page type 3): tells the video when the page has loaded, and
 * offers to close once the video is over.
 */
public class H5Fragment extends Fragment {
    public WebView webView;
    private View closeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlx_voice_fragment_interact_h5, container, false);
        OverPageResult overPage = getArguments().getParcelable("EXTRA_OVER_PAGE");
        webView = view.findViewById(R.id.xlx_voice_web_view);
        WebViewConfigurator.configure(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView page, String url) {
                // onPageFinished can run more than once, for redirects and for each later page, so
                // this event may be posted several times.
                EventBus.getDefault().post(new EventBusEntity("interact_page_finish"));
            }
        });
        webView.loadUrl(overPage.getAdUrl());
        closeView = view.findViewById(R.id.xlx_voice_tv_close);
        closeView.setOnClickListener(v -> requireActivity().finish());
        // Registered only after closeView is found, so onEvent never sees it null.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe
    public void onEvent(EventBusEntity event) {
        // Any other message on the bus is ignored.
        if ("interact_page_close".equals(event.msg)) closeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
