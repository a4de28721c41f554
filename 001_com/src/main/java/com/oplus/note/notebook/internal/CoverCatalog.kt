/*
 * Builds, once on first use of the object, the fixed notebook cover ids: four ordered groups,
 * their concatenation in covers, and a separate preset list that isPresetCover checks against.
 */
package com.oplus.note.notebook.internal

object CoverCatalog {
    @JvmField
    val covers = arrayListOf<String>()
    /**
     * Filled in init with img_cover_default and img_cover_1 to img_cover_10, eleven ids in all,
     * whatever group each sits in; img_cover_11, for example, is in the first group but is not
     * preset.
     */
    val presetCovers = ArrayList<String>()

    /** The four groups of covers, in the order the cover picker labels them. */
    val pureColorCovers: List<String>
    val gradientCovers: List<String>
    val graphicalCovers: List<String>
    val illustrationCovers: List<String>

    @JvmStatic
    fun isPresetCover(coverId: String?): Boolean = coverId != null && presetCovers.contains(coverId)

    init {
        val covers1 = with(ArrayList<String>()) {
            add("img_cover_11")
            add("img_cover_default")
            add("img_cover_1")
            add("img_cover_12")
            add("img_cover_3")
            add("img_cover_19")
            this
        }
        val covers2 = with(ArrayList<String>()) {
            add("img_cover_20")
            add("img_cover_21")
            add("img_cover_22")
            add("img_cover_2")
            add("img_cover_23")
            add("img_cover_24")
            this
        }
        val covers3 = with(ArrayList<String>()) {
            add("img_cover_6")
            add("img_cover_7")
            add("img_cover_5")
            add("img_cover_4")
            add("img_cover_15")
            add("img_cover_17")
            add("img_cover_16")
            add("img_cover_18")
            this
        }
        val covers4 = with(ArrayList<String>()) {
            add("img_cover_10")
            add("img_cover_13")
            add("img_cover_14")
            add("img_cover_8")
            add("img_cover_9")
            this
        }

        // The order of these calls sets positions in covers: indexes 0–5 are the first group, 6–11
        // the second, 12–19 the third and 20–24 the fourth.
        covers.addAll(covers1)
        covers.addAll(covers2)
        covers.addAll(covers3)
        covers.addAll(covers4)
        // Each group property points at the list built above, so it keeps that listed order.
        pureColorCovers = covers1
        gradientCovers = covers2
        graphicalCovers = covers3
        illustrationCovers = covers4

        with(ArrayList<String>()) {
            add("img_cover_default")
            add("img_cover_1")
            add("img_cover_2")
            add("img_cover_3")
            add("img_cover_4")
            add("img_cover_5")
            add("img_cover_6")
            add("img_cover_7")
            add("img_cover_8")
            add("img_cover_9")
            add("img_cover_10")
            presetCovers.addAll(this)
        }

    }

}
