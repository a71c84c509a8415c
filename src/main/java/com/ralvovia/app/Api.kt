/*
 * Sends HTTP requests to a single PHP endpoint and returns the response body as a String, or null
 * on failure. The public suspend functions move the blocking work to Dispatchers.IO. The get
 * variants build a query from action and an optional id, while post sends form-encoded params in
 * the request body. Both private helpers read the error stream for non-2xx codes, so callers also
 * receive error bodies, and they turn every exception into null.
 */
package com.ralvovia.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object Api {

    /**
     * Taken from the api.base system property when it is set, otherwise the default URL is used.
     */
    val API_BASE: String = System.getProperty("api.base", "https://iglesia.example/api/index.php")

    suspend fun get(action: String, id: String): String? = withContext(Dispatchers.IO) {
        requestQuery(action, id)
    }

    suspend fun post(action: String, params: Array<Array<String>>?): String? = withContext(Dispatchers.IO) {
        request(action, params, isGet = false)
    }

    suspend fun get(action: String): String? = withContext(Dispatchers.IO) {
        requestQuery(action, null)
    }

    /**
     * When id is null or empty, the id parameter is left out, so get(action) and get(action, "")
     * build the same URL; for example, action evento with id 7 gives ...?action=evento&id=7.
     */
    private fun requestQuery(action: String, id: String?): String? {
        var conn: HttpURLConnection? = null
        return try {
            val url = buildString {
                append(API_BASE)
                append("?action=")
                append(URLEncoder.encode(action, "UTF-8"))
                if (!id.isNullOrEmpty()) {
                    append("&id=")
                    append(URLEncoder.encode(id, "UTF-8"))
                }
            }
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout    = 20_000
                setRequestProperty("Accept", "application/json")
            }
            // The elvis applies only to errorStream: a 2xx inputStream is used directly, while a
            // missing error stream returns null, and the finally block still disconnects.
            val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream ?: return null
            // Las líneas se concatenan sin separador
            BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readLines().joinToString("") }
        } catch (e: Exception) { null } finally { try { conn?.disconnect() } catch (e: Exception) { } }
    }

    private fun request(action: String, params: Array<Array<String>>?, isGet: Boolean): String? {
        var conn: HttpURLConnection? = null
        return try {
            val url = buildString {
                append(API_BASE)
                append("?action=")
                append(URLEncoder.encode(action, "UTF-8"))
                // Params go into the query string only for GET; post passes isGet = false, so for
                // post this loop is skipped and params go into the body instead.
                if (isGet && params != null) for (pair in params) {
                    append('&'); append(URLEncoder.encode(pair[0], "UTF-8"))
                    append('='); append(URLEncoder.encode(pair[1], "UTF-8"))
                }
            }
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout    = 20_000
                setRequestProperty("Accept", "application/json")
                if (!isGet) {
                    requestMethod = "POST"
                    doOutput      = true
                    setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                }
            }
            if (!isGet) {
                val body = buildString {
                    // Each pair adds pair[0]=pair[1] with both parts encoded, joined by '&', so
                    // [[a,1],[b,x y]] gives a=1&b=x+y. A null array gives an empty body, and a
                    // pair with fewer than two entries throws, which makes the call return null.
                    params?.forEachIndexed { i, pair ->
                        if (i > 0) append('&')
                        append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        append(URLEncoder.encode(pair[1], "UTF-8"))
                    }
                }
                // writeBytes keeps only the low byte of each char, which works because URLEncoder
                // output is ASCII. The body must be written before responseCode is read, since
                // reading it sends the request.
                DataOutputStream(conn.outputStream).apply { writeBytes(body); flush(); close() }
            }
            val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream ?: return null
            // Las líneas se concatenan sin separador
            BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readLines().joinToString("") }
        } catch (e: Exception) { null } finally { try { conn?.disconnect() } catch (e: Exception) { } }
    }
}
