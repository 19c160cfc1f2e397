#!/bin/sh
# bat/comp_vc.bat <output file name> <output directory>
# Builds the generated program in its directory and runs it there, so that it writes <name>.csv:
# <name>.c with gcc into <name>.exe, <name>.java with javac into <name>.class (made executable, as
# CellGraph runs only an executable program).
cd "$2" || exit 1
case "$1" in
*.java) javac "$1" && java -cp . "${1%.java}" && chmod +x "${1%.java}.class" ;;
*) gcc -o "${1%.c}.exe" "$1" -lm && "./${1%.c}.exe" ;;
esac
