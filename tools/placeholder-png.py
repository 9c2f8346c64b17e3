#!/usr/bin/env python3
"""Writes a small placeholder PNG: one solid shape in one colour.
usage: placeholder-png.py out.png RRGGBB [circle|rect|diamond|triangle|plus|star] [size]"""
import math, struct, sys, zlib

# The other shapes as polygons on a unit square (0..1, y down).
POLYGONS = {
    'diamond': [(.5, 0), (1, .5), (.5, 1), (0, .5)],
    'triangle': [(.5, .05), (1, .95), (0, .95)],
    'plus': [(.33, 0), (.67, 0), (.67, .33), (1, .33), (1, .67), (.67, .67), (.67, 1), (.33, 1), (.33, .67), (0, .67),
             (0, .33), (.33, .33)],
    'star': [(.5 + (.5 if i % 2 == 0 else .2) * math.sin(i * math.pi / 5), .52 - (.5 if i % 2 == 0 else .2) * math.cos(i * math.pi / 5))
             for i in range(10)],
}

def in_polygon(px, py, points):
    inside = False
    for (x1, y1), (x2, y2) in zip(points, points[1:] + points[:1]):
        if (y1 > py) != (y2 > py) and px < x1 + (py - y1) * (x2 - x1) / (y2 - y1):
            inside = not inside
    return inside

def png(path, rgb, shape='rect', size=48):
    r, g, b = int(rgb[0:2], 16), int(rgb[2:4], 16), int(rgb[4:6], 16)
    rows = []
    c = (size - 1) / 2
    for y in range(size):
        row = b'\0'
        for x in range(size):
            if shape in POLYGONS:
                inside = in_polygon((x + .5) / size, (y + .5) / size, POLYGONS[shape])
            else:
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
