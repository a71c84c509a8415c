package com.ralvovia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: the API stand-in of stubs/, the launcher, waiting on the main looper, and broken replies. */
final class Entorno {
    private static final ProxySelector ORIGINAL = ProxySelector.getDefault();
    private static ServerSocket desvio;
    private static volatile Throwable caida;

    private Entorno() {}

    /**
     * Starts stubs/api_stub.py once per JVM on a free port, unless api.base is given, and points Api
     * at it. An exception that crashes the app on the main thread is kept for esperar().
     */
    static synchronized void stub() throws IOException {
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> caida = e);
        if (System.getProperty("api.base") != null) return;
        Process p = new ProcessBuilder("python3", "stubs/api_stub.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        String base = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        if (base == null) throw new IOException("stubs/api_stub.py did not start");
        System.setProperty("api.base", base);
    }

    /** Starts the launcher activity that the manifest names, as the host does. */
    static Activity lanzar() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String nombre = app.getPackageManager().resolveActivity(lanzador, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(nombre).asSubclass(Activity.class), lanzador).setup().get();
    }

    /** Runs the main looper, frames included, until cond holds; fails if the app crashed meanwhile. */
    static void esperar(BooleanSupplier cond) throws InterruptedException {
        long fin = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Throwable e = caida;
            caida = null;
            if (e != null) throw new AssertionError("the app crashed", e);
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Sends HTTP through a local proxy that answers respuesta, a raw HTTP reply, or closes unanswered when it is null. */
    static void desviar(String respuesta) throws IOException {
        ServerSocket servidor = desvio = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!servidor.isClosed()) {
                try (Socket s = servidor.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    int largo = 0;
                    for (String l; (l = in.readLine()) != null && !l.isEmpty(); ) {
                        if (l.toLowerCase().startsWith("content-length:")) largo = Integer.parseInt(l.substring(15).trim());
                    }
                    in.skip(largo);
                    if (respuesta != null) s.getOutputStream().write(respuesta.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // closed by restaurar()
                }
            }
        });
        t.setDaemon(true);
        t.start();
        SocketAddress proxy = new InetSocketAddress(servidor.getInetAddress(), servidor.getLocalPort());
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) { return List.of(new Proxy(Proxy.Type.HTTP, proxy)); }
            @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) {}
        });
    }

    static void restaurar() throws IOException {
        ProxySelector.setDefault(ORIGINAL);
        if (desvio != null) desvio.close();
        desvio = null;
    }
}
