/*
 * Login screen that checks the two fields and posts the credentials to Api's "login" action. On an
 * "ok" reply it stores the returned user fields with Session.guardar and opens MainActivity as a
 * fresh task. Otherwise it shows the server's error text or a default message. The guest button
 * goes straight to MainActivity without a session.
 */
package com.ralvovia.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    private lateinit var inputEmail: EditText
    private lateinit var inputPassword: EditText
    private lateinit var txtError: TextView
    /**
     * Blocks a second submit while a request is in flight; it is cleared as soon as the reply
     * arrives, before parsing.
     */
    var enviando = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        inputEmail    = findViewById(R.id.input_email)
        inputPassword = findViewById(R.id.input_password)
        txtError      = findViewById(R.id.txt_error)

        findViewById<Button>(R.id.btn_entrar).setOnClickListener { onLoginClick(it) }
        findViewById<Button>(R.id.btn_invitado).setOnClickListener { onGuestClick(it) }
    }

    private fun onLoginClick(v: View) {
        val email = inputEmail.text.toString().trim()
        val pass  = inputPassword.text.toString()

        // The email is trimmed but the password is sent exactly as typed.
        if (email.isEmpty() || pass.isEmpty()) {
            mostrarError(getString(R.string.login_error))
            return
        }
        if (enviando) return
        enviando = true

        lifecycleScope.launch {
            val json = Api.post("login", arrayOf(arrayOf("email", email), arrayOf("password", pass)))
            enviando = false
            try {
                val obj = json?.let { JSONObject(it) }
                // A null reply leaves obj null, so it falls to the else branch and shows
                // login_error.
                if (obj?.optBoolean("ok", false) == true) {
                    val data = obj.getJSONObject("data")
                    // Missing fields are stored as 0 or an empty string.
                    Session.guardar(
                        this@LoginActivity,
                        id      = data.optLong("id", 0),
                        nombre  = data.optString("nombre", ""),
                        email   = data.optString("email", ""),
                        token   = data.optString("token", "")
                    )
                    irMain()
                } else {
                    mostrarError(obj?.optString("error")?.takeIf { it.isNotEmpty() } ?: getString(R.string.login_error))
                }
            } catch (e: Exception) {
                mostrarError(getString(R.string.sin_conexion))
            }
        }
    }

    private fun onGuestClick(v: View) { irMain() }

    fun irMain() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // Clearing the task and finishing means Back cannot return to the login screen.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
        finish()
    }

    fun mostrarError(msg: String) {
        txtError.text       = msg
        txtError.visibility = View.VISIBLE
    }
}
