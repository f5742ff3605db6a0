#!/usr/bin/env bash
# Boots the app in Robolectric as a launcher would and prints what the screen shows (see README).
# Usage: bash start.sh [ActivityClass] ["steps"]   (PNG=target/screen.png by default)
cd "$(dirname "$0")"
exec mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dactivity="${1:-}" -Dsteps="${2:-}" -Dpng="${PNG:-target/screen.png}"
