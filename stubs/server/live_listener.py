#!/usr/bin/env python3
# Stands in for the cloud live service, the host a cloud push URL (rtmp://HOST:PORT/live/ID from the
# backend stand-in's --push-port) names, for runs on this machine. It takes what the LiteAV stand-in
# (stubs/android/com/tencent/rtmp/TXLivePusher.java) sends: the line "PUBLISH live/ID", then packets
# [type 'V' (JPEG frame) or 'A' (16-bit mono PCM)][u32 big-endian length][data].
# Each second it prints, per stream, the video frames (and their size) and the audio packets (and
# their peak level: 0 is silence or a muted mic).
# Run: python3 stubs/server/live_listener.py --port 1935 --seconds 60
import argparse
import socket
import struct
import sys
import threading
import time

lock = threading.Lock()
streams = {}  # name -> dict of counters for the current second and in total


def jpeg_size(data):
    i = 2
    while i + 9 < len(data):
        if data[i] != 0xFF:
            return None
        marker, length = data[i + 1], struct.unpack(">H", data[i + 2:i + 4])[0]
        if marker in (0xC0, 0xC1, 0xC2):
            h, w = struct.unpack(">HH", data[i + 5:i + 9])
            return "%dx%d" % (w, h)
        i += 2 + length
    return None


def read(conn, n):
    buf = b""
    while len(buf) < n:
        part = conn.recv(n - len(buf))
        if not part:
            raise EOFError
        buf += part
    return buf


def serve(conn, addr):
    name = "?"
    try:
        line = b""
        while not line.endswith(b"\n"):
            line += read(conn, 1)
        words = line.decode().split()
        name = words[1] if len(words) == 2 and words[0] == "PUBLISH" else "?"
        print("connect %s:%d publishes %s" % (addr[0], addr[1], name), flush=True)
        with lock:
            s = streams.setdefault(name, {"V": 0, "A": 0, "size": None, "peak": 0, "allV": 0, "allA": 0})
        while True:
            kind, length = struct.unpack(">cI", read(conn, 5))
            data = read(conn, length)
            with lock:
                if kind == b"V":
                    s["V"] += 1
                    s["allV"] += 1
                    s["size"] = jpeg_size(data) or s["size"]
                elif kind == b"A":
                    s["A"] += 1
                    s["allA"] += 1
                    samples = struct.unpack("<%dh" % (length // 2), data[:length // 2 * 2])
                    s["peak"] = max([s["peak"]] + [abs(x) for x in samples])
    except (EOFError, OSError, struct.error):
        pass
    finally:
        conn.close()
        print("disconnect %s:%d (%s)" % (addr[0], addr[1], name), flush=True)


def main():
    p = argparse.ArgumentParser()
    p.add_argument("--port", type=int, default=1935)
    p.add_argument("--seconds", type=int, default=60)
    a = p.parse_args()
    srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    srv.bind(("127.0.0.1", a.port))
    srv.listen(8)

    def accept():
        while True:
            conn, addr = srv.accept()
            threading.Thread(target=serve, args=(conn, addr), daemon=True).start()

    threading.Thread(target=accept, daemon=True).start()
    print("live service stand-in listening on 127.0.0.1:%d for %d s" % (a.port, a.seconds), flush=True)
    for t in range(1, a.seconds + 1):
        time.sleep(1)
        with lock:
            for name, s in streams.items():
                if s["V"] or s["A"]:
                    print("t=%ds %s: video %d frames/s %s, audio %d packets/s peak %d (total video %d, audio %d)"
                          % (t, name, s["V"], s["size"] or "-", s["A"], s["peak"], s["allV"], s["allA"]), flush=True)
                s["V"] = s["A"] = s["peak"] = 0
    with lock:
        for name, s in streams.items():
            print("stream %s: %d video frames, %d audio packets in all" % (name, s["allV"], s["allA"]), flush=True)
    sys.exit(0)


if __name__ == "__main__":
    main()
