#!/usr/bin/env python3
"""Writes the plainest working /txt and /img class resources into src/main/resources.

/txt: the header line, then gzip (ISO-8859-1) of the entry count and, for each text id from the
last to the first, its two language entries, each ended by char 255. Every entry holds only a
placeholder naming its id.
/img: the header line, then 63 blocks from the last to the first, each a 2-byte big-endian length
and a blank 16x16 PNG.
"""
import gzip, io, os, re, struct, zlib

BASE = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
ROOT = os.path.join(BASE, 'resources')
TEXTS = 1096   # ids 0..1095 are the ones the code reaches
IMAGES = 63


def blank_png(size=16):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = b''.join(b'\0' + b'\0' * (4 * size) for _ in range(size))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def main():
    body = io.BytesIO()
    body.write(b'%d\n' % TEXTS)
    for text_id in range(TEXTS - 1, -1, -1):
        for _language in range(2):
            body.write(b'#%d' % text_id + b'\xff')
    with open(os.path.join(ROOT, 'txt'), 'wb') as out:
        session = open(os.path.join(BASE, 'java', 'unnamed', 'Session.java'), encoding='utf-8').read()
        marker = re.search(r'final String s = "([^"]+)";', session).group(1)   # the header Session.loadTexts checks
        out.write(marker.encode('ascii') + b'\n')
        out.write(gzip.compress(body.getvalue(), mtime=0))
    png = blank_png()
    with open(os.path.join(ROOT, 'img'), 'wb') as out:
        out.write(b'img\n')
        for _ in range(IMAGES):
            out.write(struct.pack('>H', len(png)) + png)


if __name__ == '__main__':
    main()
