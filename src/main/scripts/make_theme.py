#!/usr/bin/env python3
"""Writes src/main/resources/theme.bin in the layout ThemeLoader reads: length-prefixed blocks
(u32 big-endian length + bytes): 11 header strings (the 2nd is the theme markup), the style block,
then (name, PNG) pairs for the images the toolkit loads as file//NAME. The art is placeholder
(flat colours). Run from the repository root."""
import math, struct, zlib

def png(w, h, rects):  # rects: (x, y, w, h, 0xRRGGBB); the rest is transparent
    px = [[b'\0\0\0\0'] * w for _ in range(h)]
    for x0, y0, rw, rh, c in rects:
        for y in range(y0, y0 + rh):
            px[y][x0:x0 + rw] = [struct.pack('>I', c << 8 | 255)] * rw
    raw = b''.join(b'\0' + b''.join(row) for row in px)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

CSS = '''
button { border: 1; border-color: #888888; padding: 3; margin: 2; }
button:hover { bg-color: #97c0e0; border-color: #0000ff; }
listitem:hover { bg-color: #5b8fc8; }
radiobutton { padding: 2; }
radiobutton:hover { bg-color: #97c0e0; }
radiobutton:selected { font-style: bold; }
textfield { border: 1; border-color: #888888; padding: 2; }
textfield:hover { border-color: #0000ff; }
choice { border: 1; border-color: #888888; padding: 2; }
choice:hover { bg-color: #97c0e0; border-color: #0000ff; }
scrollbar { bg-color: #dddddd; padding: 2; }
scrollbarbar { bg-color: #888888; }
'''

# wait.png: 8 frames of 32x32, a ring of 8 dots with dot i lit in frame i
dots = [(16 + round(10 * math.cos(k * math.pi / 4)) - 2, 16 + round(10 * math.sin(k * math.pi / 4)) - 2)
        for k in range(8)]
wait = [(32 * i + x, y, 5, 5, 0x2060c0 if k == i else 0xc0c0c0) for i in range(8) for k, (x, y) in enumerate(dots)]
IMAGES = {
    'wait.png': png(256, 32, wait),
    'page_buttons.png': png(96, 16, [(16 * i + 1, 1, 14, 14, 0x808080) for i in range(6)]),
    'slogo.png': png(32, 32, [(0, 0, 32, 32, 0xd89000)]),
    'popuph.png': png(20, 23, [(0, 0, 20, 23, 0x3060a0), (3, 3, 14, 17, 0x5b8fc8)]),
    'quote_arrow1.png': png(16, 12, [(0, 0, 16, 12, 0x97c0e0)]),
    'quote_arrow2.png': png(16, 12, [(0, 0, 16, 12, 0x97c0e0)]),
}

blk = lambda b: struct.pack('>I', len(b)) + b
if __name__ == '__main__':
    out = blk(b'') + blk(b'<theme/>') + blk(b'') * 9 + blk(CSS.encode())
    out += b''.join(blk(name.encode()) + blk(data) for name, data in IMAGES.items())
    open('src/main/resources/theme.bin', 'wb').write(out)
