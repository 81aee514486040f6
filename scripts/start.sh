#!/usr/bin/env bash
# The README's start: builds the app, then boots it under Robolectric and runs the steps given as
# arguments (see src/start/java/im/link/start/Start.java), e.g.
#   scripts/start.sh 'call MyDialog.showText "hello"'
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -cp "target/test-classes:target/classes:$(cat target/test.classpath)" \
    im.link.start.Start "$@"
