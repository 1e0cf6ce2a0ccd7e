#!/bin/sh
# Stand-in for the Android device the app runs on: makes /system/bin/sh the machine's sh and puts
# the busybox stand-in beside it at /system/xbin/busybox. Run as root; running it again is harmless.
set -e
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p /system/bin /system/xbin
ln -sf "$(command -v sh)" /system/bin/sh
install -m 755 "$here/busybox" /system/xbin/busybox
