package com.ralvovia.app;

import static com.ralvovia.app.Entorno.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void stub() throws Exception {
        Entorno.stub();
    }

    @After
    public void restaurar() throws Exception {
        Entorno.restaurar();
    }

    /** The row views at each position of the list that the container shows, once it has loaded. */
    private static RecyclerView lista(MainActivity a) throws InterruptedException {
        esperar(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.contenedor);
            return f instanceof ListaFragment && f.getView() != null
                    && f.getView().findViewById(R.id.pb).getVisibility() == View.GONE;
        });
        RecyclerView lista = a.findViewById(R.id.lista);
        if (lista.getAdapter() != null) esperar(() -> lista.getChildCount() == lista.getAdapter().getItemCount());
        return lista;
    }

    private static String texto(RecyclerView lista, int fila, int id) {
        return ((TextView) lista.getChildAt(fila).findViewById(id)).getText().toString();
    }

    private static MainActivity abrirEn(int pestana) throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        lista(a);
        ((BottomNavigationView) a.findViewById(R.id.bottom_nav)).setSelectedItemId(pestana);
        return a;
    }

    @Test
    public void startShowsTheNewsListCachesItAndATapOpensTheDetail() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = lista(a);

        assertEquals(2, lista.getChildCount());
        assertEquals("Inauguramos el nuevo salón", texto(lista, 0, R.id.row_titulo));
        assertEquals("2026-12-01 · Pastor Daniel Ruiz", texto(lista, 0, R.id.row_sub1));
        assertEquals("El salón de la congregación abre sus puertas.", texto(lista, 0, R.id.row_sub2));
        assertEquals("2026-12-05", texto(lista, 1, R.id.row_sub1));
        ImageView img = lista.getChildAt(0).findViewById(R.id.row_imagen);
        esperar(() -> img.getDrawable() != null);
        assertTrue(Cache.INSTANCE.leerJSON(a, "lista_noticias").contains("Inauguramos el nuevo salón"));

        lista.getChildAt(1).performClick();
        Intent ir = shadowOf(a).getNextStartedActivity();
        assertEquals(DetalleActivity.class.getName(), ir.getComponent().getClassName());
        assertEquals(MainActivity.TIPO_NOTICIA, ir.getIntExtra("tipo", -1));
        assertEquals("2", ir.getStringExtra("id"));
    }

    @Test
    public void eventsTabShowsDateHourAndPlace() throws Exception {
        MainActivity a = abrirEn(R.id.nav_eventos);
        RecyclerView lista = lista(a);

        assertEquals("Cena de Navidad", texto(lista, 0, R.id.row_titulo));
        assertEquals("2026-12-24 · 20:00", texto(lista, 0, R.id.row_sub1));
        assertEquals("Salón principal", texto(lista, 0, R.id.row_sub2));
    }

    @Test
    public void sermonsTabOpensTheVideoOrElseTheDetail() throws Exception {
        MainActivity a = abrirEn(R.id.nav_sermones);
        RecyclerView lista = lista(a);

        assertEquals("2026-12-07", texto(lista, 0, R.id.row_sub1));
        assertEquals("Romanos 5:1-5", texto(lista, 0, R.id.row_sub2));
        assertNull(((ImageView) lista.getChildAt(0).findViewById(R.id.row_imagen)).getDrawable());

        lista.getChildAt(0).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(PaginaActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://congregacion.example/videos/esperanza", video.getStringExtra("url"));
        assertEquals("La esperanza que no defrauda", video.getStringExtra("titulo"));

        lista.getChildAt(1).performClick();
        assertEquals(DetalleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoAnswerOrAnErrorReplyTheCachedListShowsAndWithNoCacheTheEmptyText() throws Exception {
        Entorno.desviar(null);
        MainActivity sinCache = Robolectric.buildActivity(MainActivity.class).setup().get();
        lista(sinCache);
        assertEquals(View.VISIBLE, sinCache.findViewById(R.id.txt_vacio).getVisibility());

        Cache.INSTANCE.guardarJSON(sinCache, "lista_noticias",
                "{\"ok\":true,\"data\":[{\"id\":5,\"titulo\":\"Guardada\",\"fecha\":\"2026-01-01\"}]}");
        RecyclerView lista = lista(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Guardada", texto(lista, 0, R.id.row_titulo));

        Entorno.restaurar();
        Entorno.desviar("HTTP/1.0 503 Service Unavailable\r\n\r\n{\"ok\":false,\"error\":\"Mantenimiento\"}");
        lista = lista(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Guardada", texto(lista, 0, R.id.row_titulo));
    }

    @Test
    public void masTabOpensMasAndBackLeavesTheApp() throws Exception {
        MainActivity a = abrirEn(R.id.nav_mas);
        assertEquals(MasActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
