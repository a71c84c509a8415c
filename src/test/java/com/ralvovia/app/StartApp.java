package com.ralvovia.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the host does it: resolves the launcher activity from the manifest, starts it
 * under Robolectric against the API stand-in, and prints the texts that the screen shows. Not a
 * test (surefire's default pattern leaves it out): run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Entorno.stub();
        Activity a = Entorno.lanzar();
        System.out.println(a.getLocalClassName() + " (API: " + Api.INSTANCE.getAPI_BASE() + ")");
        imprimir(a.getWindow().getDecorView());
    }

    private static void imprimir(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            System.out.println(t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
        }
    }
}
