#!/usr/bin/env python3
"""Stand-in for the congregation's API server (index.php), which can't be reached here.

Serves on 127.0.0.1 what the app asks for, computed from datos.json beside this file:
  GET  /api/index.php?action=noticias|eventos|sermones     -> {"ok": true, "data": [...]}
  GET  /api/index.php?action=noticia|evento&id=N           -> {"ok": true, "data": {...}}
  POST /api/index.php?action=login  (email, password form)  -> {"ok": true, "data": {id, nombre, email, token}}
  GET  /imagen.png                                          -> the placeholder image that items point at
Anything else gives {"ok": false, "error": "..."}.

Usage: python3 stubs/api_stub.py [PORT]   (0 picks a free port). It prints its API address on the
first line of its output and serves until its process ends.
"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

AQUI = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(AQUI, "datos.json"), encoding="utf-8") as f:
    DATOS = json.load(f)
LISTAS = ("noticias", "eventos", "sermones")
DETALLES = {"noticia": "noticias", "evento": "eventos"}


class Manejador(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def base(self):
        return "http://%s:%d" % self.server.server_address[:2]

    def item(self, it):
        # Image names in the data file become addresses on this stand-in.
        if it.get("imagen"):
            it = dict(it, imagen=self.base() + "/" + it["imagen"])
        return it

    def enviar(self, tipo, cuerpo):
        self.send_response(200)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)

    def json(self, respuesta):
        self.enviar("application/json; charset=utf-8", json.dumps(respuesta, ensure_ascii=False).encode("utf-8"))

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/imagen.png":
            with open(os.path.join(AQUI, "imagen.png"), "rb") as f:
                return self.enviar("image/png", f.read())
        q = parse_qs(url.query)
        accion, id_ = q.get("action", [""])[0], q.get("id", [""])[0]
        if url.path != "/api/index.php":
            return self.json({"ok": False, "error": "Ruta desconocida"})
        if accion in LISTAS:
            return self.json({"ok": True, "data": [self.item(it) for it in DATOS[accion]]})
        if accion in DETALLES:
            for it in DATOS[DETALLES[accion]]:
                if str(it["id"]) == id_:
                    return self.json({"ok": True, "data": self.item(it)})
            return self.json({"ok": False, "error": "No se encontró el elemento"})
        self.json({"ok": False, "error": "Acción desconocida"})

    def do_POST(self):
        url = urlsplit(self.path)
        cuerpo = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        form = parse_qs(cuerpo)
        if url.path != "/api/index.php" or parse_qs(url.query).get("action", [""])[0] != "login":
            return self.json({"ok": False, "error": "Acción desconocida"})
        email, clave = form.get("email", [""])[0], form.get("password", [""])[0]
        for u in DATOS["usuarios"]:
            if u["email"] == email and u["password"] == clave:
                return self.json({"ok": True, "data": {"id": u["id"], "nombre": u["nombre"],
                                                       "email": u["email"], "token": secrets.token_hex(16)}})
        self.json({"ok": False, "error": "Correo o contraseña incorrectos"})


if __name__ == "__main__":
    servidor = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Manejador)
    print("http://127.0.0.1:%d/api/index.php" % servidor.server_address[1], flush=True)
    servidor.serve_forever()
