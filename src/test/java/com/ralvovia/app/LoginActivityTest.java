package com.ralvovia.app;

import static com.ralvovia.app.Entorno.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void stub() throws Exception {
        Entorno.stub();
    }

    @After
    public void restaurar() throws Exception {
        Entorno.restaurar();
    }

    private static LoginActivity entrar(String email, String clave) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.input_email)).setText(email);
        ((EditText) a.findViewById(R.id.input_password)).setText(clave);
        a.findViewById(R.id.btn_entrar).performClick();
        return a;
    }

    private static String error(Activity a) {
        TextView t = a.findViewById(R.id.txt_error);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void signInFromTheLauncherStoresTheSessionAndOpensMain() throws Exception {
        Activity a = Entorno.lanzar();
        ((EditText) a.findViewById(R.id.input_email)).setText("ana@correo.example");
        ((EditText) a.findViewById(R.id.input_password)).setText("gracia2026");
        a.findViewById(R.id.btn_entrar).performClick();

        esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ir = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ir.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, ir.getFlags());
        assertTrue(a.isFinishing());
        assertTrue(Session.INSTANCE.logueado(a));
        assertEquals("Ana Torres", Session.INSTANCE.nombre(a));
        assertEquals("ana@correo.example", Session.INSTANCE.email(a));
    }

    @Test
    public void guestOpensMainWithNoSession() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btn_invitado).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Session.INSTANCE.logueado(a));
    }

    @Test
    public void anEmptyFieldShowsLoginErrorWithoutARequest() {
        LoginActivity a = entrar("ana@correo.example", "");

        assertFalse(a.getEnviando());
        assertEquals(a.getString(R.string.login_error), error(a));
    }

    @Test
    public void aWrongPasswordShowsTheServerError() throws Exception {
        LoginActivity a = entrar("ana@correo.example", "otra");

        esperar(() -> error(a) != null);
        assertEquals("Correo o contraseña incorrectos", error(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(Session.INSTANCE.logueado(a));
    }

    @Test
    public void noAnswerShowsLoginErrorAndAReplyThatIsNotJsonShowsSinConexion() throws Exception {
        Entorno.desviar(null);
        LoginActivity sinRespuesta = entrar("ana@correo.example", "gracia2026");
        esperar(() -> error(sinRespuesta) != null);
        assertEquals(sinRespuesta.getString(R.string.login_error), error(sinRespuesta));
        Entorno.restaurar();

        Entorno.desviar("HTTP/1.0 200 OK\r\n\r\n<html>Error interno</html>");
        LoginActivity noJson = entrar("ana@correo.example", "gracia2026");
        esperar(() -> error(noJson) != null);
        assertEquals(noJson.getString(R.string.sin_conexion), error(noJson));
    }
}
