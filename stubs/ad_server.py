#!/usr/bin/env python3
"""Stand-in for the PridaLor ad server and its CDN, for runs and tests on this machine.

The ad service is not rebuilt: this answers, on 127.0.0.1, what the SDK asks of it, for the
apps in ad_server_data.json beside it.
  POST /admin/api_v1/startNewAdSession_2   starts an ad session (prints the stats it is sent)
  GET  /cdn/<path>                         the campaigns' images, as placeholder PNGs: a creative is a
                                           rectangle in a colour of its creative ID, a frame a green ring
                                           with a clear middle, the close button ad_server_close_button.png

Usage: python3 stubs/ad_server.py PORT     (port 0 picks a free one; the first line printed
names it). The SDK finds it with -Dpridalor.serverRoot=http://127.0.0.1:PORT/admin
"""
import json
import os
import secrets
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "ad_server_data.json")) as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "ad_server_close_button.png"), "rb") as f:
    CLOSE_BUTTON = f.read()
SESSION_PATH = "/admin/api_v1/startNewAdSession_2"
sessions = {}  # session token -> aspect ratio
IMAGE_HEIGHT = 180  # creatives and frames, as wide as their ratio makes them
FRAME_WIDTH = 8
FRAME_COLOUR = b"\x1b\x5e\x20\xff"
CLEAR = b"\0\0\0\0"
CREATIVE_COLOURS = [b"\x81\xd4\xfa\xff", b"\xc5\xe1\xa5\xff", b"\xf8\xbb\xd0\xff", b"\xd1\xc4\xe9\xff"]


def ratio_size(ratio):
    width, height = ratio.split("x")
    return int(width), int(height)


def nearest_ratio(width, height):
    """The data file's ratio nearest to the screen's long side over its short side."""
    screen = max(width, height) / max(min(width, height), 1)
    return min(DATA["aspectRatios"], key=lambda r: abs(ratio_size(r)[0] / ratio_size(r)[1] - screen))


def image_paths():
    """The paths that Campaign.getImagePathKeys() names for the data file's campaigns."""
    paths = set()
    for app in DATA["apps"].values():
        for campaign in app["campaigns"]:
            promoted = campaign["appToPromote"]
            app_id = promoted["appToPromoteID"]
            for ratio in DATA["aspectRatios"]:
                if promoted["usesDefaultCloseImage"] != "1":
                    paths.add(f"{app_id}/frames/close_button.png")
                if promoted["usesDefaultFrameImage"] != "1":
                    paths.add(f"{app_id}/frames/{ratio}_frame.png")
                paths.add(f"{app_id}/{campaign['activeCreativeID']}/{ratio}_image.png")
    return paths


def png(width, height, pixel):
    """An RGBA PNG whose pixel at (x, y) is pixel(x, y)."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + b"".join(pixel(x, y) for x in range(width)) for y in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def image(path):
    """<app>/frames/close_button.png, <app>/frames/<ratio>_frame.png or <app>/<creative>/<ratio>_image.png"""
    folder, name = path.split("/")[1:]
    if name == "close_button.png":
        return CLOSE_BUTTON
    ratio_width, ratio_height = ratio_size(name.split("_")[0])
    width, height = IMAGE_HEIGHT * ratio_width // ratio_height, IMAGE_HEIGHT
    if folder == "frames":
        return png(width, height, lambda x, y: FRAME_COLOUR if min(x, y, width - 1 - x, height - 1 - y)
                   < FRAME_WIDTH else CLEAR)
    colour = CREATIVE_COLOURS[int(folder) % len(CREATIVE_COLOURS)]
    return png(width, height, lambda x, y: colour)


class Handler(BaseHTTPRequestHandler):

    def answer(self, code, body, content_type="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path != SESSION_PATH:
            return self.answer(404, b"{}")
        request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        app = DATA["apps"].get(request.get("appKey"))
        if app is None:
            error = {"errorCode": 102003, "errorMessage": "Invalid app key."}
            return self.answer(400, json.dumps(error).encode())
        token = request.get("sessionToken")
        if token in sessions:
            print("stats of returning session:", json.dumps(request.get("stats")), flush=True)
        else:
            token = secrets.token_hex(16)
            sessions[token] = nearest_ratio(int(request.get("width", 0)), int(request.get("height", 0)))
        host, port = self.server.server_address
        session = {"mode": app["mode"], "sessionToken": token, "cdnPath": f"http://{host}:{port}/cdn/",
                   "aspectRatio": sessions[token], "campaigns": app["campaigns"]}
        self.answer(200, json.dumps(session).encode())

    def do_GET(self):
        path = self.path[len("/cdn/"):] if self.path.startswith("/cdn/") else None
        if path not in image_paths():
            return self.answer(404, b"")
        self.answer(200, image(path), "image/png")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("port", server.server_address[1], flush=True)
    server.serve_forever()
