/*
 * Shows one list of news, events or sermons, chosen by the integer "tipo" that nueva stores in the
 * fragment arguments and onCreate reads back. Once the view exists, cargar asks Api for the
 * matching action and caches any reply whose "ok" flag is true. If the request gives nothing
 * usable, it falls back to the cached copy. parsear turns the JSON "data" array into Entrada rows
 * for ListaAdapter, or the empty-state label is shown instead. A tap opens a sermon's video page
 * in PaginaActivity or hands the entry to MainActivity.irDetalle.
 */
package com.ralvovia.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

class ListaFragment : Fragment() {

    private lateinit var lista: RecyclerView
    private lateinit var pb: ProgressBar
    private lateinit var vacio: TextView
    /**
     * Stays 0 when no argument was given; 0 then takes the same paths as any other unmatched value
     * below.
     */
    private var tipo = 0

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        tipo = arguments?.getInt("tipo", 0) ?: 0
    }

    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, b: Bundle?): View {
        val v = i.inflate(R.layout.fragment_lista, c, false)
        lista = v.findViewById(R.id.lista); pb = v.findViewById(R.id.pb); vacio = v.findViewById(R.id.txt_vacio)
        lista.layoutManager = LinearLayoutManager(requireContext())
        return v
    }

    override fun onViewCreated(v: View, b: Bundle?) { super.onViewCreated(v, b); cargar() }

    private fun cargar() {
        // The action name also builds the cache key, so events use "lista_eventos". Any tipo other
        // than event or sermon loads "noticias".
        val act = when (tipo) { MainActivity.TIPO_EVENTO -> "eventos"; MainActivity.TIPO_SERMON -> "sermones"; else -> "noticias" }
        // Sermon rows carry no image, so parsear stores an empty "imagen" for them.
        val conImg = tipo != MainActivity.TIPO_SERMON
        pb.visibility = View.VISIBLE
        lifecycleScope.launch {
            // Only a reply whose "ok" flag is true overwrites the cache; Api hands back error bodies
            // too. Any exception from the request counts as no response, but cancellation: a
            // fragment destroyed meanwhile stops here.
            var json = try {
                Api.get(act)?.takeIf { JSONObject(it).optBoolean("ok", false) }
                    ?.also { Cache.INSTANCE.guardarJSON(requireContext(), "lista_$act", it) }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) { null }
            // Fall back to the cached copy when the request gave nothing usable
            if (json.isNullOrEmpty()) json = Cache.INSTANCE.leerJSON(requireContext(), "lista_$act")
            pb.visibility = View.GONE
            // parsear checks the "ok" flag again, so a cached body with "ok" false still yields an
            // empty list.
            val items = if (json.isNullOrEmpty()) emptyList() else parsear(json, conImg)
            if (items.isEmpty()) vacio.visibility = View.VISIBLE
            else {
                vacio.visibility = View.GONE
                lista.adapter = ListaAdapter(items) { e ->
                    if (tipo == MainActivity.TIPO_SERMON && e.extra.isNotEmpty()) {
                        startActivity(Intent(requireContext(), PaginaActivity::class.java)
                            .putExtra("url", e.extra).putExtra("titulo", e.titulo))
                    } else (activity as? MainActivity)?.irDetalle(e.tipo, e.id)
                }
            }
        }
    }

    /**
     * Returns an empty list for null, for "ok" false, or when parsing fails at the start. A
     * failure partway keeps the rows already added.
     */
    private fun parsear(json: String?, conImg: Boolean): List<Entrada> {
        val out = mutableListOf<Entrada>()
        try {
            if (json == null) return out
            val o = JSONObject(json)
            if (!o.optBoolean("ok", false)) return out
            val arr = o.getJSONArray("data")
            for (i in 0 until arr.length()) {
                val it = arr.getJSONObject(i)
                val id = it.optString("id"); val tit = it.optString("titulo")
                val img = if (conImg) it.optString("imagen") else ""
                var fecha = ""; var ext = ""; var extra = ""
                when (tipo) {
                    // The author is appended only when present: fecha "F" with autor "A" gives "F
                    // · A", and with no author just "F". Events always add the separator, so an
                    // empty hora gives "F · ".
                    MainActivity.TIPO_NOTICIA -> { fecha = it.optString("fecha") + if (it.optString("autor").length>0) " · " + it.optString("autor") else ""; ext = it.optString("resumen") }
                    MainActivity.TIPO_EVENTO -> { fecha = it.optString("fecha") + " · " + it.optString("hora"); ext = it.optString("lugar"); extra = it.optString("tipo") }
                    MainActivity.TIPO_SERMON -> { fecha = it.optString("fecha"); ext = it.optString("descripcion"); extra = it.optString("video") }
                }
                out.add(Entrada(id, tit, fecha, ext, img, extra, tipo))
            }
        } catch (_: Exception) {}
        return out
    }

    /**
     * Putting tipo in the arguments lets Android restore it when it recreates the fragment.
     */
    companion object { fun nueva(t: Int) = ListaFragment().apply { arguments = Bundle().apply { putInt("tipo", t) } } }
}
