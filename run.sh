#!/usr/bin/env bash
# Builds the client and the stand-ins, starts the content and game server stand-ins on loopback,
# then the client pointed at them. Closing the client's window stops everything.
# Settings (environment): CONTENT_PORT (8080), GAME_PORT (43594), CACHE (./cache), MEMBERS (true),
# SOUND_WAV (where the sound device stand-in records what is played; unset: not recorded).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests process-test-classes
cp="target/classes:target/test-classes:$(cat target/classpath.txt)"
modules="--limit-modules java.se,jdk.httpserver,jdk.unsupported"
content_port=${CONTENT_PORT:-8080}
game_port=${GAME_PORT:-43594}
java $modules -cp "$cp" ContentServer stubs/content "$content_port" &
content=$!
java $modules -cp "$cp" GameServer "$game_port" stubs/accounts.txt &
game=$!
trap 'kill $content $game 2>/dev/null' EXIT
sleep 1
java $modules ${SOUND_WAV:+-Dsound.wav="$SOUND_WAV"} -cp "$cp" client "http://127.0.0.1:$content_port/" "${CACHE:-cache}" 127.0.0.1 "$game_port" "${MEMBERS:-true}"
