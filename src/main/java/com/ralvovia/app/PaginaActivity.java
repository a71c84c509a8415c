/*
 * Generic WebView screen that loads the page named by the "url" extra and puts the "titulo" extra
 * in the action bar. When either extra is missing it falls back to the site home or a default
 * title. Back steps through page history before closing the screen.
 */
package com.ralvovia.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public final class PaginaActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagina);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        if (url == null) url = "https://congregacion.example";
        String titulo = getIntent().getStringExtra("titulo");
        if (titulo == null) titulo = "Mi Congregaci\u00f3n";

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null under a theme with no action bar, so the title is set
        // only when one exists.
        if (actionBar != null) {
            actionBar.setTitle(titulo);
        }

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
