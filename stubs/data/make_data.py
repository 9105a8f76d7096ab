#!/usr/bin/env python3
"""Writes the stand-in's channel data under stubs/data: channels, groups and their titles, banners,
details, images, and the programme guide of yesterday and today. The guide's "time" and "endTime" are
milliseconds from the start of today (local midnight; yesterday's are negative): the stand-in adds the day's
start when it serves /data/epg/ files, so the data holds for any day."""
import json, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
S = "http://127.0.0.1:8089/streams/"   # stream addresses handed to the player (not served)


def write(path, data):
    path = os.path.join(HERE, path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        json.dump(data, f, ensure_ascii=False, indent=1)


def png(path, rgb, w=64, h=64):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")
    path = os.path.join(HERE, "images", path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def logo(name):
    return {"image": {"big": "/data/images/%s.png" % name, "small": "/data/images/%s.png" % name}}


def source(sid, sub, addr, duration=0, season=0, subtitles=None):
    s = {"id": sid, "subTitle": sub, "address": addr, "duration": duration, "season": season}
    if subtitles is not None:
        s["subtitles"] = subtitles
    return s


def channel(chid, sid, name, sources, tags=(), level=0, epg_same_as=0, playback=False, seasons=0,
            description="", search=None):
    return {"chid": chid, "sid": sid, "name": {"init": name}, "logo": logo("ch%d" % chid),
            "sources": sources, "tags": [{"id": t, "name": {"init": n}} for t, n in tags], "level": level,
            "epgSameAs": epg_same_as, "hasPlayBack": playback, "seasons": seasons,
            "description": description, "search": search if search is not None else name.lower()}


NEWS = channel(101, 1, "News 24", [
    source("101-hd", "HD", S + "news24-hd.ts", subtitles=[
        {"code": "en", "type": "text", "url": S + "news24-en.vtt"},
        {"code": "es", "type": "text", "url": S + "news24-es.vtt"}]),
    source("101-sd", "SD", S + "news24-sd.ts")], tags=[(7, "News")], playback=True)
SPORT = channel(102, 2, "Sport One", [source("102-hd", "HD", S + "sport1.ts")], tags=[(8, "Sport")])
SPORT_PLUS = channel(103, 3, "Sport One Plus", [source("103-hd", "HD", S + "sport1plus.ts")],
                     tags=[(8, "Sport")], epg_same_as=102)
NIGHT = channel(104, 4, "Night Club", [source("104-hd", "HD", S + "nightclub.ts")], level=18)
LIVE = [NEWS, SPORT, SPORT_PLUS, NIGHT]

OCEAN = channel(201, 0, "Ocean Run", [source("201-1", "720p", S + "ocean-run-720.mp4", 5400)],
                tags=[(11, "Action")], description="A sailor races a storm across the ocean.")
DESERT = channel(202, 0, "Desert Storm", [source("202-1", "720p", S + "desert-storm.mp4", 6000)],
                 tags=[(11, "Action")], description="Two friends cross the desert.")
LATE = channel(203, 0, "Late Show", [source("203-1", "720p", S + "late-show.mp4", 3600)], level=18,
               description="For adults.")
CITY = channel(301, 0, "City Lights", [
    source("301-s1e1", "S1 E1", S + "city-lights-s1e1.mp4", 2700, 1),
    source("301-s1e2", "S1 E2", S + "city-lights-s1e2.mp4", 2700, 1),
    source("301-s2e1", "S2 E1", S + "city-lights-s2e1.mp4", 2800, 2),
    source("301-s2e2", "S2 E2", S + "city-lights-s2e2.mp4", 2800, 2)],
    tags=[(21, "Drama")], seasons=2, description="A family in a big city, two seasons.")

GROUPS = [
    {"id": 1, "name": "Movies", "groups": [
        {"id": 11, "name": "Action", "url": "/data/groups/11.json", "type": 0, "restrictedAccess": False},
        {"id": 12, "name": "Adults", "url": "/data/groups/12.json", "type": 0, "restrictedAccess": True}]},
    {"id": 2, "name": "Series", "groups": [
        {"id": 21, "name": "Drama", "url": "/data/groups/21.json", "type": 0, "restrictedAccess": False}]}]


def epg(sid, chid, catchup):
    titles = ["Night Replay", "Early Show", "Morning Talk", "Midday Report", "Afternoon Live",
              "Evening Magazine", "Prime Time", "Late Review"]
    hour = 3600 * 1000
    items = []
    for day in ("yesterday", "today"):
        d0 = -24 * hour if day == "yesterday" else 0   # relative to today's start
        for i, t in enumerate(titles):
            b = d0 + 3 * i * hour
            item = {"id": "%d-%s-%02d" % (sid, day, 3 * i), "name": t, "time": b, "endTime": b + 3 * hour}
            if catchup:
                item["playbackUrl"] = S + "catchup/%d/%s-%02d.ts" % (chid, day, 3 * i)
            items.append(item)
    return {"sid": sid, "epg": items}


def main():
    write("channels.json", LIVE)
    write("groups.json", GROUPS)
    write("groups/11.json", [OCEAN, DESERT])
    write("groups/12.json", [LATE])
    write("groups/21.json", [CITY])
    # details: Ocean Run gains a 1080p source, so the dialog is updated
    ocean = json.loads(json.dumps(OCEAN))
    ocean["sources"].append(source("201-2", "1080p", S + "ocean-run-1080.mp4", 5400))
    write("details/201.json", ocean)
    for ch in (DESERT, LATE, CITY):
        write("details/%d.json" % ch["chid"], ch)
    write("banners.json", [
        {"image": "/data/images/banner1.png", "title": "Action movies", "tag": 11},
        {"image": "/data/images/banner2.png", "title": "News", "tag": 7}])
    write("epg/1.json", epg(1, 101, True))
    write("epg/2.json", epg(2, 102, False))
    write("epg/4.json", epg(4, 104, False))
    colours = {"ch101": (200, 40, 40), "ch102": (40, 160, 40), "ch103": (40, 120, 200), "ch104": (120, 40, 160),
               "ch201": (30, 90, 160), "ch202": (200, 150, 60), "ch203": (90, 20, 60), "ch301": (230, 200, 40)}
    for name, rgb in colours.items():
        png(name + ".png", rgb)
    png("banner1.png", (20, 60, 120), 320, 120)
    png("banner2.png", (120, 20, 20), 320, 120)


if __name__ == "__main__":
    main()
