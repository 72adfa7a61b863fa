#!/usr/bin/env bash
# Debian tools the Maven build calls: aapt + framework-res.apk (resources, R.java),
# unzip (explodes AARs), gcc + libc headers (the native stand-in of mmMisc). Idempotent; run once per machine.
set -euo pipefail
need=()
command -v aapt  >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v gcc   >/dev/null || need+=(gcc)
[ -f /usr/include/stdio.h ] || need+=(libc6-dev)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}"
fi
