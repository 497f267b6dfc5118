/*
 * Shows one content item as a web page, with the title from the intent's title extra and the page
 * fetched from the server by the contentId extra. onCreate sets up the toolbar and a zoomable
 * WebView and creates the Content service before calling loadContent, which needs both mTvTitle
 * and mService in place.
 */
package com.jx.xj.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jx.xj.R;
import com.jx.xj.activity.SwipeBackActivity;
import com.jx.xj.callback.DialogCallback;
import com.jx.xj.data.Content;

import okhttp3.Call;
import okhttp3.Response;

public class ContentViewerActivity extends SwipeBackActivity {

    private WebView webView;
    private Content mService;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_viewer);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //显示Home按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mTvTitle = (TextView)findViewById(R.id.toolbar_title);

        webView = (WebView)findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Zoom support together with overview mode lets a wide page open zoomed out to the screen
        // width, and the user can then zoom in.
        settings.setSupportZoom(true);
        //以概览模式加载页面
        settings.setLoadWithOverviewMode(true);

        mService = new Content();

        loadContent();
    }

    private void loadContent(){
        Intent intent = getIntent();
        String contentId = intent.getStringExtra("contentId");
        String title = intent.getStringExtra("title");
        // The title is shown at once, before the page request returns.
        mTvTitle.setText(title);
        mService.getContent(contentId, new DialogCallback<String>(this) {
            @Override
            public void onSuccess(String html, Call call, Response response) {
                // A null body leaves the WebView blank, with nothing else shown to the user.
                if(html != null){
                    // The server sends the page as Base64, which loadData takes as it is; plain
                    // text would be read as a URL, cut at # and unescaped at %.
                    webView.loadData(html, "text/html; charset=UTF-8", "base64");
                }
            }
        }, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()){
            //除了左边返回图标，没有别的图标
            case android.R.id.home:
                // Home finishes this activity, which returns to whichever screen started it.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
