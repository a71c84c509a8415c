package com.ralvovia.app;

import static com.ralvovia.app.Entorno.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetalleActivityTest {

    @BeforeClass
    public static void stub() throws Exception {
        Entorno.stub();
    }

    /** The texts that the detail screen shows once its request is answered. */
    private static List<String> textos(int tipo, String id, List<View> vistas) throws InterruptedException {
        Intent ir = new Intent(RuntimeEnvironment.getApplication(), DetalleActivity.class)
                .putExtra("tipo", tipo).putExtra("id", id);
        DetalleActivity a = Robolectric.buildActivity(DetalleActivity.class, ir).setup().get();
        esperar(() -> { vistas.clear(); juntar(a.findViewById(android.R.id.content), vistas); return !(vistas.get(2) instanceof ProgressBar); });
        List<String> textos = new ArrayList<>();
        for (View v : vistas) if (v instanceof TextView) textos.add(((TextView) v).getText().toString());
        return textos;
    }

    private static void juntar(View v, List<View> vistas) {
        vistas.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), vistas);
    }

    @Test
    public void anEventShowsImageTitleDateHourPlaceAndDescription() throws Exception {
        List<View> vistas = new ArrayList<>();
        List<String> textos = textos(MainActivity.TIPO_EVENTO, "1", vistas);

        assertEquals(List.of("Cena de Navidad", "2026-12-24 · 20:00 · Salón principal",
                "Cena para toda la congregación. Trae un plato."), textos);
        assertTrue(vistas.stream().anyMatch(v -> v instanceof ImageView));
    }

    @Test
    public void newsMetaAddsTheAuthorOnlyWhenThereIsOne() throws Exception {
        List<View> vistas = new ArrayList<>();
        assertEquals(List.of("Inauguramos el nuevo salón", "2026-12-01 · Pastor Daniel Ruiz",
                "Este domingo inauguramos el nuevo salón con un culto de acción de gracias."),
                textos(MainActivity.TIPO_NOTICIA, "1", vistas));
        assertEquals("2026-12-05", textos(MainActivity.TIPO_NOTICIA, "2", vistas).get(1));
        assertTrue(vistas.stream().noneMatch(v -> v instanceof ImageView));
    }

    @Test
    public void anUnknownIdShowsSinDatos() throws Exception {
        assertEquals(List.of(RuntimeEnvironment.getApplication().getString(R.string.sin_datos)),
                textos(MainActivity.TIPO_EVENTO, "99", new ArrayList<>()));
    }
}
