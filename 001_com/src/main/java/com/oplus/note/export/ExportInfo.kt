package com.oplus.note.export

/**
 * How an exported file is named. With [autoName] a note's title (or, without one, "[primaryName]
 * [secondaryName]") is followed by [tailName]; without it the name comes from the note's text.
 */
class ExportInfo() {
    var autoName: Boolean = false
        private set
    var primaryName: String = ""
        private set
    var secondaryName: String = ""
        private set
    var tailName: String = ""
        private set
    var isFromThirdLog: Boolean = false
        private set

    /** Which name form the caller asks for; 0 for the forms named by the constructors' arguments alone. */
    var nameType: Int = 0
        private set

    /** For a note without a title: the card's title and the person it is about, then the creation time. */
    constructor(cardTitle: String, personName: String, createTime: String, isFromThirdLog: Boolean) : this() {
        autoName = true
        primaryName = cardTitle
        secondaryName = personName
        tailName = createTime
        this.isFromThirdLog = isFromThirdLog
    }

    /** For a note with a title: the title, then the creation time. */
    constructor(cardTitle: String, createTime: String, isFromThirdLog: Boolean, nameType: Int) : this() {
        autoName = true
        primaryName = cardTitle
        tailName = createTime
        this.isFromThirdLog = isFromThirdLog
        this.nameType = nameType
    }
}
