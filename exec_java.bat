#!/bin/sh
# exec_java.bat <class> <directory>: CellGraph runs a Java program through it (cmd.exe /C exec_java.bat ...).
# Runs the class in its directory, where it writes <class>.csv.
cd "$2" && exec java -cp . "$1"
