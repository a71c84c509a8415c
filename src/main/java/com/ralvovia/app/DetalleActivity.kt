/*
 * Shows the detail screen for one event or news item fetched from the API. onCreate reads the tipo
 * and id extras, shows a spinner inside a scroll view, then calls Api.get on the lifecycle
 * coroutine with action evento or noticia. A null, unparsable or ok=false reply replaces the
 * spinner with a no-data message. Otherwise render builds the image, title, meta line and body
 * text from the data object.
 */
package com.ralvovia.app

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import org.json.JSONObject

class DetalleActivity : AppCompatActivity() {

    private lateinit var contenedor: NestedScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any tipo other than TIPO_EVENTO, including the default 0 when the extra is absent, is
        // treated as news; a missing id becomes empty, and Api then drops it from the query.
        val tipo = intent.getIntExtra("tipo", 0)
        val id   = intent.getStringExtra("id") ?: ""

        contenedor = NestedScrollView(this).apply { setBackgroundColor(Color.WHITE) }
        contenedor.addView(ProgressBar(this))
        setContentView(contenedor)

        val action = if (tipo == MainActivity.TIPO_EVENTO) "evento" else "noticia"

        lifecycleScope.launch {
            // Parsing errors are caught here because Api returns any body it reads, including
            // malformed ones, and only turns request failures into null.
            val json = try { Api.get(action, id)?.let(::JSONObject) } catch (e: Exception) { null }
            // Clearing first removes the spinner, so the message or render's column ends up as the
            // scroll view's only child.
            contenedor.removeAllViews()

            if (json == null || !json.optBoolean("ok", false)) {
                contenedor.addView(
                    TextView(this@DetalleActivity).apply {
                        setText(R.string.sin_datos)
                        setTextColor(0xFF5B6B82.toInt()); textSize = 16f
                        gravity = Gravity.CENTER
                    },
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(200))
                )
                return@launch
            }

            // getJSONObject throws if ok is true but data is missing, and this call sits outside
            // the try above.
            render(json.getJSONObject("data"), tipo)
        }
    }

    private fun render(data: JSONObject, tipo: Int) {
        val titulo    = data.optString("titulo")
        val imagen    = data.optString("imagen")
        // Events carry their text in descripcion and news in contenido; optString yields an empty
        // string for absent keys.
        val descRaw   = if (tipo == MainActivity.TIPO_EVENTO) data.optString("descripcion") else data.optString("contenido")
        // A NestedScrollView holds one child only: the views below go into one vertical column.
        val contenedor = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            .also { this.contenedor.addView(it) }

        if (imagen.isNotEmpty()) {
            val img = ImageView(this).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            Glide.with(this).load(imagen).centerCrop().into(img)
            contenedor.addView(img, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(200)))
        }

        contenedor.addView(
            TextView(this).apply {
                text = titulo; setTextColor(0xFF152A47.toInt()); textSize = 22f
                setTypeface(Typeface.DEFAULT_BOLD)
                setPadding(dp(16), dp(16), dp(16), 0)
            }
        )

        // Events join fecha, hora and lugar with ' · ' even when some are empty, while news shows
        // fecha and adds ' · autor' only when autor is non-empty.
        val meta = if (tipo == MainActivity.TIPO_EVENTO)
            "${data.optString("fecha")} · ${data.optString("hora")} · ${data.optString("lugar")}"
        else
            "${data.optString("fecha")}" +
            if (data.optString("autor").isNotEmpty()) " · ${data.optString("autor")}" else ""

        contenedor.addView(
            TextView(this).apply {
                text = meta; setTextColor(0xFF9AA5B5.toInt()); textSize = 13f
                setPadding(dp(16), dp(6), dp(16), dp(10))
            }
        )

        contenedor.addView(
            TextView(this).apply {
                text = descRaw; textSize = 16f
                setTextColor(0xFF2A3442.toInt()); setLineSpacing(dp(3).toFloat(), 1.1f)
                setPadding(dp(16), 0, dp(16), dp(24))
            }
        )
    }

    /**
     * Converts dp to pixels by the display density, truncating the result; for example, 16 dp at
     * density 2.75 gives 44 px.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
}
