/*
 * Builds the "more" screen, showing the signed-in user's name and email or a guest label. It wires
 * buttons that open the chat, two pages in PaginaActivity, and logout. Login state is read from
 * Session each time the screen is created, so it shows whatever state Session holds at that
 * moment.
 */
package com.ralvovia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public final class MasActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mas);

        TextView txtNombre = findViewById(R.id.txt_nombre);
        TextView btnChat = findViewById(R.id.btn_chat);
        TextView btnDescargas = findViewById(R.id.btn_descargas);
        TextView btnSitio = findViewById(R.id.btn_sitio);
        TextView btnSalir = findViewById(R.id.btn_salir);

        if (Session.INSTANCE.logueado(this)) {
            // Name and email go on two lines of the same text view.
            txtNombre.setText(Session.INSTANCE.nombre(this) + "\n" + Session.INSTANCE.email(this));
            // The logout button is shown only to a signed-in user.
            btnSalir.setVisibility(View.VISIBLE);
        } else {
            txtNombre.setText(getString(R.string.btn_invitado));
            btnSalir.setVisibility(View.GONE);
        }

        btnChat.setOnClickListener(v -> startActivity(new Intent(this, ChatActivity.class)));

        btnDescargas.setOnClickListener(v -> {
            // PaginaActivity reads the "url" and "titulo" extras; the downloads page and the site
            // home differ only in these two values.
            Intent ir = new Intent(this, PaginaActivity.class);
            ir.putExtra("url", "https://congregacion.example/descargas.php");
            ir.putExtra("titulo", "Descargas");
            startActivity(ir);
        });

        btnSitio.setOnClickListener(v -> {
            Intent ir = new Intent(this, PaginaActivity.class);
            ir.putExtra("url", "https://congregacion.example");
            ir.putExtra("titulo", "Sitio Web");
            startActivity(ir);
        });

        btnSalir.setOnClickListener(v -> {
            // Clears the session, then restarts MainActivity in a new, cleared task, the same
            // steps as MainActivity.cerrarSesion, so no earlier screen stays reachable with back.
            Session.INSTANCE.cerrar(this);
            Intent ir = new Intent(this, MainActivity.class);
            ir.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(ir);
            finish();
        });
    }
}
