package com.ralvovia.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class InicioFragment extends Fragment {

    // No UI of its own: immediately swaps itself for the noticias list.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swaps in its own container; commitAllowingStateLoss avoids throwing if state was already
        // saved.
        getParentFragmentManager().beginTransaction()
                .replace(getId(), ListaFragment.Companion.nueva(MainActivity.TIPO_NOTICIA))
                .commitAllowingStateLoss();
    }
}
