package com.ralvovia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasActivityTest {

    private static MasActivity abrir() {
        return Robolectric.buildActivity(MasActivity.class).setup().get();
    }

    private static Intent tocar(Activity a, int boton) {
        a.findViewById(boton).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertRestartedSignedOut(Activity a, Intent ir) {
        assertEquals(MainActivity.class.getName(), ir.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, ir.getFlags());
        assertTrue(a.isFinishing());
        assertFalse(Session.INSTANCE.logueado(a));
    }

    @Test
    public void signedInShowsNameAndEmailAndTheButtonsOpenTheirPages() {
        Session.INSTANCE.guardar(RuntimeEnvironment.getApplication(), 7, "Ana Torres", "ana@correo.example", "t");
        MasActivity a = abrir();

        assertEquals("Ana Torres\nana@correo.example", ((TextView) a.findViewById(R.id.txt_nombre)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_salir).getVisibility());
        assertEquals(ChatActivity.class.getName(), tocar(a, R.id.btn_chat).getComponent().getClassName());
        Intent descargas = tocar(a, R.id.btn_descargas);
        assertEquals(PaginaActivity.class.getName(), descargas.getComponent().getClassName());
        assertEquals("https://congregacion.example/descargas.php", descargas.getStringExtra("url"));
        assertEquals("Descargas", descargas.getStringExtra("titulo"));
    }

    @Test
    public void aGuestSeesTheGuestLabelAndNoSignOut() {
        MasActivity a = abrir();

        assertEquals(a.getString(R.string.btn_invitado), ((TextView) a.findViewById(R.id.txt_nombre)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btn_salir).getVisibility());
    }

    @Test
    public void signOutClearsTheSessionAndRestartsMainInANewTask() {
        Session.INSTANCE.guardar(RuntimeEnvironment.getApplication(), 7, "Ana Torres", "ana@correo.example", "t");
        MasActivity mas = abrir();
        assertRestartedSignedOut(mas, tocar(mas, R.id.btn_salir));

        Session.INSTANCE.guardar(RuntimeEnvironment.getApplication(), 7, "Ana Torres", "ana@correo.example", "t");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.cerrarSesion();
        assertRestartedSignedOut(main, shadowOf(main).getNextStartedActivity());
    }
}
