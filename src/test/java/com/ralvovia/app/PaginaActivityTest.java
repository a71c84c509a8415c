package com.ralvovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PaginaActivityTest {

    private static PaginaActivity abrir(Intent ir) {
        return Robolectric.buildActivity(PaginaActivity.class, ir).setup().get();
    }

    private static WebView web(Activity a) {
        WebView w = a.findViewById(R.id.webview);
        assertTrue(w.getSettings().getJavaScriptEnabled());
        assertTrue(w.getSettings().getDomStorageEnabled());
        return w;
    }

    @Test
    public void loadsTheUrlWithItsTitleAndBackWalksTheHistoryBeforeClosing() {
        PaginaActivity a = abrir(new Intent(RuntimeEnvironment.getApplication(), PaginaActivity.class)
                .putExtra("url", "https://congregacion.example/descargas.php").putExtra("titulo", "Descargas"));
        ShadowWebView w = shadowOf(web(a));

        assertEquals("https://congregacion.example/descargas.php", w.getLastLoadedUrl());
        assertEquals("Descargas", a.getSupportActionBar().getTitle());
        w.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
        w.setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void missingExtrasFallBackToTheHomePageAndTheDefaultTitle() {
        PaginaActivity a = abrir(new Intent(RuntimeEnvironment.getApplication(), PaginaActivity.class));

        assertEquals("https://congregacion.example", shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("Mi Congregación", a.getSupportActionBar().getTitle());
    }

    @Test
    public void chatLoadsTheChatPageAndBackWalksTheHistoryFirst() {
        ChatActivity a = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowWebView w = shadowOf(web(a));

        assertEquals("https://congregacion.example/chat.php", w.getLastLoadedUrl());
        w.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, w.getGoBackInvocations());
        assertFalse(a.isFinishing());
    }
}
