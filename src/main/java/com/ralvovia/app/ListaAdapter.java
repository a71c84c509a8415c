/*
 * Binds a list of Entrada items to RecyclerView rows, each showing a title, two subtitle lines and
 * an image loaded with Glide. A tap on a row hands that row's item to a callback supplied by the
 * caller. The view holder looks its views up once when created, so each bind only sets text,
 * images and the listener.
 */
package com.ralvovia.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListaAdapter extends RecyclerView.Adapter<ListaAdapter.VH> {

    public static final class VH extends RecyclerView.ViewHolder {
        private final TextView titulo;
        private final TextView sub1;
        private final TextView sub2;
        private final ImageView img;

        public VH(View v) {
            super(v);
            titulo = v.findViewById(R.id.row_titulo);
            sub1 = v.findViewById(R.id.row_sub1);
            sub2 = v.findViewById(R.id.row_sub2);
            img = v.findViewById(R.id.row_imagen);
        }

        public final ImageView getImg() {
            return img;
        }

        public final TextView getSub1() {
            return sub1;
        }

        public final TextView getSub2() {
            return sub2;
        }

        public final TextView getTitulo() {
            return titulo;
        }
    }

    private final List<Entrada> items;
    /**
     * A Kotlin function type, so Kotlin callers can pass a lambda; the Unit it returns is
     * discarded.
     */
    private final Function1<Entrada, Unit> onClick;

    public ListaAdapter(List<Entrada> items, Function1<Entrada, Unit> onClick) {
        this.items = items;
        this.onClick = onClick;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_entrada, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int position) {
        Entrada e = items.get(position);
        h.titulo.setText(e.getTitulo());
        h.sub1.setText(e.getSub1());
        h.sub2.setText(e.getSub2());

        // An empty image string chooses the no-image branch: "" has length 0, so no Glide load is
        // started.
        if (e.getImagen().length() == 0) {
            // No image: drop any previous load and show a plain background.
            Glide.with(h.img).clear(h.img);
            h.img.setBackgroundColor(0xFFEEF1F6);
        } else {
            // centerCrop scales the picture to fill the view and trims the overflow; because Glide
            // binds the request to the view, a recycled row's new load takes the place of any
            // earlier one.
            Glide.with(h.img).load(e.getImagen()).centerCrop().into(h.img);
        }

        // The listener is set again on every bind, so a recycled row reports the item it shows now
        // rather than the one it showed before.
        h.itemView.setOnClickListener(v -> onClick.invoke(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
