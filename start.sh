#!/usr/bin/env bash
# Builds NorveVia and the stand-ins in stubs/, starts the model stand-in on a free port on 127.0.0.1 and
# plays a session in the stand-in game, in a game folder of its own; stops the model stand-in afterwards.
# Usage: bash start.sh [SESSION_FILE, or - for standard input] [--guest]
# In the session, $URL and $KEY stand for the model stand-in's API URL and key; MODEL_PORT fixes its port.
set -euo pipefail
cd "$(dirname "$0")"
session=${1:-example/session.txt}
mvn -q -f stubs/pom.xml install
mvn -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
port=${MODEL_PORT:-$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')}
key=stand-in-key
java -cp "$cp" standin.ModelServer "$port" "$key" &
model=$!
trap 'kill $model' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
game=${GAME_DIR:-target/game}
mkdir -p "$game"
if [ "$session" = - ]; then cat; else cat "$session"; fi \
    | sed -u "s#\$URL#http://127.0.0.1:$port/v1#g; s#\$KEY#$key#g" \
    | java -Dstandin.gameDir="$game" -cp "$cp" standin.Launcher "${@:2}"
