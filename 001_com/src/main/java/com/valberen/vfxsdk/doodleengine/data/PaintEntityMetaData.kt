/*
 * Groups a metadata header with the pools it describes: two string pools, a transform list, entity
 * records, a list of type ints and a color list. The header keeps a begin value and a count for
 * each pool, but nothing here links those numbers to the actual list sizes, so whoever fills the
 * object must keep them consistent. Every member is mutable and starts empty or zeroed. The
 * toString overrides chain together so that printing the outer object dumps the header and every
 * pool.
 */
package com.valberen.vfxsdk.doodleengine.data

class PaintEntityMetaData {
    override fun toString(): String {
        return "PaintEntityMetaData: head = \n $head" +
                "\n idPool = \n $idPool" +
                "\n extraPool\n $extraPool" +
                "\n trsPool\n $trsPool" +
                "\n entityPool\n $entityPool" +
                "\n typePool\n $typePool" +
                "\n colorPool\n $colorPool"
    }

    /**
     * Starts as a fresh header whose begin and count fields stay zero until set; they are not
     * recomputed when the pools below change.
     */
    var head: EntityMetaHeader = EntityMetaHeader()
    var idPool: StringData = StringData()
    var extraPool: StringData = StringData()
    var trsPool: ArrayList<TrsHeader> = ArrayList()
    var entityPool: ArrayList<EntityHeader> = ArrayList()
    var typePool: ArrayList<Int> = ArrayList()
    var colorPool: ArrayList<EntityColor> = ArrayList()

    class EntityMetaHeader {
        override fun toString(): String {
            return "magic : $magic" +
                    " idPoolBegin : $idPoolBegin" +
                    " idCount : $idCount" +
                    " extraPoolBegin : $extraPoolBegin" +
                    " extraCount : $extraCount" +
                    " trsBegin : $trsBegin" +
                    " trsCount : $trsCount" +
                    " entityBegin : $entityBegin" +
                    " entityCount : $entityCount" +
                    " typeBegin : $typeBegin" +
                    " typeCount : $typeCount" +
                    " colorBegin : $colorBegin" +
                    " colorCount : $colorCount"
        }

        var magic: String = ""
        var idPoolBegin = 0
        var idCount = 0
        var extraPoolBegin = 0
        var extraCount = 0
        var trsBegin = 0
        var trsCount = 0
        var entityBegin = 0
        var entityCount = 0
        var typeBegin = 0
        var typeCount = 0
        var colorBegin = 0
        var colorCount = 0
    }

    /**
     * count, sizes and contents are separate fields with no checks between them, so count and each
     * list's length can disagree unless the filler keeps them in step.
     */
    class StringData {
        var count = 0
        var sizes: ArrayList<Int> = ArrayList()
        var contents: ArrayList<String> = ArrayList()

        override fun toString(): String {
            return "count : $count" +
                    " sizes : $sizes" +
                    " contents : $contents"
        }
    }

    /**
     * Holds a transform as position, rotation and scale arrays of fixed length.
     */
    class TrsHeader {
        override fun toString(): String {
            return "pos = ${pos[0]} ${pos[1]} ${pos[2]}" +
                    " rot = ${rot[0]} ${rot[1]} ${rot[2]} ${rot[2]}" +
                    " scale = ${scale[0]} ${scale[1]} ${scale[2]}"
        }

        var pos: FloatArray = FloatArray(3)
        /**
         * Four elements, while pos and scale have three.
         */
        var rot: FloatArray = FloatArray(4)
        var scale: FloatArray = FloatArray(3)
    }

    /**
     * Four plain Int fields; nothing here checks them against the pool sizes.
     */
    class EntityHeader {
        override fun toString(): String {
            return "opIdx = $opIdx" +
                    " idDataIdx = $idDataIdx" +
                    " otherDataIdx = $otherDataIdx" +
                    " trsDataIdx = $trsDataIdx"
        }

        var opIdx = 0
        var idDataIdx = 0
        var otherDataIdx = 0
        var trsDataIdx = 0
    }

    /**
     * Each channel is a full Int with no range enforced here.
     */
    class EntityColor {
        override fun toString(): String {
            return "alpha = $alpha " +
                    "red = $red " +
                    "green = $green " +
                    "blue = $blue"
        }

        var alpha = 0
        var red = 0
        var green = 0
        var blue = 0
    }
}
