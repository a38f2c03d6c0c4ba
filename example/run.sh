#!/usr/bin/env bash
# Runs the example on the stand-in database: builds the library, compiles Example.java, runs it with
# the library's resource root (target/classes comes first) and the stand-in JNDI on the class path.
set -e
cd "$(dirname "$0")/.."
bash stubs/oracle/start.sh
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/example.cp -Dmdep.includeScope=test
cp="target/classes:$(cat target/example.cp)"
mkdir -p target/example
javac -encoding UTF-8 -d target/example -cp "$cp" example/Example.java
java -cp "$cp:target/example:stubs/jndi" example.Example
