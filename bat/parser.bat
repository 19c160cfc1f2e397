#!/bin/sh
# bat/parser.bat <-C|-J> <RelML|SimpleRecML|StructuredRecML> <input file> <output directory> <output file name>
# The compiler (WelreLixMain) with the same five arguments, as CompilerSubTask runs it from the project root.
# The old program goes first, so that a failed run leaves no program behind.
rm -f "$4/$5"
exec java -cp "$(dirname "$0")/../target/classes:$(dirname "$0")/../target/lib/*" org.welrelix.cellMLonGPU.app.WelreLixMain "$@"
