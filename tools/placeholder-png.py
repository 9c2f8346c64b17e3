#!/usr/bin/env python3
"""Writes a small placeholder PNG: one solid shape (circle or rectangle) in one colour.
usage: placeholder-png.py out.png RRGGBB [circle|rect] [size]"""
import struct, sys, zlib

def png(path, rgb, shape='rect', size=48):
    r, g, b = int(rgb[0:2], 16), int(rgb[2:4], 16), int(rgb[4:6], 16)
    rows = []
    c = (size - 1) / 2
    for y in range(size):
        row = b'\0'
        for x in range(size):
            inside = shape != 'circle' or (x - c) ** 2 + (y - c) ** 2 <= (size / 2) ** 2
            row += bytes((r, g, b, 255 if inside else 0))
        rows.append(row)
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
    data += chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

if __name__ == '__main__':
    png(sys.argv[1], sys.argv[2], sys.argv[3] if len(sys.argv) > 3 else 'rect', int(sys.argv[4]) if len(sys.argv) > 4 else 48)
