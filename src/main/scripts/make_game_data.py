#!/usr/bin/env python3
"""Writes the game's level maps src/main/resources/gold_map_1..9 (the layout GameCanvas.loadLevel
reads) and the image pack src/main/resources/game.bin (the layout PackedImages reads). The art is
placeholder: flat-coloured rectangles, one colour per kind. Run from the repository root."""
import random, struct

OUT = 'src/main/resources/'
i32 = lambda v: struct.pack('>i', v)
i16 = lambda v: struct.pack('>h', v)
utf = lambda s: struct.pack('>H', len(s.encode())) + s.encode()

from make_theme import png  # the flat-colour PNG writer

# sprite kind -> (width, height, colour); each kind is its own image "<kind>.png"
KINDS = {'hook': (24, 15, 0x9A9A9A), 'hookGrab': (24, 15, 0xE0E0E0), 'chainBlock': (16, 16, 0x503018),
         'tinyGold': (12, 10, 0xFFE040), 'smallGold': (20, 16, 0xFFC000), 'largeGold': (36, 30, 0xD89000),
         'diamond': (12, 12, 0x40FFFF), 'purpleDiamond': (12, 12, 0xB040F0), 'tinyStone': (12, 10, 0xC0C0B0),
         'smallStone': (20, 16, 0x8C8C80), 'largeStone': (36, 30, 0x5C5C54), 'knife': (24, 8, 0xFF2020)}
GOLD = ['tinyGold', 'smallGold', 'largeGold', 'diamond', 'purpleDiamond']
STONE = ['tinyStone', 'smallStone', 'largeStone']
# per level: gold counts, stone counts, knife count (GoldMapScreen.initLevelData)
LEVELS = [([5, 3, 0, 0, 0], [5, 2, 0], 0), ([5, 0, 3, 0, 0], [0, 3, 3], 0), ([0, 2, 5, 0, 0], [0, 1, 4], 0),
          ([4, 1, 2, 2, 0], [3, 2, 2], 0), ([0, 0, 0, 4, 3], [3, 3, 4], 0), ([5, 0, 3, 0, 1], [5, 0, 3], 1),
          ([0, 0, 5, 3, 2], [0, 0, 5], 2), ([0, 0, 2, 5, 5], [0, 3, 2], 4), ([0, 0, 2, 5, 5], [0, 3, 3], 2)]

def frame(w, h):  # source rect, anchor 0,0, no offsets, one full-frame hit box, trailing 0
    return i16(0) + i16(0) + i16(w) + i16(h) + i32(0) + i32(0) + i32(0) + i32(1) + i16(0) + i16(0) + i16(w) + i16(h) + i32(0)

def sprite(name, kind, x=0, y=0):
    w, h, _ = KINDS[kind]
    return utf(name) + i32(x) + i32(y) + utf(kind + '.png') + i32(1) + frame(w, h)

def level_map(n, gold, stone, knives):
    # background: 20 rows x 15 columns of 16x16 cells, sky (tile 0) above the hook line, earth below
    cells = b''.join(i16(0 if r < 5 else 1) + b'\0' for r in range(20) for c in range(15))
    tiles = utf('background') + i32(0) + i32(0) + i32(20) + i32(15) + utf('bg.png') + b''.join(map(i32, (0, 0, 32, 16))) + i32(16) + i32(16) + cells
    # items: x = centre, y = top edge below the hook line (240x320 layout); rows stay clear of the knife paths
    rows = [40, 80, 120, 160, 200] if n < 6 else [72, 112, 176, 210] if n == 9 else [80, 120, 160, 200]
    slots = [(x, y) for y in rows for x in range(20, 240, 40)]
    random.Random(n).shuffle(slots)
    items = [(k + str(i), k) for k, c in zip(GOLD + STONE, gold + stone) for i in range(c)]
    sprites = [sprite(name, kind, *slots[j]) for j, (name, kind) in enumerate(items)]
    sprites += [sprite('knife' + str(i), 'knife') for i in range(knives)]
    sprites += [sprite(k, k) for k in ('chainBlock', 'hook', 'hookGrab')]
    return i32(1) + tiles + i32(len(sprites)) + b''.join(sprites)

for n, (gold, stone, knives) in enumerate(LEVELS, 1):
    open(OUT + 'gold_map_%d' % n, 'wb').write(level_map(n, gold, stone, knives))

images = {k + '.png': png(w, h, [(0, 0, w, h, c)]) for k, (w, h, c) in KINDS.items()}
images['bg.png'] = png(32, 16, [(0, 0, 16, 16, 0x78C8F0), (16, 0, 16, 16, 0x8A5A2B)])
images['menu_bgr.png'] = png(200, 240, [(0, 0, 200, 240, 0xF0D890)])
# shop crops (rope, dynamite, energy drink, stone water, diamond polish) and the menu cursor
images['gold.png'] = png(40, 382, [(0, 0, 40, 21, 0xC8A060), (0, 243, 16, 32, 0xD02020), (0, 275, 33, 44, 0x20C020),
                                   (0, 319, 20, 44, 0x4080FF), (20, 319, 20, 44, 0x40E0E0), (0, 364, 21, 18, 0xFFD700)])
with open(OUT + 'game.bin', 'wb') as f:
    for name, data in images.items():
        f.write(i32(len(name.encode())) + name.encode() + i32(len(data)) + data)
