#!/usr/bin/env python3
# Stand-in for the app's server (a stub, not the real service). The app POSTs a form field
# "data" holding JSON {"action": ..., params} and reads a JSON object back. Answered actions:
#   getMessage(limit, offset), setViewMessage(id, serial), setLikedMessage(id, serial),
#   getGallery(limit, offset), getStickerGroup(limit, offset), getStickers(group_id, limit, offset).
# Anything else gets {"status":false,"error":...}. Answers come from data.json beside this file;
# views and likes are counted in memory while the process runs. GET /images/<name> serves the
# PNGs the answers name, with absolute URLs built from the request's Host header.
# Start: python3 stubs/server/server.py [port]   (listens on 127.0.0.1, default port 8089)
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, "images")
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
# Guards the view/like counters, since requests run on several threads.
LOCK = threading.Lock()


def page(items, req):
    offset, limit = int(req["offset"]), int(req["limit"])
    return items[offset:offset + limit]


def find_message(req):
    msg_id = int(req["id"])
    req["serial"]  # the app always sends the device serial; missing means a malformed request
    for m in DATA["messages"]:
        if m["id"] == msg_id:
            return m
    raise LookupError("unknown message id %d" % msg_id)


def answer(req, url):
    action = req["action"]
    if action == "getMessage":
        with LOCK:
            msgs = [dict(m) for m in page(DATA["messages"], req)]
        for m in msgs:
            if m["image_url"]:
                m["image_url"] = url(m["image_url"])
        return {"status": True, "data": msgs}
    if action in ("setViewMessage", "setLikedMessage"):
        m = find_message(req)
        with LOCK:
            m["view" if action == "setViewMessage" else "like"] += 1
        return {"status": True}
    if action == "getGallery":
        return {"status": True, "data": [{"url": url(n)} for n in page(DATA["gallery"], req)]}
    if action == "getStickerGroup":
        groups = page(DATA["sticker_groups"], req)
        return {"status": True, "data": [{"id": g["id"], "name": g["name"], "url": url(g["url"])}
                                         for g in groups]}
    if action == "getStickers":
        group_id = int(req["group_id"])
        for g in DATA["sticker_groups"]:
            if g["id"] == group_id:
                return {"status": True, "data": [{"title": s["title"], "url": url(s["url"])}
                                                 for s in page(g["stickers"], req)]}
        raise LookupError("unknown group_id %d" % group_id)
    raise LookupError("unknown action %r" % (action,))


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        host = self.headers.get("Host", "localhost:%d" % self.server.server_port)
        url = lambda name: "http://%s/images/%s" % (host, name)
        action = "-"
        try:
            fields = parse_qs(body)
            if "data" not in fields:
                raise LookupError("missing form field data")
            req = json.loads(fields["data"][0])
            action = req.get("action", "-") if isinstance(req, dict) else "-"
            result = answer(req, url)
        except KeyError as e:
            result = {"status": False, "error": "missing parameter %s" % e}
        except (LookupError, ValueError, TypeError, AttributeError) as e:
            result = {"status": False, "error": str(e) or type(e).__name__}
        out = json.dumps(result, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)
        sys.stderr.write("POST %s %s -> %s\n" % (self.path, action,
                                                 "ok" if result["status"] else result["error"]))

    def do_GET(self):
        name = os.path.basename(self.path) if self.path.startswith("/images/") else ""
        path = os.path.join(IMAGES, name)
        if not name or not os.path.isfile(path):
            self.send_error(404)
            sys.stderr.write("GET %s 404\n" % self.path)
            return
        with open(path, "rb") as f:
            out = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)
        sys.stderr.write("GET %s 200\n" % self.path)

    def log_message(self, fmt, *args):
        pass  # one short line per request is written by the handlers above


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    sys.stderr.write("stand-in server on http://127.0.0.1:%d/\n" % port)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
