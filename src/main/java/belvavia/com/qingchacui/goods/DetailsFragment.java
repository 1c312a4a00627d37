/*
 * Shows the HTML intro passed in the fragment's arguments under "intro" in a WebView, with
 * JavaScript on and the page fitted to the view width in one column.
 */
package belvavia.com.qingchacui.goods;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import belvavia.com.qingchacui.R;
import belvavia.com.qingchacui.base.BaseFragment;

public class DetailsFragment extends BaseFragment {
	private WebView wv_intro;
	String intro;
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.details_fragment, null);
		wv_intro = (WebView) view.findViewById(R.id.wv_intro);
		wv_intro.getSettings().setJavaScriptEnabled(true);
		wv_intro.getSettings().setLoadWithOverviewMode(true);
		wv_intro.getSettings().setUseWideViewPort(true);
		wv_intro.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_intro.setWebChromeClient(new WebChromeClient());
		if (getArguments()!=null) {
			intro = getArguments().getString("intro").toString();
			// Each "/>" gets width = "100%" put before it, so <img src="a.png"/> becomes <img
			// src="a.png"width = "100%" /> and the image spans the view width.
			wv_intro.loadDataWithBaseURL(null, intro.replace("/>", "width = \"100%\" />"), "text/html", "UTF-8",null);
		}
		return view;
	}
	
}
