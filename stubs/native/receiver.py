#!/usr/bin/env python3
"""Stand-in receiver (the PC side of the cast SDK's push) for runs: listens for the plain UDP
packets that stubs/native/xcast.c sends (its own format, not SRT) on 127.0.0.1:PORT, counts video
and audio packets and bytes, and prints a line per second.
Usage: python3 stubs/native/receiver.py --port PORT [--seconds N]"""
import argparse, socket, struct, time

ap = argparse.ArgumentParser()
ap.add_argument("--port", type=int, required=True)
ap.add_argument("--seconds", type=float, default=10)
a = ap.parse_args()
s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.bind(("127.0.0.1", a.port))
s.settimeout(0.2)
names = {1: "vcfg", 2: "video", 3: "acfg", 4: "audio"}
total = {n: [0, 0] for n in names.values()}  # packets, payload bytes
sec = {n: [0, 0] for n in names.values()}
keys = 0
start = tick = time.time()
print("receiver listening on 127.0.0.1:%d" % a.port, flush=True)
while time.time() - start < a.seconds:
    try:
        d = s.recv(65535)
        if len(d) >= 16:
            typ, flags, frag, length, pts = struct.unpack(">BBHIq", d[:16])
            n = names.get(typ, "other")
            if n in sec:
                sec[n][1] += len(d) - 16
                total[n][1] += len(d) - 16
                if frag == 0:  # first fragment starts a packet
                    sec[n][0] += 1
                    total[n][0] += 1
                    keys += flags & 1
                    if typ in (1, 3):
                        print("config:", d[16:].split(b"\n")[0].decode(errors="replace"), flush=True)
    except socket.timeout:
        pass
    if time.time() - tick >= 1:
        tick += 1
        print("t=%ds video %d pkts %d B, audio %d pkts %d B" % (round(tick - start), *sec["video"], *sec["audio"]), flush=True)
        sec = {n: [0, 0] for n in names.values()}
print("total: video %d pkts %d B (%d key), audio %d pkts %d B, config %d" % (
    *total["video"], keys, *total["audio"], total["vcfg"][0] + total["acfg"][0]), flush=True)
