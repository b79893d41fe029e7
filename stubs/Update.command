#!/bin/bash
# STAND-IN for the program's update script. The real script asks the update server for the
# latest patch and installs it; that server cannot be reached here. This one does the same local
# work against a folder standing in for the server: updates/ beside this script (or the folder
# named by $UPDATE_SERVER_DIR), holding patches named <version>.patch, each a patch of the
# program's source tree (diff -u / git diff format, paths relative to the tree's root) that brings
# the program to that version. The installed version is the <version> of the tree's pom.xml; the
# program is run from its sources, so an applied patch takes effect at the next start.
#
# Usage (as the program calls it, through osascript):
#   Update.command --patch --install latest      apply the newest patch above the installed version
#   Update.command --patch --install <version>   apply the patch of that version
# A patch is first tried with --dry-run, so one that does not fit leaves the tree untouched.
# Exit status: 0 installed or already up to date, 1 no such patch or the patch does not fit,
# 2 bad arguments.

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
server="${UPDATE_SERVER_DIR:-$here/updates}"
tree="$(cd "$here/.." && pwd)"

usage() {
    echo "usage: Update.command --patch --install latest|<version>" >&2
    exit 2
}

mode="" ; wanted=""
while [ $# -gt 0 ]; do
    case "$1" in
        --patch)   mode=patch; shift ;;
        --install) [ $# -ge 2 ] || usage; wanted="$2"; shift 2 ;;
        *)         usage ;;
    esac
done
[ "$mode" = patch ] && [ -n "$wanted" ] || usage

if [ ! -f "$tree/pom.xml" ]; then
    echo "No program sources (pom.xml) found in $tree." >&2
    exit 1
fi
# The project's own <version>: the first one outside <parent> and the dependencies, i.e. before
# the first <dependencies> or <build>.
current=$(sed -n '/<dependencies>\|<build>/q; /<parent>/,/<\/parent>/d; s/.*<version>\([^<]*\)<\/version>.*/\1/p' "$tree/pom.xml" | head -1)
echo "Installed version: ${current:-unknown}"

# Versions offered by the stand-in server, oldest first.
available=$(ls "$server" 2>/dev/null | sed -n 's/\.patch$//p' | sort -V)

if [ "$wanted" = latest ]; then
    newest=$(printf '%s\n' $available | tail -1)
    if [ -z "$newest" ] || [ "$newest" = "$current" ] \
        || [ "$(printf '%s\n%s\n' "$current" "$newest" | sort -V | tail -1)" = "$current" ]; then
        echo "The program is up to date: no patch above version $current in $server."
        exit 0
    fi
    wanted="$newest"
fi

patchfile="$server/$wanted.patch"
if [ ! -f "$patchfile" ]; then
    echo "No patch for version $wanted in $server." >&2
    exit 1
fi
if ! patch -d "$tree" -p1 --dry-run --forward --batch < "$patchfile" > /dev/null; then
    echo "The patch for version $wanted does not fit the installed program; nothing was changed." >&2
    exit 1
fi
patch -d "$tree" -p1 --forward --batch < "$patchfile" || exit 1
echo "Installed version $wanted from $patchfile. Restart the program to use it."
