/*
 * Builds a fixed set of sample rich notes, each chosen by one of the keys held on this object, and
 * copies the images that some of them show from app assets into private storage.
 * buildRichNoteWithAttachments fills a note's plain text, HTML text and title from the key and
 * stamps it with the current time. For the two picture notes, it calls copyAssetAndMeasure once
 * per image to write the file and read its size for the Attachment. Key and image-name values are
 * random UUID strings created once when the object is first initialised, so they hold for the life
 * of the process but differ between runs; callers must pass these same field values, since any
 * other string matches no branch. Each image name links three places: the img src in the HTML, the
 * attachmentId, and the <name>_thumb.png file under the note's folder.
 */
package com.oplus.migrate.retailmode

import android.content.Context
import android.graphics.BitmapFactory
import android.text.SpannableStringBuilder
import com.heytap.okhttp.extension.util.HtmlUtils
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

object RetailModeNotes {
    @JvmField
    val KEY_CHRISTMAS = UUID.randomUUID().toString()
    @JvmField
    val KEY_TRAVEL_DOCUMENTS = UUID.randomUUID().toString()
    @JvmField
    val KEY_MONTHLY_PLANS = UUID.randomUUID().toString()
    @JvmField
    val KEY_SWITCH_PLANS = UUID.randomUUID().toString()
    @JvmField
    val KEY_FITNESS = UUID.randomUUID().toString()
    @JvmField
    val KEY_TERRACOTTA = UUID.randomUUID().toString()
    @JvmField
    val KEY_KYOTO = UUID.randomUUID().toString()
    @JvmField
    val KEY_HAIXIAN = UUID.randomUUID().toString()
    @JvmField
    val KEY_CHONGQING = UUID.randomUUID().toString()
    @JvmField
    val KYOTO_IMAGE_NAME = UUID.randomUUID().toString()
    @JvmField
    val HAIXIAN_IMAGE_NAME_1 = UUID.randomUUID().toString()
    @JvmField
    val HAIXIAN_IMAGE_NAME_2 = UUID.randomUUID().toString()
    @JvmField
    val HAIXIAN_IMAGE_NAME_3 = UUID.randomUUID().toString()
    @JvmField
    val HAIXIAN_IMAGE_NAME_4 = UUID.randomUUID().toString()
    @JvmField
    val KYOTO_IMAGE_PATH = "retail_mode_files${File.separator}note_7_attachment_1.png"
    @JvmField
    val HAIXIAN_IMAGE_PATH_1 = "retail_mode_files${File.separator}note_8_attachment_1.png"
    @JvmField
    val HAIXIAN_IMAGE_PATH_2 = "retail_mode_files${File.separator}note_8_attachment_2.png"
    @JvmField
    val HAIXIAN_IMAGE_PATH_3 = "retail_mode_files${File.separator}note_8_attachment_3.png"
    @JvmField
    val HAIXIAN_IMAGE_PATH_4 = "retail_mode_files${File.separator}note_8_attachment_4.png"

    @JvmStatic
    fun buildRichNoteWithAttachments(context: Context, key: String): RichNoteWithAttachments {
        // Starts as an empty string so a key that matches no branch still yields empty text rather
        // than null.
        var plainContent: String? = ""
        // Holds the HTML stored as rawText; the Kyoto and Haixian notes embed img tags here whose
        // src must equal an attachmentId built below.
        var htmlContent: String? = ""
        // Stays null when no branch matches; that null then flows into the title field and into
        // the SpannableStringBuilder below.
        var title: String? = null
        if (KEY_CHRISTMAS == key) {
            // Each plain line that maps to an li in the HTML starts with U+200D, the zero-width
            // joiner, and lines are joined with newlines, one per list item. The notes without
            // lists, from the fitness note on, carry no such prefix.
            plainContent =
                "\u200dBuy a Christmas tree, about 1.2-1.5 meters\n" + "\u200d2.Colored balls-5 of big, 5 of middle, 4 of small\n" + "\u200d10 of gift boxes, 2 pieces 12cmX12cm, 3 pieces 10cmX10cm, 5 pieces 5cmX5cm\n" + "\u200d4.Christmas wrapping paper x10\n" + "\u200d5.Ribbon x2\n" + "\u200dLantern, warm yellow x1, multicolor x1"
            // The HTML keeps the same items in the same order as the plain text; styling lives
            // only here, as span classes such as the underline on the gift-box sizes.
            htmlContent =
                "<div><ul><li>Buy a Christmas tree, about 1.2-1.5 meters<br></li><li>2.Colored balls-5 of big, 5 of middle, 4 of small<br></li><li>10 of gift boxes, 2 pieces <span class=\"text-decoration-underline\">12cmX12cm, 3 pieces 10cmX10cm, 5 pieces 5cmX5cm</span><br></li><li>4.Christmas wrapping paper x10<br></li><li>5.Ribbon x2<br></li><li>Lantern, warm yellow x1, multicolor x1</li></ul></div>"
            title = "Before Christmas"
        } else if (KEY_TRAVEL_DOCUMENTS == key) {
            plainContent =
                "\u200dPassport (preferably have a copy)\n" + "\u200dBank card (preferably a multi-currency card, such as a VISA card)\n" + "\u200dPhone + charger\n" + "\u200dCash (RMB, tourist destination cash)\n" + "\u200dActivate a roaming SIM card (in case of emergency you need to be contacted)\n" + "\u200dContact information for important, emergency contacts"
            // Only the first list item is wrapped in the bold span; the plain text carries no
            // styling at all.
            htmlContent =
                "<div><ul><li><span class=\"text-weight-bold\">Passport (preferably have a copy)</span><br></li><li>Bank card (preferably a multi-currency card, such as a VISA card)<br></li><li>Phone + charger<br></li><li>Cash (RMB, tourist destination cash)<br></li><li>Activate a roaming SIM card (in case of emergency you need to be contacted)<br></li><li>Contact information for important, emergency contacts</li></ul></div>"
            title = "Travel must carry classes"
        } else if (KEY_MONTHLY_PLANS == key) {
            plainContent =
                "\u200dAttend the Lumora new product Conference\n" + "\u200dPurchase the latest bend studio games\n" + "\u200dTravel to Japan\n" + "\u200dWrite tourism strategy of Japan"
            htmlContent =
                "<div><ul><li>Attend the Lumora new product Conference<br></li><li>Purchase the latest bend studio games<br></li><li>Travel to Japan<br></li><li>Write tourism strategy of Japan</li></ul></div>"
            title = "Need to complete this month"
        } else if (KEY_SWITCH_PLANS == key) {
            plainContent =
                "\u200dBuy a Switch game console\n" + "\u200dWatch a Jay Chou concert\n" + "\u200dWant to own James' signature jersey and sneakers\n" + "\u200dLearn Mandarin Chinese"
            htmlContent =
                "<div><ul><li>Buy a Switch game console<br></li><li>Watch a Jay Chou concert<br></li><li>Want to own James' signature jersey and sneakers<br></li><li>Learn Mandarin Chinese</li></ul></div>"
            title = "Plans for the second half of the year"
        } else if (KEY_FITNESS == key) {
            // No list here, so lines are split by newline in the plain text and by br in the HTML
            // instead of li elements.
            plainContent =
                "Chest: Dumbbell bench press 10x3, Smith bench press 10x3, Butterfly clip chest 10x3\n" + "Legs:  dumbbell squat 15x3, single dumbbell squat 15x3, Smith barbell squat 15x3\n" + "Stretch for 10 minutes"
            htmlContent =
                "<div>Chest: Dumbbell bench press 10x3, Smith bench press 10x3, Butterfly clip chest 10x3<br>Legs:  dumbbell squat 15x3, single dumbbell squat 15x3, Smith barbell squat 15x3<br>Stretch for 10 minutes</div>"
            title = "Fitness exercises & quantity"
        } else if (KEY_TERRACOTTA == key) {
            // The plain text breaks after 'tour guide to' with a newline while the HTML runs on in
            // one div, so the two forms differ in line breaks and highlight spans, not in words.
            plainContent =
                "Terracotta Warriors Tips: Be sure to understand the history, be sure to ask your tour guide to \n" + "explain, otherwise you will only see pits and pottery figurines. The parking lot costs 20rmb, but the road to the parking lot during the holidays is very congested and can be parked at remote points. Buy your tickets online in advance: Qin Shihuang Mausoleum Museum or official website. Enter the park directly with your ID card, but you can't exchange paper tickets for online tickets during holidays. Unless you buy tickets on the spot, you can\u2019t bring a lighter, and there will be two security checks. After the security check, you can take a sightseeing car to watch or walk, about 15 minutes or so. After the ticket is checked, it is the first pit. It is recommended to visit the first and third museums first and finally the second museum. You can learn about the information on the official website in advance. Pit No. 1 has the largest terracotta warriors and horses; Pit No. 2 has very few terracotta warriors and horses, mainly showing unexcavated states, mostly soil slopes, and some display windows, which display several types of typical terracotta warriors, such as senior military officers, kneeling shooting maids, and juniors. Officers and servants allow visitors to watch from a close distance; Pit No. 3 is the smallest, and there are higher-ranking officers and servants, as well as some war horses and weapons. There are several large exhibition areas in the museum, which display the pottery figurines from different periods of the Qin and Han Dynasties. It is worth a look."
            htmlContent =
                "<div>Terracotta Warriors Tips: Be sure to understand the history, be sure to ask your tour guide to explain, otherwise you will only see pits and pottery figurines. <span class=\"text-highlight-active\">The parking lot costs 20rmb,</span> but the road to the parking lot during the holidays is very congested and can be parked at remote points. Buy your tickets online in advance: Qin Shihuang Mausoleum Museum or official website. Enter the park directly with your ID card, but you can't exchange paper tickets for online tickets during holidays. Unless you buy tickets on the spot, <span class=\"text-highlight-active\">you can\u2019t bring a lighter, and there will be two security checks.</span> After the security check, you can take a sightseeing car to watch or walk, about 15 minutes or so. After the ticket is checked, it is the first pit. <span class=\"text-highlight-active\">It is recommended to visit the first and third museums first and finally the second museum.</span> You can learn about the information on the official website in advance. <span class=\"text-highlight-active\">Pit No. 1 has the largest terracotta warriors and horses;</span> Pit No. 2 has very few terracotta warriors and horses, mainly showing unexcavated states, mostly soil slopes, and some display windows, which display several types of typical terracotta warriors, such as senior military officers, kneeling shooting maids, and juniors. Officers and servants allow visitors to watch from a close distance; Pit No. 3 is the smallest, and there are higher-ranking officers and servants, as well as some war horses and weapons. There are several large exhibition areas in the museum, which display the pottery figurines from different periods of the Qin and Han Dynasties. It is worth a look.</div>"
            title = "Xi An Terracotta army"
        } else if (KEY_KYOTO == key) {
            plainContent =
                "First Stop: Kimono Shop-1h\n" + "At the shop near Kiyomizu-dera, the overall dress is more than two hundred RMB, which is very cost-effective! It feels like a good orange torii to be photographed in a while.\n" + "Second stop: Kiyomizu-dera Temple-1h\n" + "People from the kimono shop arrive at Kiyomizu-dera Temple in 15 minutes. Wash your hands and rinse your mouth in the clean pool in front of the temple to show your respect for the gods. Buying by yourself or for family and friends is a good gift.\n" + "Third stop: two years board. Three years board-0.5h\n" + "Ninenzaka outside Kiyomizu Temple. Sannenzaka is the most unique slope in Kyoto. These two slopes are listed in Japan's \"protection area of important traditional buildings\". Look for Japanese classic postcards near Ninenzaka Angle, in fact, there is no standard shooting point here. The main point is that the photo should include the distant temple of Difa Temple. People are on the left side of the photo, and wait until the surrounding tourists take pictures.\n" + "Transportation: Kiyomizu Temple is about three kilometers from here, there are many transportation options to choose from, and buses and trams can be reachedTickets: Fushimi Inari Shrine does not require tickets and is open 24 hours. Although the lights are dark at night, it is really different"
            // The img tag sits between two divs, so the picture appears after the Transportation
            // paragraph. Its src is KYOTO_IMAGE_NAME, the same string later used as the
            // attachmentId, which is how the element and its Attachment match up. The plain text
            // has no placeholder for the image and runs 'reached' straight into 'Tickets'.
            htmlContent =
                "<div><span class=\"text-highlight-active\">First Stop: Kimono Shop-1h</span><br>At the shop near Kiyomizu-dera, the overall dress is more than two hundred RMB, which is very cost-effective! It feels like a good orange torii to be photographed in a while.<br><br><span class=\"text-highlight-active\">Second stop: Kiyomizu-dera Temple-1h</span><br>People from the kimono shop arrive at Kiyomizu-dera Temple in 15 minutes. Wash your hands and rinse your mouth in the clean pool in front of the temple to show your respect for the gods. Buying by yourself or for family and friends is a good gift.<br><br><span class=\"text-highlight-active\">Third stop: two years board. Three years board-0.5h</span><br>Ninenzaka outside Kiyomizu Temple. Sannenzaka is the most unique slope in Kyoto. These two slopes are listed in Japan's \"protection area of important traditional buildings\". Look for Japanese classic postcards near Ninenzaka Angle, in fact, there is no standard shooting point here. The main point is that the photo should include the distant temple of Difa Temple. People are on the left side of the photo, and wait until the surrounding tourists take pictures.<br><br>Transportation: Kiyomizu Temple is about three kilometers from here, there are many transportation options to choose from, and buses and trams can be reached</div><img src=\"" + KYOTO_IMAGE_NAME + "\"><div>Tickets: Fushimi Inari Shrine does not require tickets and is open 24 hours. Although the lights are dark at night, it is really different</div>"
            title = "One day tour to Kyoto, Japan"
        } else if (KEY_HAIXIAN == key) {
            plainContent =
                "Travel preparations: Umbrella: sun and rain\n" + "Medicine: Island medicine is not particularly convenient.\n" + "The key point here is that seafood is a cold thing, and seafood is not often eaten. A few people will have diarrhea. In addition, some foods are taboo when eating seafood. Therefore, everyone must not eat casually. For example, if you eat seafood and crab, most people may not care, but some people will have diarrhea, so be careful. Amatory drugs and cold medicine are necessary to go out;Clothing: Needless to say, swimwear goes to the island, it must be brought. As for clothing, it is recommended to bring a long sleeve after the beginning of autumn, the temperature will be slightly cooler in the morning and evening.Buying tickets guide\n" + "From May to July 10, there are many flight schedules, with about four flights a day, and ferry tickets are relatively easy to buy.\n" + "From July 10th to July 25th, the voyage will be increased to 10 voyages per day. The early departure ticket is not very good, so it is recommended to book in advance to be better.\n" + "From July 25th to August 25th, you must book your tickets in advance, otherwise it will be particularly inconvenient and you will often fail to buy tickets\n" + "After August 25th, it returned to the usual time, and the ferry tickets were not so nervous"
            // Four img tags appear in the order 1, 2, 3, 4, matching the order the attachments are
            // added below, with empty divs between them. The plain text drops the images and joins
            // the paragraphs around them, as in 'go out;Clothing'.
            htmlContent =
                "<div>Travel preparations: Umbrella: sun and rain <br>Medicine: Island medicine is not particularly convenient. <br>The key point here is that seafood is a cold thing, and seafood is not often eaten. A few people will have diarrhea. In addition, some foods are taboo when eating seafood. Therefore, everyone must not eat casually. For example, if you eat seafood and crab, most people may not care, but some people will have diarrhea, so be careful. Amatory drugs and cold medicine are necessary to go out;<br></div><img src=\"" + HAIXIAN_IMAGE_NAME_1 + "\"><div></div><img src=\"" + HAIXIAN_IMAGE_NAME_2 + "\"><div></div><img src=\"" + HAIXIAN_IMAGE_NAME_3 + "\"><div>Clothing: Needless to say, swimwear goes to the island, it must be brought. As for clothing, it is recommended to bring a long sleeve after the beginning of autumn, the temperature will be slightly cooler in the morning and evening.<br></div><img src=\"" + HAIXIAN_IMAGE_NAME_4 + "\"><div><br>Buying tickets guide <br>From May to July 10, there are many flight schedules, with about four flights a day, and ferry tickets are relatively easy to buy. <br>From July 10th to July 25th, <span class=\"text-highlight-active\">the voyage will be increased to 10 voyages per day.</span> The early departure ticket is not very good, so it is recommended to book in advance to be better. <br>From July 25th to August 25th, you must book your tickets in advance, otherwise it will be particularly inconvenient and you will often fail to buy tickets <br><span class=\"text-highlight-active\">After August 25th, it returned to the usual time, and the ferry tickets were not so nervous</span></div>"
            title = "Haxian Island Travel Preparation Guide"
        } else if (KEY_CHONGQING == key) {
            plainContent =
                "Itinerary: Jiefangbei Pedestrian Street \u2192 Chaotianmen \u2192 Yangtze River Cableway \u2192 Three Gorges Museum \u2192 Hongya Cave \u2192 Qianyemen Bridge \u2192 Sun Moonlight Night Market\n\n" + "First stop\uff1aJiefangbei Walking Street-3-4h\n" + "Play Guide: Experience the interlaced scene of the old town style and modernism. There are many hidden attractions in Jiefangbei, enough for visitors to spend a full morning, and lunch can be at Bayi Snack Street.\n\n" + "Second stop\uff1aChaotianmen-2h\n" + "Play Guide: In the afternoon, you can come to Chaotianmen Square and Chaotianmen Wharf to enjoy the pier culture of Chongqing, or take a group of punk style photos at Raffles City.\n\n" + "Third Stop\uff1aYangtze River Cableway-0.5h\n" + "Play Guide: Located in Shangqing Temple, adjacent to the People's Auditorium, you can visit them together\n\n" + "Fourth stop : Three Gorges Museum-1-2h\n" + "Play Guide: Located in Shangqing Temple, adjacent to the Great Hall of the People, you can visit together\n\n" + "Fifth Stop : Hongya Cave-2h\n" + "Play Guide: Hongya Cave is best known for its night view, but the commercial street inside is also very unique. You can go inside to visit various theme stores before sunset. There are a total of 11 floors here, and each floor has a large road. You can also stand on the square at the top of Hongya Cave to see the different scenery.\n\n" + "The sixth stop : Qianqianmen Bridge-1h\n" + "Play Guide: A great place to watch the night view! Not only can you see Hongya Cave, you can also enjoy the gorgeous river view on the bridge\n\n" + "The Seventh Stop\uff1a Sun Moonlight Night Market\n" + "Play Guide: Friends who like to go to the night market or have a supper can go to Sun Moonlight Plaza to experience the night life of Chongqing"
            htmlContent =
                "<div>Itinerary: Jiefangbei Pedestrian Street \u2192 Chaotianmen \u2192 Yangtze River Cableway \u2192 Three Gorges Museum \u2192 Hongya Cave \u2192 Qianyemen Bridge \u2192 Sun Moonlight Night Market<br><br>First stop\uff1aJiefangbei Walking Street-3-4h<br>Play Guide: Experience the interlaced scene of the old town style and modernism. There are many hidden attractions in Jiefangbei, enough for visitors to spend a full morning, and lunch can be at Bayi Snack Street.<br><br>Second stop\uff1aChaotianmen-2h<br>Play Guide: In the afternoon, you can come to Chaotianmen Square and Chaotianmen Wharf to enjoy the pier culture of Chongqing, or take a group of punk style photos at Raffles City.<br><br>Third Stop\uff1aYangtze River Cableway-0.5h<br>Play Guide: Located in Shangqing Temple, adjacent to the People's Auditorium, you can visit them together<br><br>Fourth stop : Three Gorges Museum-1-2h<br>Play Guide: Located in Shangqing Temple, adjacent to the Great Hall of the People, you can visit together<br><br>Fifth Stop : Hongya Cave-2h<br>Play Guide: Hongya Cave is best known for its night view, but the commercial street inside is also very unique. You can go inside to visit various theme stores before sunset. There are a total of 11 floors here, and each floor has a large road. You can also stand on the square at the top of Hongya Cave to see the different scenery.<br><br>The sixth stop : Qianqianmen Bridge-1h<br>Play Guide: A great place to watch the night view! Not only can you see Hongya Cave, you can also enjoy the gorgeous river view on the bridge<br><br>The Seventh Stop\uff1a Sun Moonlight Night Market<br>Play Guide: Friends who like to go to the night market or have a supper can go to Sun Moonlight Plaza to experience the night life of Chongqing</div>"
            title = "Chongqing Travel Guide"
        }
        // When title is null, as it is for an unknown key, the builder starts empty. Its HTML
        // form is stored as rawTitle, while the plain title goes into title.
        val sc = SpannableStringBuilder(title)
        val summary = HtmlUtils.toHtml(sc)

        // Read once and reused for createTime, updateTime and timestamp, so all three are equal on
        // a freshly built note.
        val currentTime = System.currentTimeMillis()
        // copy on a default RichNote keeps every field not listed at its default value. The key
        // becomes localId, which is also the richNoteId given to each attachment and the folder
        // name used by copyAssetAndMeasure. The null checks keep text and rawText non-null because
        // the locals are declared nullable, although every branch assigns a string.
        val r = RichNote().copy(
            localId = key,
            text = if (plainContent == null) "" else plainContent,
            rawText = if (htmlContent == null) "" else htmlContent,
            createTime = currentTime,
            updateTime = currentTime,
            timestamp = currentTime,
            title = title,
            rawTitle = summary
        )

        // Stays empty for every key except the Kyoto and Haixian ones, so text-only notes return
        // an empty attachment list rather than null.
        val attachments = arrayListOf<Attachment>()
        // With non-constant branch values, when compares key against each field with equals in
        // turn; a key that matches neither falls through and adds nothing.
        when (key) {
            KEY_KYOTO -> {
                val name = KYOTO_IMAGE_NAME
                // Copies the asset to <filesDir>/<key>/<name>_thumb.png and returns {width,
                // height}; if the copy or decode fails, the size is {0, 0} and the attachment is
                // still built with that size.
                val size = copyAssetAndMeasure(context, key, name, KYOTO_IMAGE_PATH)
                // attachmentId equals the img src used in the HTML. type and state take the same
                // values for every image built here, and the three unnamed arguments are passed as
                // null by position, so their order must follow the Attachment constructor.
                val attach = Attachment(
                    attachmentId = name,
                    richNoteId = key,
                    type = 0,
                    state = 1,
                    null,
                    null,
                    picture = Picture(size[0], size[1]),
                    null
                )
                // The single attachment for the Kyoto note, matching its one img tag.
                attachments.add(attach)
            }
            KEY_HAIXIAN -> {
                val name1 = HAIXIAN_IMAGE_NAME_1
                val name2 = HAIXIAN_IMAGE_NAME_2
                val name3 = HAIXIAN_IMAGE_NAME_3
                val name4 = HAIXIAN_IMAGE_NAME_4
                // All four copies run before any Attachment is built; each writes its own file
                // under the same note folder, which the first call creates and the rest reuse.
                val size1 = copyAssetAndMeasure(context, key, name1, HAIXIAN_IMAGE_PATH_1)
                val size2 = copyAssetAndMeasure(context, key, name2, HAIXIAN_IMAGE_PATH_2)
                val size3 = copyAssetAndMeasure(context, key, name3, HAIXIAN_IMAGE_PATH_3)
                val size4 = copyAssetAndMeasure(context, key, name4, HAIXIAN_IMAGE_PATH_4)

                val attach1 = Attachment(
                    attachmentId = name1,
                    richNoteId = key,
                    type = 0,
                    state = 1,
                    null,
                    null,
                    picture = Picture(size1[0], size1[1]),
                    null
                )
                val attach2 = Attachment(
                    attachmentId = name2,
                    richNoteId = key,
                    type = 0,
                    state = 1,
                    null,
                    null,
                    picture = Picture(size2[0], size2[1]),
                    null
                )
                val attach3 = Attachment(
                    attachmentId = name3,
                    richNoteId = key,
                    type = 0,
                    state = 1,
                    null,
                    null,
                    picture = Picture(size3[0], size3[1]),
                    null
                )
                val attach4 = Attachment(
                    attachmentId = name4,
                    richNoteId = key,
                    type = 0,
                    state = 1,
                    null,
                    null,
                    picture = Picture(size4[0], size4[1]),
                    null
                )
                // Added in the same order as the img tags in the HTML, 1 to 4, so list position
                // and document position agree.
                attachments.add(attach1)
                attachments.add(attach2)
                attachments.add(attach3)
                attachments.add(attach4)
            }
        }

        // Blocks the calling thread for 5 ms, so back-to-back calls on one thread read
        // currentTimeMillis values at least that far apart; together with the asset copies, this
        // makes the whole call blocking work on whatever thread invokes it.
        Thread.sleep(5)
        return RichNoteWithAttachments(r, attachments)
    }

    // Copies a bundled asset image into the note's folder and returns its width and height.
    @JvmStatic
    fun copyAssetAndMeasure(context: Context, noteId: String, attachmentId: String, attachmentPath: String): IntArray {
        // Files go under the app's private files directory, one subfolder per noteId; for example,
        // noteId 'k' and attachmentId 'a' give <filesDir>/k/a_thumb.png.
        val filesRoot = context.filesDir
        val noteFolder = "${filesRoot.absolutePath}${File.separator}${noteId}"
        val dirNote = File(noteFolder)
        // Index 0 holds the width and index 1 the height; both stay 0 when the file cannot be
        // decoded, which the caller turns into a Picture of 0 by 0.
        val res: IntArray = intArrayOf(0, 0)
        // mkdir creates only the last folder level, which is enough because filesDir is the
        // parent; its result is not checked, so a failure surfaces later when the file is opened.
        if (!dirNote.exists()) {
            dirNote.mkdir()
        }
        // The same path is rebuilt as filename below; both must stay identical, since the copy
        // writes to one and decodeFile reads the other.
        val thumbPath = "${noteFolder}${File.separator}${attachmentId}_thumb.png"
        val f = File(thumbPath)
        // Creating an empty file here means a failed copy still leaves a file at thumbPath;
        // decodeFile then returns null for it and the size stays {0, 0}.
        if (!f.exists()) {
            try {
                f.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        val assets = context.assets
        try {
            // Throws when the asset path does not exist; the catch below prints the trace, and the
            // method goes on to measure whatever file already sits at thumbPath.
            val fileFrom = assets.open(attachmentPath)
            inputStream = fileFrom
            val filename = "${noteFolder}${File.separator}${attachmentId}_thumb.png"
            // createNewFile returns false and does nothing when the file exists; FileOutputStream
            // then truncates it, so each call overwrites any earlier copy instead of appending.
            File(filename).createNewFile()
            val fileTo: OutputStream = FileOutputStream(filename)
            outputStream = fileTo
            // Copies in 1024-byte chunks: read returns how many bytes it filled and -1 at end of
            // stream, which ends the loop, and write uses only the first i bytes so a short last
            // chunk is not padded. A 2500-byte asset takes reads of 1024, 1024 and 452, then -1.
            val buffer = ByteArray(1024)
            var i = fileFrom.read(buffer)
            while (true) {
                if (i == -1) break
                fileTo.write(buffer, 0, i)
                i = fileFrom.read(buffer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes the input first, then flushes and closes the output; a stream left null
            // because its open step never ran is skipped.
            try {
                inputStream?.close()
                outputStream?.apply {
                    flush()
                    close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Decodes the whole image only to read its dimensions; decodeFile returns null for an
        // empty or undecodable file instead of throwing.
        val bitmap = BitmapFactory.decodeFile(thumbPath)
        if (bitmap != null) {
            res[0] = bitmap.width
            res[1] = bitmap.height
            // Frees the bitmap's pixel memory right away, since only the width and height are
            // kept.
            bitmap.recycle()
        }
        return res
    }
}
