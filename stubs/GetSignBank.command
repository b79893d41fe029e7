#!/bin/bash
# STAND-IN for the sign bank download script. The real script downloads the sign bank from its
# server and installs it; that server cannot be reached here. This one does the same local work
# with the small sign bank shipped beside it in signbank-data/: it installs it into the sign bank
# folder, signbank/ beside this script (where the program reads it: rootPath + "/signbank").
#
# Usage (as the program calls it, directly or through osascript):
#   GetSignBank.command                   install the shipped sign bank, or update an older one
#   GetSignBank.command --check_asllrp    exit 0 if a sign bank is installed, 1 if not
#   GetSignBank.command --check_outdated  exit 0 if the installed sign bank is older than the
#                                         shipped one, 1 if not (or if none is installed)
#   GetSignBank.command --uninstall       remove the installed sign bank; the signs added from the
#                                         program (localSignBank.xml) are kept for the next install
# Exit status 2: unknown option or a failed install.

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
data="$here/signbank-data"
bank="$here/signbank"
GLOBAL=globalSignBank.xml
LOCAL=localSignBank.xml
PRIORITIES=priorityList.xml

# The version attribute of a sign bank file's root element <signBank version="...">, or 0.
version_of() {
    local v
    v=$(grep -o '<signBank[^>]*>' "$1" 2>/dev/null | head -1 \
        | sed -n 's/.*[[:space:]]version="\([^"]*\)".*/\1/p')
    echo "${v:-0}"
}

installed() {
    [ -f "$bank/$GLOBAL" ] && [ -f "$bank/$PRIORITIES" ]
}

# True when the installed version sorts before the shipped one.
outdated() {
    local have want
    have=$(version_of "$bank/$GLOBAL")
    want=$(version_of "$data/$GLOBAL")
    [ "$have" != "$want" ] && [ "$(printf '%s\n%s\n' "$have" "$want" | sort -V | head -1)" = "$have" ]
}

# Copies a file into the bank through a temporary name, so a reader never sees half a file.
put() {
    cp "$data/$1" "$bank/.$1.tmp" && mv -f "$bank/.$1.tmp" "$bank/$1"
}

install_bank() {
    if [ ! -f "$data/$GLOBAL" ] || [ ! -f "$data/$PRIORITIES" ]; then
        echo "The sign bank to install is missing from $data." >&2
        return 2
    fi
    if installed && ! outdated; then
        echo "The sign bank (version $(version_of "$bank/$GLOBAL")) is installed and up to date in $bank."
        return 0
    fi
    local from=""
    installed && from=" (was version $(version_of "$bank/$GLOBAL"))"
    mkdir -p "$bank" || return 2
    put "$GLOBAL" && put "$PRIORITIES" || return 2
    if [ ! -f "$bank/$LOCAL" ]; then
        printf '<?xml version="1.0" encoding="UTF-8"?>\n<signBank/>\n' > "$bank/$LOCAL" || return 2
    fi
    echo "Installed sign bank version $(version_of "$bank/$GLOBAL")$from in $bank."
    echo "It is read when the program starts or a new blank collection is made."
}

uninstall_bank() {
    if ! installed; then
        echo "No sign bank is installed in $bank."
        return 0
    fi
    rm -f "$bank/$GLOBAL" "$bank/$PRIORITIES"
    if [ -f "$bank/$LOCAL" ]; then
        echo "Removed the sign bank from $bank; the signs you added are kept in $bank/$LOCAL."
    else
        rmdir "$bank" 2>/dev/null
        echo "Removed the sign bank from $bank."
    fi
}

case "$1" in
    "")               install_bank ;;
    --check_asllrp)   installed ;;
    --check_outdated) installed && outdated ;;
    --uninstall)      uninstall_bank ;;
    *)                echo "Unknown option: $1" >&2; exit 2 ;;
esac
