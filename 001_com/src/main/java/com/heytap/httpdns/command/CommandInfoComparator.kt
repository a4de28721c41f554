/*
 * Orders commands by ascending version alone, ignoring command code and arguments.
 */
package com.heytap.httpdns.command

class CommandInfoComparator<T> : Comparator<CommandInfo> {

    override fun compare(o1: CommandInfo, o2: CommandInfo): Int {
        return compareValues(o1.version, o2.version)
    }
}
