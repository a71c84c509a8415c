/*
 * Hosts the bottom navigation and swaps a ListaFragment for noticias, eventos or sermones into the
 * content container, opening MasActivity for the extra tab. It also starts DetalleActivity for a
 * chosen item and, on logout, clears the Session and restarts itself in a fresh task. The TIPO
 * constants are the kind codes passed to ListaFragment and to the detail screen.
 */
package com.ralvovia.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainActivity extends AppCompatActivity {

    /**
     * Kind codes shared with ListaFragment.nueva and the "tipo" extra; InicioFragment also uses
     * TIPO_NOTICIA.
     */
    public static final int TIPO_NOTICIA = 0;
    public static final int TIPO_EVENTO = 1;
    public static final int TIPO_SERMON = 2;

    private BottomNavigationView bottomNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNav = findViewById(R.id.bottom_nav);
        bottomNav.setOnItemSelectedListener(item -> {
            final int itemId = item.getItemId();
            // Inicio and Noticias both show the same noticias list.
            if (itemId == R.id.nav_inicio || itemId == R.id.nav_noticias) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contenedor, ListaFragment.Companion.nueva(TIPO_NOTICIA))
                        .commit();
            } else if (itemId == R.id.nav_eventos) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contenedor, ListaFragment.Companion.nueva(TIPO_EVENTO))
                        .commit();
            } else if (itemId == R.id.nav_sermones) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.contenedor, ListaFragment.Companion.nueva(TIPO_SERMON))
                        .commit();
            } else if (itemId == R.id.nav_mas) {
                startActivity(new Intent(this, MasActivity.class));
            } else {
                // Returning false leaves an unrecognised item unselected; returning true marks the
                // tapped item as selected.
                return false;
            }
            return true;
        });

        // "Inicio" tab: noticias list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contenedor, ListaFragment.Companion.nueva(TIPO_NOTICIA))
                .commit();
    }

    /**
     * Sends the kind code and item id as the "tipo" and "id" extras that the detail screen
     * receives.
     */
    public final void irDetalle(int tipo, String id) {
        Intent ir = new Intent(this, DetalleActivity.class);
        ir.putExtra("tipo", tipo);
        ir.putExtra("id", id);
        startActivity(ir);
    }

    public final void cerrarSesion() {
        Session.INSTANCE.cerrar(this);
        Intent ir = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK discards every activity in the task, so back cannot
        // return to screens from the closed session.
        ir.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(ir);
        finish();
    }

    @Override
    public void onBackPressed() {
        // At the root of this app: exit completely.
        finishAffinity();
    }
}
